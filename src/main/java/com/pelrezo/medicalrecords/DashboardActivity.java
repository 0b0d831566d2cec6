/*
 * Builds the home screen. It shows the profile's name, weight, height, blood type and allergy
 * text, the mean blood sugar and blood pressure over all stored readings, and a tab area that
 * swaps between the allergy text and a list of drug profiles or drug visits. onCreate looks up the
 * views and wires the tabs and their bullets. When the drug table is empty it first runs
 * DatabaseSetupTask; either way it then opens ProfileActivity if the profile has no name. onResume
 * reloads everything from the repositories each time the screen returns and resets the tab area to
 * allergy.
 */
package com.pelrezo.medicalrecords;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrezo.medicalrecords.Adaptor.DrugDashboardAdapter;
import com.pelrezo.medicalrecords.model.BloodPressure;
import com.pelrezo.medicalrecords.model.BloodSugar;
import com.pelrezo.medicalrecords.model.Medicine;
import com.pelrezo.medicalrecords.model.Prescription;
import com.pelrezo.medicalrecords.model.ScheduledMedicine;
import com.pelrezo.medicalrecords.repository.BloodPressureDao;
import com.pelrezo.medicalrecords.repository.BloodSugarDao;
import com.pelrezo.medicalrecords.repository.DrugRepository;
import com.pelrezo.medicalrecords.repository.ProfileRepository;
import com.pelrezo.medicalrecords.ui.DatabaseInitializer;
import com.pelrezo.medicalrecords.ui.MainMenu;
import com.pelrezo.medicalrecords.ui.ReferenceData;

import java.util.ArrayList;

