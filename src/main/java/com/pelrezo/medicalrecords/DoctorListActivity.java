/*
 * Shows the user's doctors in a searchable list and lets the user add, edit and delete them
 * through pop-up dialogs. onCreate builds the repositories, loads the list from DoctorDao and
 * wires the menu, help, search and insert buttons. Each change goes through DoctorDao, then
 * rereads the list and attaches a new DoctorListAdapter. The search watcher filters whichever
 * adapter is current, so it keeps working after a change replaces the adapter. New doctors are
 * linked to the stored profile's id, so the insert button opens the dialog only once that id
 * exists.
 */
package com.pelrezo.medicalrecords;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrezo.medicalrecords.Adaptor.DoctorListAdapter;
import com.pelrezo.medicalrecords.Adaptor.DoctorTypeSpinnerAdapter;
import com.pelrezo.medicalrecords.model.Doctor;
import com.pelrezo.medicalrecords.model.DoctorType;
import com.pelrezo.medicalrecords.repository.DoctorDao;
import com.pelrezo.medicalrecords.repository.ProfileRepository;
import com.pelrezo.medicalrecords.repository.VisitRepository;
import com.pelrezo.medicalrecords.ui.MainMenu;
import com.pelrezo.medicalrecords.ui.ReferenceData;

import java.util.ArrayList;

public class DoctorListActivity extends Activity {
    private ListView listView;
    private DoctorListAdapter doctorAdapter;
    private EditText searchBox;

    private VisitRepository recordRepository;
    private DoctorDao doctorRepository;
    private ProfileRepository profileRepository;
    private ReferenceData constants;

    private ImageView menuButton;
    private ImageView helpButton;
    private MainMenu navigationMenu;

    /**
     * Starts empty and is replaced, not modified, by every load or change; each new adapter
     * receives the list current at that moment.
     */
    private ArrayList<Doctor> doctors = new ArrayList<Doctor>();
    private ArrayList<DoctorType> doctorSummaries = null;

    /**
     * Writes the edit, then rereads the whole list and builds a new adapter rather than updating
     * the old one, so the screen shows what the repository now holds.
     */
    private void updateDoctor(int id, String name, String phone, String code, String parvand, String address, int typeId) {
        doctorRepository.update(id, name, phone, code, parvand, address, typeId);
        doctors = doctorRepository.reload();
        doctorAdapter = new DoctorListAdapter(this, doctors);
        listView.setAdapter(doctorAdapter);
    }


    private void addDoctor(String name, String phone, String code, String parvand, String address, int typeId) {
        // The profile id must be non-null here, or longValue throws; the insert button in onCreate
        // checks this before the dialog can open.
        doctorRepository.insert(name, phone, code, parvand, address, typeId,
                profileRepository.getProfile().getId().longValue());
        doctors = doctorRepository.reload();
        doctorAdapter = new DoctorListAdapter(this, doctors);
        listView.setAdapter(doctorAdapter);
    }


    /**
     * Only fills the list; the caller must build and attach the adapter, as onCreate does after
     * finding listView.
     */
    private void loadDoctors() {
        doctors = doctorRepository.getAll();
    }

