/*
 * Shows the user's visits and lets them narrow the list by date range (all, last week, last month)
 * or by doctor, while putting new visits behind a one-time in-app purchase. One currentFilter
 * value drives both tab sets. selectFilter switches the top tabs and shows the matching control
 * row, setDateFilter switches the dots under the date tab, and both end in reloadVisits, which
 * asks VisitRepository for the matching list and installs a fresh VisitListAdapter. The doctor row
 * is a strip of equal-width labels stepped by arrow buttons, with sliderPosition tracking the
 * centred label. The billing service is bound in onCreate; startPurchase launches the buy flow and
 * onActivityResult stores the returned purchase token in ProfileRepository.
 */
package com.pelrezo.medicalrecords;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.pelrezo.medicalrecords.Adaptor.VisitListAdapter;
import com.pelrezo.medicalrecords.repository.ProfileRepository;
import com.pelrezo.medicalrecords.repository.VisitRepository;
import com.pelrezo.medicalrecords.model.Doctor;
import com.pelrezo.medicalrecords.model.Visit;
import com.pelrezo.medicalrecords.ui.MainMenu;
import com.pelrezo.medicalrecords.ui.ReferenceData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitListActivity extends Activity {
    /**
     * alldate, week and month are the date sub-modes under the date tab; doctors and drugs belong
     * to the other two top tabs. Exactly one mode is current at a time.
     */
    public enum FilterMode {alldate,week,month,doctors,drugs}
    private ReferenceData constants;
    private ListView list;
    private VisitRepository repository;
    private ProfileRepository purchaseStore;
    private ArrayList<Visit> visits=new ArrayList<Visit>();
    private ImageView menu;
    private ImageView help;
    private MainMenu sideMenu;
    private ArrayList<Doctor> doctors;
    private VisitListAdapter adapter;
    private LinearLayout doctorSliderContent;
    private HorizontalScrollView sliderScroll;
    /**
     * Index of the centred label in the doctor strip: 0 is the all-doctors label and k is
     * doctors.get(k - 1). The arrow handlers keep it between 0 and doctorCount.
     */
    private int sliderPosition=0;
    /**
     * Counts the doctor labels added by buildDoctorSlider and is the upper bound for
     * sliderPosition.
     */
    private int doctorCount=0;
    private ImageView rightArrow;
    private ImageView leftArrow;
    private RelativeLayout sliderLayout;
    TextView allTab;
    TextView weekTab;
    TextView monthTab;
    TextView dateTab;
    TextView doctorTab;
    TextView drugTab;
    /**
     * Shared by both tab sets. reloadVisits reads it to choose the query, and selectFilter and
     * setDateFilter return early when asked for the mode already set.
     */
    FilterMode currentFilter=FilterMode.alldate;
    private LinearLayout dateSelectionLayout;
    private LinearLayout booletLayout;
    private ImageView weekBoolet;
    private ImageView allBoolet;
    private ImageView monthBoolet;
    /**
     * Null until onServiceConnected runs, and null again after a disconnect; startPurchase calls
     * through it.
     */
    private IInAppBillingService billingService;
    private String productId = "MedicalPremium";
    /**
     * Binding is asynchronous, so the service stub only becomes available once the bind started in
     * onCreate reports back here.
     */
    ServiceConnection serviceConnection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            billingService= IInAppBillingService.Stub.asInterface(iBinder);
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService=null;
        }
    };



    /**
     * Gives the chosen top tab the filled background with dark text and the other two the white
     * outline with white text. It then sets the mode and reloads, showing the date controls only
     * for the date tab and the doctor strip only for the doctor tab. The date tab always passes
     * alldate, so week and month are reached only through setDateFilter.
     */
    private void selectFilter(FilterMode mode)
    {
        // At start currentFilter is already alldate, so the first click on the date tab does
        // nothing.
        if(mode==currentFilter)
            return;
        if(mode==FilterMode.alldate) {
            dateTab.setBackgroundResource(R.drawable.eddit_text_background_white);
            dateTab.setTextColor(getResources().getColor(R.color.black_divider));
            doctorTab.setBackgroundResource(R.drawable.eddit_text_white);
            doctorTab.setTextColor(getResources().getColor(R.color.white));
            drugTab.setBackgroundResource(R.drawable.eddit_text_white);
            drugTab.setTextColor(getResources().getColor(R.color.white));
            currentFilter=FilterMode.alldate;
            reloadVisits();
            dateSelectionLayout.setVisibility(View.VISIBLE);
            booletLayout.setVisibility(View.VISIBLE);
            sliderLayout.setVisibility(View.INVISIBLE);
        }
        else if(mode==FilterMode.doctors)
        {
            dateTab.setBackgroundResource(R.drawable.eddit_text_white);
            dateTab.setTextColor(getResources().getColor(R.color.white));
            doctorTab.setBackgroundResource(R.drawable.eddit_text_background_white);
            doctorTab.setTextColor(getResources().getColor(R.color.black_divider));
            drugTab.setBackgroundResource(R.drawable.eddit_text_white);
            drugTab.setTextColor(getResources().getColor(R.color.white));
            currentFilter=FilterMode.doctors;
            reloadVisits();
            dateSelectionLayout.setVisibility(View.INVISIBLE);
            booletLayout.setVisibility(View.INVISIBLE);
            sliderLayout.setVisibility(View.VISIBLE);

        }
        else if(mode==FilterMode.drugs)
        {
            dateTab.setBackgroundResource(R.drawable.eddit_text_white);
            dateTab.setTextColor(getResources().getColor(R.color.white));
            doctorTab.setBackgroundResource(R.drawable.eddit_text_white);
            doctorTab.setTextColor(getResources().getColor(R.color.white));
            drugTab.setBackgroundResource(R.drawable.eddit_text_background_white);
            drugTab.setTextColor(getResources().getColor(R.color.black_divider));
            currentFilter=FilterMode.drugs;
            reloadVisits();
            dateSelectionLayout.setVisibility(View.INVISIBLE);
            booletLayout.setVisibility(View.INVISIBLE);
            sliderLayout.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Maps currentFilter to a repository query; doctors mode loads every visit, which is the
     * all-doctors view. A new adapter is built on every call instead of updating the old one, so
     * the list always shows what the repository returns now.
     */
    private void reloadVisits()
    {

        if(currentFilter==FilterMode.alldate)
        {

            visits=repository.getVisits();
        }
        else if(currentFilter==FilterMode.week)
        {
            visits=repository.getVisitsLastWeek();
        }

        else if(currentFilter==FilterMode.month)
        {
            visits=repository.getVisitsLastMonth();
        }

        else if(currentFilter==FilterMode.doctors)
        {
            visits=repository.getVisits();
            // This resets the inner content layout's own scroll, while the arrows scroll
            // sliderScroll.
            doctorSliderContent.scrollTo(0,0);
        }

        adapter=new VisitListAdapter(this,visits);
        list.setAdapter(adapter);

    }

    /**
     * Shows only one doctor's visits but leaves currentFilter unchanged, so the next reloadVisits,
     * for example from onResume, returns to the list that currentFilter selects.
     */
    private void loadDoctorVisits(int docId)
    {
        visits=repository.getVisitsByDoctor(docId);
        adapter=new VisitListAdapter(this,visits);
        list.setAdapter(adapter);
    }


    /**
     * Uses the same early return as selectFilter, then fills the dot for the chosen range and
     * empties the other two.
     */
    private void setDateFilter(FilterMode mode)
    {
        if(mode == currentFilter)
            return;
        if(mode==FilterMode.alldate)
        {
            currentFilter=FilterMode.alldate;
            reloadVisits();
            allBoolet.setImageResource(R.drawable.boolet_full);
            weekBoolet.setImageResource(R.drawable.boolet_empty);
            monthBoolet.setImageResource(R.drawable.boolet_empty);
        }
        else if(mode==FilterMode.week)
        {
            currentFilter=FilterMode.week;
            reloadVisits();
            allBoolet.setImageResource(R.drawable.boolet_empty);
            weekBoolet.setImageResource(R.drawable.boolet_full);
            monthBoolet.setImageResource(R.drawable.boolet_empty);
        }
        else if(mode==FilterMode.month)
        {
            currentFilter=FilterMode.month;
            reloadVisits();
            allBoolet.setImageResource(R.drawable.boolet_empty);
            weekBoolet.setImageResource(R.drawable.boolet_empty);
            monthBoolet.setImageResource(R.drawable.boolet_full);
        }
    }

    /**
     * Builds the strip from a spacer, the all-doctors label, one label per doctor and a closing
     * spacer, each a third of the screen width and 90 px high. With three slots in view, the
     * leading spacer centres the all-doctors label at scroll 0, and the trailing spacer lets the
     * last doctor reach the middle. Example: on a 1080 px wide screen each slot is 360 px, and
     * doctor k is centred at scroll 360 × k.
     */
    private void buildDoctorSlider()
    {
        int width=getWindowManager().getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width/3,90);
        View startSpace=new View(this);
        startSpace.setLayoutParams(params);
        doctorSliderContent.addView(startSpace);
        TextView tab=new TextView(this);
        tab.setLayoutParams(params);
        tab.setText("همه دکترها");
        tab.setTextColor(Color.WHITE);
        tab.setGravity(Gravity.CENTER);
        // Position 0 label: clicking it returns to every visit in doctors mode without moving the
        // scroll.
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentFilter = FilterMode.doctors;
                reloadVisits();

            }
        });
        doctorSliderContent.addView(tab);
        // Labels come from a fresh getDoctors call while the arrows index the doctors field, so
        // both lists must come back in the same order for labels and arrows to agree.
        for(final Doctor doctor:repository.getDoctors()){
            tab=new TextView(this);
            tab.setLayoutParams(params);
            tab.setText(doctor.getName());
            tab.setTextColor(Color.WHITE);
            tab.setGravity(Gravity.CENTER);
            // Clicking a label loads that doctor directly and changes neither sliderPosition nor
            // the scroll.
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadDoctorVisits(doctor.getId());
                }
            });
            doctorSliderContent.addView(tab);
            doctorCount++;
        }
        View endSpace=new View(this);
        endSpace.setLayoutParams(params);
        doctorSliderContent.addView(endSpace);
    }


    /**
     * Steps one label left. From position 1 it returns to the all-doctors label, reloads every
     * visit and scrolls fully left. Above 1 it decrements, loads doctors.get(sliderPosition - 1)
     * and shifts the scroll one slot. At 0 nothing happens. Example: at position 3 it moves to 2
     * and shows doctors.get(1).
     */
    private void scrollSliderBack(){
        int width=getWindowManager().getDefaultDisplay().getWidth();
        if(sliderPosition==1)
        {
            sliderPosition=0;
            currentFilter=FilterMode.doctors;
            reloadVisits();
            sliderScroll.smoothScrollTo(0,0);

        }
        else if(sliderPosition>1)
        {
            sliderPosition--;
            loadDoctorVisits(doctors.get(sliderPosition - 1).getId());
            sliderScroll.smoothScrollTo(sliderScroll.getScrollX()-width/3,0);
        }
    }

    /**
     * Steps one label right unless already on the last doctor. It loads
     * doctors.get(sliderPosition) before incrementing, so position k always shows doctors.get(k -
     * 1). Example: from 0 on a 1080 px screen it shows doctors.get(0), sets position 1 and scrolls
     * 360 px right.
     */
    private void scrollSliderForward()
    {
        if(sliderPosition==doctorCount)
            return;
        loadDoctorVisits(doctors.get(sliderPosition).getId());
        sliderPosition++;
        int width=getWindowManager().getDefaultDisplay().getWidth();
        sliderScroll.smoothScrollTo(sliderScroll.getScrollX()+width/3,0);
    }

    /**
     * Asks for a buy intent for productId as a one-time "inapp" item, using billing API version 3
     * and an empty developer payload. Only a RESPONSE_CODE of 0, meaning success, launches the
     * purchase screen. Request code 1051 must match the check in onActivityResult.
     */
    private void startPurchase() {
        try {
            Bundle buyIntentBundle = billingService.getBuyIntent(3, "com.pelrezo.medicalrecords",  productId, "inapp", "");
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response == 0) {
                // The three zeros are the flags mask, flag values and extra flags arguments of
                // startIntentSenderForResult.
                startIntentSenderForResult(pendingIntent.getIntentSender(), 1051, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    public void showThanksDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_thanks);
        TextView close = (TextView) dialog.findViewById(R.id.cancel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens the add screen in edit mode, sending the id as a string extra under "visitId".
     */
    public void openEditVisit(int id) {
        Intent intent = new Intent(this, VisitAddActivity.class);
        intent.putExtra("target", "edit");
        intent.putExtra("visitId", "" + id);
        startActivity(intent);
    }

    /**
     * Buy starts the purchase flow; cancel still opens the insert screen, so declining does not
     * stop a visit being added.
     */
    public void showBuyDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_show_must_buy);
        TextView buy = (TextView) dialog.findViewById(R.id.buy);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPurchase();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VisitListActivity.this, VisitAddActivity.class);
                intent.putExtra("target", "insert");
                VisitListActivity.this.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Handles only the purchase result. On RESULT_OK the INAPP_PURCHASE_DATA JSON is parsed for
     * its purchaseToken, which is saved before the thanks dialog appears; if parsing throws, the
     * error is only logged and nothing is saved.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1051) {
            data.getIntExtra("RESPONSE_CODE", 0);
            String payloadString = data.getStringExtra("INAPP_PURCHASE_DATA");
            data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (resultCode == Activity.RESULT_OK) {
                try {
                    JSONObject json = new JSONObject(payloadString);
                    String token = json.getString("purchaseToken");
                    purchaseStore.saveToken(token);
                    showThanksDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_list);
        // The bind only starts here and completes later in serviceConnection. setPackage limits it
        // to the named store package, and BIND_AUTO_CREATE starts the service if it is not
        // running.
        Intent serviceIntent = new Intent("ir.cafebazaar.pardakht.InAppBillingService.BIND");
        serviceIntent.setPackage("com.farsitel.bazaar");
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        sideMenu=new MainMenu(this);
        menu=(ImageView) findViewById(R.id.menu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sideMenu.show();
            }
        });
        help =(ImageView) findViewById(R.id.help);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(VisitListActivity.this,HelpActivity.class);
                startActivity(intent);
            }
        });
        constants =new ReferenceData();
        repository = new VisitRepository(this);
        purchaseStore =new ProfileRepository(this);
        ImageView add=(ImageView) findViewById(R.id.insertButton);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without activation the first visit can still be added; once any visit exists,
                // the buy dialog appears instead.
                if (!purchaseStore.isActivated() && repository.hasVisits()) showBuyDialog(VisitListActivity.this);
                else {
                    Intent intent = new Intent(VisitListActivity.this, VisitAddActivity.class);
                    intent.putExtra("target", "insert");
                    startActivity(intent);
                }
            }
        });
        doctorSliderContent=(LinearLayout) findViewById(R.id.sliderContent);
        currentFilter= FilterMode.alldate;
        list= (ListView) findViewById(R.id.list);
        sliderScroll =(HorizontalScrollView) findViewById(R.id.scrollview);
        sliderScroll.setHorizontalScrollBarEnabled(false);
        // Consuming every touch stops the strip from being dragged, so only the arrows move it and
        // sliderPosition stays matched to the scroll offset.
        sliderScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rightArrow=(ImageView) findViewById(R.id.right);
        leftArrow=(ImageView) findViewById(R.id.left);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollSliderForward();
            }
        });leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollSliderBack();
            }
        });
        sliderLayout =(RelativeLayout) findViewById(R.id.slider);
        dateSelectionLayout=(LinearLayout) findViewById(R.id.date_selection);
        booletLayout=(LinearLayout) findViewById(R.id.boolet);
        dateTab =(TextView) findViewById(R.id.selection_date);
        doctorTab =(TextView) findViewById(R.id.selection_doctor);
        drugTab =(TextView) findViewById(R.id.selection_drug);
        dateTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFilter(FilterMode.alldate);
            }
        });
        doctorTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFilter(FilterMode.doctors);
            }
        });
        drugTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectFilter(FilterMode.drugs);
            }
        });
        allTab =(TextView) findViewById(R.id.all);
        weekTab =(TextView) findViewById(R.id.week);
        monthTab =(TextView) findViewById(R.id.month);
         allBoolet=(ImageView) findViewById(R.id.all_boolet);
         weekBoolet=(ImageView) findViewById(R.id.week_boolet);
         monthBoolet=(ImageView) findViewById(R.id.month_boolet);
        allTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDateFilter(FilterMode.alldate);
            }
        });
        monthTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDateFilter(FilterMode.month);

            }
        });
        weekTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDateFilter(FilterMode.week);

            }
        });
        allBoolet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDateFilter(FilterMode.alldate);
            }
        });
        monthBoolet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDateFilter(FilterMode.month);

            }
        });
        weekBoolet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDateFilter(FilterMode.week);

            }
        });
        // Must be loaded before the arrows are used, because scrollSliderForward and
        // scrollSliderBack index into it.
        doctors=repository.getDoctors();
        buildDoctorSlider();
        // The null check comes first because equals is called on the extra; a "subs" target opens
        // the buy dialog right away.
        if(getIntent().getStringExtra("target")!=null){
        if (getIntent().getStringExtra("target").equals("subs")) {
            showBuyDialog(this);
                }
            }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the bindService call made in onCreate.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Also does the first load after onCreate and refreshes the list on return from the add or
        // edit screen.
        reloadVisits();
    }

}