public class DashboardActivity extends Activity {
    /**
     * Used for blank checks and the blood group lookup in showProfileDetails.
     */
    private ReferenceData validator;
    /**
     * Replaced on every onResume. It may be null, which showProfileDetails answers with a toast.
     */
    private Prescription patientProfile;
    private ArrayList<BloodSugar> bloodSugarRecords;
    private ArrayList<BloodPressure> bloodPressureRecords;
    private ArrayList<Medicine> drugProfiles;
    /**
     * Scheduled medicines copied into a Medicine list, so one DrugDashboardAdapter type serves
     * both list tabs.
     */
    private ArrayList<Medicine> drugVisits;
    private ListView listView;
    private LinearLayout slider;
    private Dialog loadingDialog;
    private TextView nameView;
    private TextView weightView;
    private TextView heightView;
    private TextView bloodSugarView;
    private TextView bloodPressureView;
    private TextView bloodTypeView;
    private TextView allergyContentView;
    private TextView allergyTab;
    private TextView drugVisitTab;
    private TextView drugProfileTab;
    private ImageView drugProfileBullet;
    private ImageView allergyBullet;
    private ImageView drugVisitBullet;
    private ImageView menuButton;
    private ImageView helpButton;
    private MainMenu navigationMenu;
    private int selectedTab =0;
    LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    /**
     * Each tab method makes its own tab dark with a full bullet and the other two gray with empty
     * bullets. This one swaps the list for the allergy text and leaves the list's adapter
     * unchanged.
     */
    private void showAllergyTab(){
        drugProfileTab.setTextColor(getResources().getColor(R.color.gray));
        drugVisitTab.setTextColor(getResources().getColor(R.color.gray));
        allergyTab.setTextColor(getResources().getColor(R.color.black_divider));
        drugProfileBullet.setImageResource(R.drawable.boolet_empty);
        drugVisitBullet.setImageResource(R.drawable.boolet_empty);
        allergyBullet.setImageResource(R.drawable.boolet_full);
        allergyContentView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
    }
    /**
     * Rebuilds the adapter from drugProfiles as loaded in the last onResume. No new query is run.
     */
    private void showDrugProfileTab(){
        allergyTab.setTextColor(getResources().getColor(R.color.gray));
        drugVisitTab.setTextColor(getResources().getColor(R.color.gray));
        drugProfileTab.setTextColor(getResources().getColor(R.color.black_divider));
        drugProfileBullet.setImageResource(R.drawable.boolet_full);
        drugVisitBullet.setImageResource(R.drawable.boolet_empty);
        allergyBullet.setImageResource(R.drawable.boolet_empty);
        showDrugProfiles();
        allergyContentView.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
    }
    /**
     * Shows drugVisits as loaded in the last onResume, with no new query.
     */
    private void showDrugVisitTab(){
        drugProfileTab.setTextColor(getResources().getColor(R.color.gray));
        allergyTab.setTextColor(getResources().getColor(R.color.gray));
        drugVisitTab.setTextColor(getResources().getColor(R.color.black_divider));
        drugProfileBullet.setImageResource(R.drawable.boolet_empty);
        drugVisitBullet.setImageResource(R.drawable.boolet_full);
        allergyBullet.setImageResource(R.drawable.boolet_empty);
        showDrugVisits();
        allergyContentView.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);
    }
    /**
     * Creates a new repository on each call, so the profile is read fresh on every onResume.
     */
    private void loadProfile() {
        ProfileRepository profileDao = new ProfileRepository(this);
        patientProfile = profileDao.getProfile();
    }

    // Fills the database on first run while a loading dialog is shown
    private class DatabaseSetupTask extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the UI thread before doInBackground, so the non-cancelable loading dialog is up
         * before initialization starts.
         */
        @Override
        protected void onPreExecute() {
            loadingDialog = new Dialog(DashboardActivity.this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadingDialog.setContentView(R.layout.loading_layout);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
        @Override
        protected Void doInBackground(Void... parameterList) {
            // Runs off the UI thread and touches no views. The dialog and the redirect are handled
            // in onPreExecute and onPostExecute.
            new DatabaseInitializer(DashboardActivity.this).initialize();
            return null;
        }
        protected void onProgressUpdate(Void... parameterList) {
        }
        @Override
        protected void onPostExecute(Void result) {
            // Dismisses the dialog only if it is still showing. Then it checks the profile, now
            // that initialization has finished.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            redirectIfProfileIncomplete();
        }

    }
    /**
     * A null profile only shows a toast. Each text field is overwritten only for a non-blank
     * value, so a blank value leaves the earlier text on screen. The blood type selects the blood
     * group entry.
     */
    private void showProfileDetails(){
        if(patientProfile==null){
            Toast.makeText(DashboardActivity.this,"پروفایل نباید خالی باشد. لطفا پروفایل را بر کنید!",Toast.LENGTH_SHORT).show();
        }else{
            if(validator.isNotBlank(patientProfile.getName())){
                nameView.setText(patientProfile.getName());
            }
            if(validator.isNotBlank(patientProfile.getWeight())){
                weightView.setText(patientProfile.getWeight()+"\nوزن");
            }
            if(validator.isNotBlank(patientProfile.getHeight())){
                heightView.setText(patientProfile.getHeight()+"\nقد");
            }
            if(validator.isNotBlank(patientProfile.getAllergy())){
                allergyContentView.setText(patientProfile.getAllergy());
            }
            // Unlike the fields above, the blood type label is set with no blank check, using
            // getBloodType as the key into the groups.
            bloodTypeView.setText(validator.getBloodGroups().get(patientProfile.getBloodType()));
        }
    }
    private void loadBloodSugar(){
        BloodSugarDao bloodSugarDao = new BloodSugarDao(this);
        bloodSugarRecords = bloodSugarDao.getAll();
    }
    /**
     * Plain arithmetic mean as a float. For example, readings 100, 120 and 140 sum to 360 and show
     * 120.0. With no readings the label keeps its earlier text.
     */
    private void showAverageBloodSugar(){
        if(bloodSugarRecords.size()>0){
            float totalBloodSugar = 0;
            for(BloodSugar bloodSugar : bloodSugarRecords){
                totalBloodSugar+=bloodSugar.getValue();
            }
            float averageBloodSugar = totalBloodSugar/bloodSugarRecords.size();
            bloodSugarView.setText(""+averageBloodSugar);
        }
    }
    private void loadBloodPressure(){
        BloodPressureDao bloodPressureDao = new BloodPressureDao(this);
        bloodPressureRecords = bloodPressureDao.getAll();
    }
    /**
     * Averages the two bounds separately. For example, 120-80 and 140-90 give 130.0-85.0. With no
     * readings the label is left as it was.
     */
    private void showAverageBloodPressure(){
        if(bloodPressureRecords.size()>0){
            float totalBloodPressureFrom = 0;
            float totalBloodPressureTo = 0;
            for(BloodPressure bloodPressure : bloodPressureRecords){
                totalBloodPressureFrom+=bloodPressure.getFrom();
                totalBloodPressureTo+=bloodPressure.getTo();
            }
            float averageBloodPressureFrom = totalBloodPressureFrom/bloodPressureRecords.size();
            float averageBloodPressureTo = totalBloodPressureTo/bloodPressureRecords.size();
            bloodPressureView.setText(averageBloodPressureFrom+"-"+averageBloodPressureTo);
        }
    }
    /**
     * Queries and shows at once. Later in onResume, loadDrugVisits replaces this adapter and
     * showAllergyTab hides the list, so this adapter is only seen again through
     * showDrugProfileTab.
     */
    private void loadDrugProfiles() {
        DrugRepository drugDao = new DrugRepository(this);
        drugProfiles = drugDao.getDrugProfiles();
        showDrugProfiles();
    }
    private void showDrugProfiles() {
        DrugDashboardAdapter drugAdapter = new DrugDashboardAdapter(this, drugProfiles);
        listView.setAdapter(drugAdapter);
    }
    /**
     * The list is left holding the visits adapter. showAllergyTab then hides it until a drug tab
     * is chosen.
     */
    private void loadDrugVisits() {
        DrugRepository drugDao = new DrugRepository(this);
        ArrayList<ScheduledMedicine> scheduledMedicines = drugDao.getDrugVisits();
        drugVisits = new ArrayList<>();
        drugVisits.addAll(scheduledMedicines);
        showDrugVisits();
    }
    private void showDrugVisits() {
        DrugDashboardAdapter drugAdapter = new DrugDashboardAdapter(this, drugVisits);
        listView.setAdapter(drugAdapter);
    }
    /**
     * An empty drug table is taken as the sign that DatabaseSetupTask must run.
     */
    private Boolean isDrugDataEmpty() {
        return new DrugRepository(this).getDrugs().size() == 0;
    }

    /**
     * A null or empty name opens ProfileActivity on top of the dashboard, which stays in the back
     * stack.
     */
    private void redirectIfProfileIncomplete() {
        ProfileRepository profileDao = new ProfileRepository(this);
        if (profileDao.getProfile().getName() == null || profileDao.getProfile().getName().equals("")) {
            Intent intent = new Intent(this, ProfileActivity.class);
            startActivity(intent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        validator = new ReferenceData();
        setContentView(R.layout.activity_dashboard);
        nameView = (TextView)findViewById(R.id.dashboard_name);
        heightView = (TextView)findViewById(R.id.dashboard_height);
        weightView = (TextView)findViewById(R.id.dashboard_weight);
        bloodPressureView = (TextView)findViewById(R.id.dashboard_blood_pressure);
        bloodSugarView = (TextView)findViewById(R.id.dashboard_blood_sugar);
        bloodTypeView = (TextView)findViewById(R.id.dashboard_blood_type);
        allergyContentView = (TextView)findViewById(R.id.dashboard_alergy_content);
        allergyTab = (TextView)findViewById(R.id.dashboard_alergy);
        drugProfileTab = (TextView)findViewById(R.id.dashboard_drug_profile);
        drugVisitTab = (TextView)findViewById(R.id.dashboard_drug_Visit);
        drugProfileBullet = (ImageView)findViewById(R.id.dashboard_drug_profile_boolet);
        allergyBullet = (ImageView)findViewById(R.id.dashboard_alergy_boolet);
        drugVisitBullet = (ImageView)findViewById(R.id.dashboard_drug_Visit_boolet);
        menuButton = (ImageView)findViewById(R.id.menu);
        // The menu button and the name view both open the main menu.
        navigationMenu = new MainMenu(this);
        menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                navigationMenu.show();
            }
        });
        nameView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                navigationMenu.show();
            }
        });
        helpButton = (ImageView)findViewById(R.id.help);
        helpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this, HelpActivity.class);
                startActivity(intent);
            }
        });
        // The list view must be found before the tab listeners can run, since the tab methods
        // change its adapter and visibility.
        listView = (ListView)findViewById(R.id.list);
        slider = (LinearLayout)findViewById(R.id.sliderContent);
        allergyTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAllergyTab();
            }
        });
        drugVisitTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDrugVisitTab();
            }
        });
        drugProfileTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDrugProfileTab();
            }
        });



        allergyBullet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAllergyTab();
            }
        });
        drugVisitBullet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDrugVisitTab();
            }
        });
        drugProfileBullet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDrugProfileTab();
            }
        });
        // Both branches end in redirectIfProfileIncomplete: directly here, or from onPostExecute
        // once the database setup finishes.
        if (isDrugDataEmpty()) {
            new DatabaseSetupTask().execute();
        } else {
            redirectIfProfileIncomplete();
        }
    }
    /**
     * Runs after onCreate and on every return, for example back from ProfileActivity, so edits
     * appear without a restart. Each load runs before its show, because the show methods read the
     * fields the loads set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadProfile();
        showProfileDetails();
        loadBloodSugar();
        showAverageBloodSugar();
        loadBloodPressure();
        showAverageBloodPressure();
        loadDrugProfiles();
        loadDrugVisits();
        // Always ends on the allergy tab, whichever tab was chosen before the screen was left.
        showAllergyTab();
    }
}