    public void showAddDoctorDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.insert_doctor);
        final Spinner doctorTypeSpinner = (Spinner) dialog.findViewById(R.id.doctor_type);
        Resources res = this.getResources();
        // The spinner lists the reference doctor types, and its selected item id becomes the
        // doctor's type id on save.
        doctorTypeSpinner.setAdapter(new DoctorTypeSpinnerAdapter(this, R.layout.spinner_layout_item, constants.getDoctorTypes(), res));
        final EditText nameInput = (EditText) dialog.findViewById(R.id.doctor_name);
        final EditText parvandInput = (EditText) dialog.findViewById(R.id.doctor_parvand);
        final EditText phoneInput = (EditText) dialog.findViewById(R.id.doctor_tel);
        final EditText addressInput = (EditText) dialog.findViewById(R.id.doctor_address);
        ImageView insertbtn = (ImageView) dialog.findViewById(R.id.add_to_doctors);
        insertbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an empty name is rejected, so a name made only of spaces is saved. The
                // code argument is always an empty string.
                if (nameInput.getText() != null &&
                        !nameInput.getText().equals("") && !nameInput.getText().toString().equals("")) {
                    // Phone, file number and address may be empty; the type is the spinner's
                    // selected item id cast to int.
                    addDoctor(nameInput.getText().toString(),
                            phoneInput.getText().toString(),
                            "",
                            parvandInput.getText().toString(),
                            addressInput.getText().toString(),
                            (int) doctorTypeSpinner.getSelectedItemId());
                    // Closes only after a successful save, so on the error path the dialog stays
                    // open with the typed text intact.
                    dialog.cancel();
                } else {
                    // Shows a short toast and leaves the dialog open for another try.
                    Toast.makeText(getApplicationContext(), "مقداری وارد نشد.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        dialog.show();
    }

    /**
     * Asks before deleting; the id is final so the yes listener can still use it when the button
     * is pressed later.
     */
    public void confirmDeleteDoctor(final int doctorId) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.confirm_dialog);

        TextView yesbtn = (TextView) dialog.findViewById(R.id.yes);
        TextView nobtn = (TextView) dialog.findViewById(R.id.no);
        yesbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes first, then dismisses; the no button closes the dialog without touching
                // the repository.
                deleteDoctor(doctorId);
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
     * Reuses the insert layout, retitles it and fills every field from the given doctor; saving
     * overwrites the record with that doctor's id.
     */
    public void showEditDoctorDialog(final Doctor doctor) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.insert_doctor);
        final Spinner doctorTypeSpinner = (Spinner) dialog.findViewById(R.id.doctor_type);
        Resources res = this.getResources();
        doctorTypeSpinner.setAdapter(new DoctorTypeSpinnerAdapter(this, R.layout.spinner_layout_item, constants.getDoctorTypes(), res));
        // The stored type id is used directly as the spinner position, so a type id of 2 selects
        // the third entry.
        doctorTypeSpinner.setSelection(doctor.getTypeId());
        TextView title = (TextView) dialog.findViewById(R.id.doctor_title);
        title.setText("ویرایش دکتر");
        final EditText nameInput = (EditText) dialog.findViewById(R.id.doctor_name);
        nameInput.setText(doctor.getName());
        final EditText parvandInput = (EditText) dialog.findViewById(R.id.doctor_parvand);
        parvandInput.setText(doctor.getParvand());
        final EditText phoneInput = (EditText) dialog.findViewById(R.id.doctor_tel);
        phoneInput.setText(doctor.getPhone());
        final EditText addressInput = (EditText) dialog.findViewById(R.id.doctor_address);
        addressInput.setText(doctor.getAddress());
        ImageView insertbtn = (ImageView) dialog.findViewById(R.id.add_to_doctors);

        insertbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the add dialog, editing requires both the file number and the name; the
                // file number is checked first, and either one empty shows the same toast.
                if (parvandInput.getText() != null &&
                        !parvandInput.getText().equals("") && !parvandInput.getText().toString().equals("")) {
                    if (nameInput.getText() != null &&
                            !nameInput.getText().equals("") && !nameInput.getText().toString().equals("")) {

                        // The code argument is again an empty string, and the id comes from the
                        // doctor passed in, not from the inputs.
                        updateDoctor(doctor.getId(),
                                nameInput.getText().toString(),
                                phoneInput.getText().toString(),
                                "",
                                parvandInput.getText().toString(),
                                addressInput.getText().toString(),
                                (int) doctorTypeSpinner.getSelectedItemId());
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
     * Uses the same reload-and-reattach steps as add and update, so the list and the adapter
     * reflect the repository after a delete.
     */
    public void deleteDoctor(int id) {
        doctorRepository.delete(id);
        doctors = doctorRepository.reload();
        doctorAdapter = new DoctorListAdapter(this, doctors);
        listView.setAdapter(doctorAdapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or every lookup returns
        // null.
        setContentView(R.layout.doctor_list);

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
                Intent i = new Intent(DoctorListActivity.this, HelpActivity.class);
                startActivity(i);
            }
        });
        constants = new ReferenceData();
        // The repositories are created before loadDoctors because it reads from doctorRepository.
        doctorRepository = new DoctorDao(this);
        recordRepository = new VisitRepository(this);
        profileRepository = new ProfileRepository(this);
        loadDoctors();
        // doctors already holds the loaded list here, so the first adapter shows the stored
        // doctors at once.
        listView = (ListView) findViewById(R.id.list);
        doctorAdapter = new DoctorListAdapter(this, doctors);
        listView.setAdapter(doctorAdapter);

        searchBox = (EditText) findViewById(R.id.search_box);
        // Attached after the adapter is set, because the watcher filters doctorAdapter on every
        // change of text.
        searchBox.addTextChangedListener(searchWatcher);
        ImageView insertbtn = (ImageView) findViewById(R.id.insertButton);
        insertbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a profile id a new doctor cannot be linked to a profile, so a toast is
                // shown in place of the dialog.
                if (profileRepository.getProfile().getId() == null) {
                    Toast.makeText(DoctorListActivity.this, "لطفا ابتدا اطلاعات پروفایل را کامل نمیایید!", Toast.LENGTH_SHORT).show();
                } else {
                    showAddDoctorDialog();
                }
            }
        });


    }

    /**
     * Created as a field when the activity is constructed, but it reads doctorAdapter only when
     * the text changes, so it always filters the adapter attached at that moment.
     */
    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {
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
            // Passes the full current text, so typing one more letter refilters with the whole
            // string, not just the new character.
            doctorAdapter.getFilter().filter(s);

        }
    };
}
