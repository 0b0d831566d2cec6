/*
 * Manages the user's medicine entries and drug visits on two tabs that share a single ListView.
 * The showingProfile flag records which tab is shown. toggleTab flips the flag, restyles both
 * tabs, hides the add button on the visits tab and loads that tab's list, and onResume reloads
 * whichever tab is showing. Adding opens a dialog whose name and dose can be filled by picking a
 * drug from DrugListActivity; the pick arrives in onActivityResult. When the profile is not
 * activated and visits exist, the add button shows a purchase prompt in place of the dialog.
 */
package com.pelrezo.medicalrecords;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrezo.medicalrecords.Adaptor.DrugManagerAdapter;
import com.pelrezo.medicalrecords.Adaptor.DrugVisitAdapter;
import com.pelrezo.medicalrecords.model.Medicine;
import com.pelrezo.medicalrecords.model.ScheduledMedicine;
import com.pelrezo.medicalrecords.repository.DrugRepository;
import com.pelrezo.medicalrecords.repository.ProfileRepository;
import com.pelrezo.medicalrecords.repository.VisitRepository;
import com.pelrezo.medicalrecords.ui.MainMenu;
import com.pelrezo.medicalrecords.ui.ReferenceData;

import java.util.ArrayList;

public class DrugManagerActivity extends Activity {
    private ListView listView;

    private DrugVisitAdapter drugVisitAdapter;
    private DrugManagerAdapter drugProfileAdapter;
    /**
     * Kept as fields rather than dialog locals because onActivityResult writes the picked drug
     * into them; they point at the views of the dialog opened most recently.
     */
    private EditText drugNameInput;
    private EditText dozInput;
    private DrugRepository drugRepository;
    private VisitRepository recordRepository;
    private ProfileRepository profileRepository;
    private ReferenceData constants;


    private ArrayList<Medicine> drugProfiles;
    private ArrayList<ScheduledMedicine> drugVisits;


    private TextView profileTab;
    private TextView visitTab;
    /**
     * True means the medicine tab is shown. The screen starts on that tab, and onResume uses the
     * flag to choose which list to load.
     */
    private boolean showingProfile = true;
    private ImageView addButton;
    private ImageView menuButton;
    private ImageView helpButton;
    private MainMenu navigationMenu;
    /**
     * Holds the catalogue drug picked for the next new entry; -1 means none was picked, and each
     * new dialog resets it.
     */
    private int selectedDrugId = -1;

    /**
     * Builds the entry from the inputs and selectedDrugId, saves it under the stored profile's id,
     * then reloads the medicine list.
     */
    private void addDrugProfile(String name, String doz, String details) {
        Medicine drugProfile = new Medicine();
        drugProfile.setName(name);
        drugProfile.setDosage(doz);
        drugProfile.setDescription(details);
        // The id is the size of the loaded list, for example 3 when three entries are shown.
        drugProfile.setId(drugProfiles.size());
        drugProfile.setDrugId(selectedDrugId);

        // Needs a non-null profile id, because longValue is called on it.
        drugRepository.insertDrugProfile(drugProfile, profileRepository.getProfile().getId().longValue());
        loadDrugProfiles();


    }

    /**
     * Each load builds a new adapter and attaches it, replacing whatever the other tab had put on
     * the shared list.
     */
    private void loadDrugVisits() {
        drugVisits = drugRepository.getDrugVisits();
        drugVisitAdapter = new DrugVisitAdapter(this, drugVisits);
        listView.setAdapter(drugVisitAdapter);
    }

    private void loadDrugProfiles() {
        drugProfiles = drugRepository.getDrugProfiles();

        drugProfileAdapter = new DrugManagerAdapter(this, drugProfiles);
        listView.setAdapter(drugProfileAdapter);
    }

    /**
     * The tab listeners call this only when the other tab is tapped, so each call switches to the
     * tab that is not shown.
     */
    private void toggleTab() {
        if (showingProfile) {
            showingProfile = false;
            visitTab.setBackgroundResource(R.drawable.eddit_text_background_white);
            visitTab.setTextColor(getResources().getColor(R.color.blue));

            profileTab.setBackgroundResource(R.drawable.eddit_text_white);
            profileTab.setTextColor(getResources().getColor(R.color.white));


            // The visits tab has no add action; INVISIBLE hides the button but keeps its space in
            // the layout.
            addButton.setVisibility(View.INVISIBLE);
            loadDrugVisits();
        } else {
            showingProfile = true;
            profileTab.setBackgroundResource(R.drawable.eddit_text_background_white);
            profileTab.setTextColor(getResources().getColor(R.color.blue));

            visitTab.setBackgroundResource(R.drawable.eddit_text_white);
            visitTab.setTextColor(getResources().getColor(R.color.white));

            addButton.setVisibility(View.VISIBLE);
            loadDrugProfiles();
        }
    }

