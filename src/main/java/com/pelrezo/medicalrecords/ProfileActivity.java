/*
 * Edits the single stored profile: name, weight, height, allergy and blood type. onCreate fills
 * the blood type spinner from the reference labels, finds the inputs and then loads the stored
 * values into them. The save button writes all five fields back through ProfileRepository and
 * closes the screen.
 */
package com.pelrezo.medicalrecords;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrezo.medicalrecords.model.Prescription;
import com.pelrezo.medicalrecords.repository.ProfileRepository;
import com.pelrezo.medicalrecords.ui.MainMenu;
import com.pelrezo.medicalrecords.ui.ReferenceData;

import java.util.List;

public class ProfileActivity extends Activity {
    private ProfileRepository profileRepository;
    private EditText nameInput;
    private EditText heightInput;
    private EditText weightInput;
    private EditText allergyInput;
    private Spinner bloodTypeSpinner;

    private ImageView menuButton;
    private ImageView helpButton;
    private MainMenu navigationMenu;

    /**
     * The profile comes back as a Prescription.
     */
    private void loadProfile() {
        // Must run after the inputs and the spinner adapter are set up, which is why onCreate
        // calls it last.
        Prescription profile = profileRepository.getProfile();
        nameInput.setText(profile.getName());
        weightInput.setText(profile.getWeight());
        heightInput.setText(profile.getHeight());
        allergyInput.setText(profile.getAllergy());

        // The stored blood type is used directly as the spinner position.
        bloodTypeSpinner.setSelection(profile.getBloodType());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile);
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
                Intent i = new Intent(ProfileActivity.this, HelpActivity.class);
                startActivity(i);
            }
        });
        profileRepository = new ProfileRepository(this);
        ReferenceData constants = new ReferenceData();

        bloodTypeSpinner = (Spinner) findViewById(R.id.bloodtypeSpinner);
        List bloodTypeLabels = constants.getBloodGroupLabels();
        // ArrayAdapter uses each item's position as its id, so the saved blood type is the label's
        // index: picking the third label saves 2, and loading 2 selects that label again.
        ArrayAdapter<String> bloodTypeSpinnerAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_layout_item, bloodTypeLabels);
        bloodTypeSpinnerAdapter.setDropDownViewResource(R.layout.spinner_layout_dropdown);
        bloodTypeSpinner.setAdapter(bloodTypeSpinnerAdapter);



        nameInput = (EditText) findViewById(R.id.nameEditText);
        weightInput = (EditText) findViewById(R.id.weightEditText);
        heightInput = (EditText) findViewById(R.id.heightyEditText);
        allergyInput = (EditText) findViewById(R.id.alergyEditText);
        TextView saveProfile = (TextView) findViewById(R.id.save_profile);
        saveProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves whatever the fields hold, empty text included, and finishes at once.
                profileRepository.saveProfile(nameInput.getText().toString(),
                        weightInput.getText().toString(),
                        heightInput.getText().toString(),
                        allergyInput.getText().toString(),
                        bloodTypeSpinner.getSelectedItemId());
                finish();
            }
        });
        loadProfile();
    }
}
