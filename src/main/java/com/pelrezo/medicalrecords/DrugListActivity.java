/*
 * Shows the drug catalogue in a searchable list where drugs can be added, deleted or picked.
 * Adding and deleting go through DrugRepository, then reload the list and attach a new
 * DrugListAdapter. Picking sends the drug's name, dose and id back to the calling activity and
 * closes this screen. DrugManagerActivity opens it for a result with request code 5 and reads the
 * same extra keys.
 */
package com.pelrezo.medicalrecords;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrezo.medicalrecords.Adaptor.DrugListAdapter;
import com.pelrezo.medicalrecords.model.Profile;
import com.pelrezo.medicalrecords.repository.DrugRepository;
import com.pelrezo.medicalrecords.ui.MainMenu;

import java.util.ArrayList;

public class DrugListActivity extends Activity {
    private ListView listView;
    private DrugListAdapter drugAdapter;
    private EditText searchBox;

    private DrugRepository drugRepository;

    private ImageView menuButton;
    private ImageView helpButton;
    private MainMenu navigationMenu;

    /**
     * The catalogue's drugs, held as Profile objects.
     */
    private ArrayList<Profile> drugs = new ArrayList<Profile>();

    /**
     * Stores the drug, then rereads the catalogue and replaces the adapter so the new entry
     * appears.
     */
    private void addDrug(String name, String dozname) {
        drugRepository.insertDrug(name, dozname);

        loadDrugs();
        drugAdapter = new DrugListAdapter(this, drugs);
        listView.setAdapter(drugAdapter);
    }

    /**
     * Only refreshes the list; callers attach a new adapter afterward.
     */
    private void loadDrugs() {
        drugs = drugRepository.getDrugs();
    }

    public void showAddDrugDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.insert_drug);
        TextView drugtxt = (TextView) dialog.findViewById(R.id.drugName);
        drugtxt.setText("افزودن داروی جدید");
        final EditText nameInput = (EditText) dialog.findViewById(R.id.drug_name_input);
        final EditText dozInput = (EditText) dialog.findViewById(R.id.doz_input);
        ImageView insertbtn = (ImageView) dialog.findViewById(R.id.add_to_drugs);
        insertbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both the dose and the name must be non-empty. The dose is checked first, and if
                // either is missing the same toast appears and the dialog stays open.
                if (dozInput.getText() != null &&
                        !dozInput.getText().equals("") && !dozInput.getText().toString().equals("")) {
                    if (nameInput.getText() != null &&
                            !nameInput.getText().equals("") && !nameInput.getText().toString().equals("")) {

                        // Only a successful save closes the dialog; the error paths keep it open
                        // with the typed text for a retry.
                        addDrug(nameInput.getText().toString(), dozInput.getText().toString());
                        dialog.cancel();
                    } else {
                        Toast.makeText(getApplicationContext(), "مقداری وارد نشد.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "مقداری وارد نشد.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        dialog.show();
    }


    /**
     * Deletion waits for the yes button; the no button only dismisses the dialog.
     */
    public void confirmDeleteDrug(final int drugId) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.confirm_dialog);

        TextView yesbtn = (TextView) dialog.findViewById(R.id.yes);
        TextView nobtn = (TextView) dialog.findViewById(R.id.no);
        yesbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDrug(drugId);
                dialog.dismiss();
            }
        });
        nobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * The keys resultName, resultDoz and resultId must match what the caller reads. RESULT_OK
     * followed by finish hands this intent back to the activity that started this one for a
     * result.
     */
    public void returnSelectedDrug(Profile drug) {
        Intent data = new Intent();
        data.putExtra("resultName", drug.getName());
        data.putExtra("resultDoz", drug.getDosage());
        data.putExtra("resultId", drug.getId());

        setResult(RESULT_OK, data);

        finish();
    }


    /**
     * Mirrors addDrug: delete, reload, then attach a fresh adapter so the removed drug disappears
     * from the list.
     */
    public void deleteDrug(int id) {
        drugRepository.deleteDrug(id);
        loadDrugs();
        drugAdapter = new DrugListAdapter(this, drugs);
        listView.setAdapter(drugAdapter);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the view lookups below, which would otherwise return null.
        setContentView(R.layout.drug_list);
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
                Intent i = new Intent(DrugListActivity.this, HelpActivity.class);
                startActivity(i);
            }
        });
        // Created before loadDrugs, which reads from it.
        drugRepository = new DrugRepository(this);

        loadDrugs();
        listView = (ListView) findViewById(R.id.list);
        drugAdapter = new DrugListAdapter(this, drugs);
        listView.setAdapter(drugAdapter);

        searchBox = (EditText) findViewById(R.id.search_box);
        searchBox.addTextChangedListener(searchWatcher);
        // Here the insert control is a TextView, so the cast must match the view type in the
        // drug_list layout.
        TextView insertbtn = (TextView) findViewById(R.id.insertButton);
        insertbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDrugDialog();
            }
        });


    }

    /**
     * Reads drugAdapter only when the text changes, so it filters whichever adapter addDrug or
     * deleteDrug attached last.
     */
    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            //nothing to do
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

            //nothing to do

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Filters on the full current text, not only the characters just typed.
            drugAdapter.getFilter().filter(s);

        }
    };
}