    public void showAddDrugProfileDialog() {
        final Dialog dialog = new Dialog(this);
        // Reset so an entry made without picking a catalogue drug stores -1 instead of an earlier
        // pick.
        selectedDrugId = -1;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.insert_drug_visit);
        drugNameInput = (EditText) dialog.findViewById(R.id.drug_name_input);
        dozInput = (EditText) dialog.findViewById(R.id.doz_input);
        final EditText descInput = (EditText) dialog.findViewById(R.id.desc_input);

        TextView use_drugs = (TextView) dialog.findViewById(R.id.use_drugs);
        use_drugs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DrugManagerActivity.this, DrugListActivity.class);
                // Request code 5 is the value onActivityResult checks to recognise the catalogue
                // pick.
                startActivityForResult(i, 5);
            }
        });
        ImageView insertbtn = (ImageView) dialog.findViewById(R.id.add_to_drug_visit);
        insertbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rejects an empty name and a name of exactly one space, while two spaces still
                // pass. The dose and the description may be empty.
                if (drugNameInput.getText() != null &&
                        !drugNameInput.getText().toString().equals("") && !drugNameInput.getText().toString().equals(" ")) {
                    addDrugProfile(drugNameInput.getText().toString(),
                            dozInput.getText().toString(),
                            descInput.getText().toString());
                    dialog.cancel();
                } else {
                    Toast.makeText(getApplicationContext(), "مقداری وارد نشد.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        dialog.show();
    }

    /**
     * Opens the visit editor in edit mode, and the visit id travels as a string, for example "12"
     * for id 12.
     */
    public void openEditVisit(int id) {
        Intent i = new Intent(DrugManagerActivity.this, VisitAddActivity.class);
        i.putExtra("target", "edit");
        i.putExtra("visitId", "" + id);
        startActivity(i);
    }

    /**
     * The buy button opens the visit list with target subs and closes the prompt, while cancel
     * only closes it.
     */
    public void showMustBuyDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_show_must_buy);
        TextView buy = (TextView) dialog.findViewById(R.id.buy);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);

        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DrugManagerActivity.this, VisitListActivity.class);
                i.putExtra("target", "subs");
                startActivity(i);

                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Takes a list position, not an id, and maps it to the stored id through the loaded list, so
     * the position must come from the list currently shown.
     */
    public void deleteDrugProfile(int position) {
        drugRepository.deleteDrugProfile(drugProfiles.get(position).getId());

        loadDrugProfiles();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the catalogue pick is handled; a cancelled pick leaves the inputs and
        // selectedDrugId unchanged.
        if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                drugNameInput.setText(data.getStringExtra("resultName"));
                dozInput.setText(data.getStringExtra("resultDoz"));
                // Falls back to -1 when the id extra is absent, the same value as no pick.
                selectedDrugId = data.getIntExtra("resultId", -1);


            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_manager);

        navigationMenu = new MainMenu(this);

        menuButton = (ImageView) findViewById(R.id.menu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationMenu.show();
            }
        });
        helpButton = (ImageView) findViewById(R.id.help);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DrugManagerActivity.this, HelpActivity.class);
                startActivity(i);
            }
        });
        constants = new ReferenceData();

        drugRepository = new DrugRepository(this);
        recordRepository = new VisitRepository(this);
        profileRepository = new ProfileRepository(this);

        profileTab = (TextView) findViewById(R.id.profile_drug);
        visitTab = (TextView) findViewById(R.id.visit_drug);
        profileTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!showingProfile) {
                    toggleTab();
                }
            }
        });
        visitTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showingProfile) {
                    toggleTab();
                }
            }
        });
        addButton = (ImageView) findViewById(R.id.add_to_profiledrugs);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The purchase prompt appears only when both hold: the profile is not activated
                // and hasVisits returns true. Otherwise the add dialog opens.
                if (!profileRepository.isActivated() && recordRepository.hasVisits()) {
                    showMustBuyDialog(DrugManagerActivity.this);
                } else {
                    showAddDrugProfileDialog();
                }
            }
        });
        // No list is loaded here; onResume runs after onCreate and fills it.
        listView = (ListView) findViewById(R.id.list);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on each resume picks up changes made in other screens, such as an edited
        // visit.
        if (showingProfile) {
            loadDrugProfiles();
        } else {
            loadDrugVisits();
        }

    }
}
