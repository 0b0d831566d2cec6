/*
 * Creates or edits one visit: a chosen doctor, cause, diagnosis, date and time, and a list of
 * medicines held in memory until save. The target intent extra decides the mode; any value other
 * than insert reads visitId, loads that visit and shows the delete button. The doctor spinner
 * holds a placeholder first, then the stored doctors, then a last entry that opens the doctor
 * list; onResume rebuilds it when the doctor count has changed. Medicines are added through a
 * dialog, which can fill name and dosage from DrugListActivity via onActivityResult. Save passes
 * the visit and its medicines to the store in one call and finishes the activity.
 */
package com.pelrezo.medicalrecords;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrezo.medicalrecords.Adaptor.DrugVisitListAdapter;
import com.pelrezo.medicalrecords.repository.DoctorDao;
import com.pelrezo.medicalrecords.repository.ProfileRepository;
import com.pelrezo.medicalrecords.repository.VisitRepository;
import com.pelrezo.medicalrecords.model.Doctor;
import com.pelrezo.medicalrecords.model.ScheduledMedicine;
import com.pelrezo.medicalrecords.model.Visit;
import com.pelrezo.medicalrecords.ui.MainMenu;
import com.pelrezo.medicalrecords.ui.ReferenceData;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.RadialPickerLayout;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VisitAddActivity extends Activity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {


    private MainMenu navigationMenu;

    /**
     * In-memory medicines of the visit; they reach the store only when the visit is saved.
     */
    private ArrayList<ScheduledMedicine> visitDrugs;
    private ListView drugList;
    private TextView addDrugButton;
    private DrugVisitListAdapter drugAdapter;

    private TextView visitDateText;
    private TextView addVisitButton;
    private TextView deleteVisitButton;
    private EditText causeInput;
    private EditText diagnosisInput;
    /**
     * Date and time of the visit: replaced in onDateSet, adjusted in onTimeSet and read at save.
     */
    private com.mohamadamin.persianmaterialdatetimepicker.a.b visitDate;

    /**
     * Inputs of the drug dialog that is open now; kept as fields so onActivityResult can fill
     * them.
     */
    private EditText drugNameInput;
    private EditText dozeInput;


    private List<String> doctorNames;
    /**
     * Matches doctorNames shifted by one: doctors.get(i) is spinner position i + 1.
     */
    private List<Doctor> doctors;
    private Spinner doctorSpinner;
    private LinearLayout doctorSpinnerLayout;

    private ReferenceData constants;
    private VisitRepository visitStore;
    private DoctorDao doctorRepository;
    private ProfileRepository profileStore;
    private Visit visit;

    private int visitId;
    private ImageView menuButton;
    /**
     * Set to false when the intent asks for an existing visit; decides between insert and update
     * at save.
     */
    private Boolean isNewVisit = true;
    /**
     * Id of a drug picked from DrugListActivity, or -1 when the name was typed; copied into each
     * new medicine.
     */
    private int selectedDrugId = -1;

    private ImageView helpButton;

    private boolean pendingSave =true;
    /**
     * Adds to the in-memory list only. The id is the list size before adding, so with two
     * medicines already listed the new one gets id 2.
     */
    private void addDrugToVisit(String name, String doz,String desc) {
        ScheduledMedicine scheduledMedicine = new ScheduledMedicine();
        scheduledMedicine.setName(name);

        scheduledMedicine.setDosage(doz);
        scheduledMedicine.setDescription(desc);
        scheduledMedicine.setDrugId(selectedDrugId);

        scheduledMedicine.setId(visitDrugs.size());

        visitDrugs.add(scheduledMedicine);
        refreshDrugList();

    }

    private void refreshDrugList() {
        drugAdapter = new DrugVisitListAdapter(this, visitDrugs);
        drugList.setAdapter(drugAdapter);
    }

    /**
     * Needs the doctors loaded and the views found first, since it selects the spinner by doctor
     * and fills the inputs; it then replaces visitDrugs with the stored medicines.
     */
    private void loadVisit() {
        visit = visitStore.getVisit(visitId);
        causeInput.setText(visit.getCause());
        diagnosisInput.setText(visit.getDiagnosis());
        visitDate.setTime(visit.getDate());

        visitDateText.setText(visitDate.i());
        // doctorIndex ends at the index of the matching doctor. With a match at index 1, it is 1
        // and the spinner selects position 2.
        int doctorIndex = -1;
        for (Doctor d : doctors) {
            doctorIndex++;
            if (d != null) {
                if (d.getId() == visit.getDoctor().getId()) {
                    break;
                }
            }
        }

        // the spinner's first entry is the placeholder, so doctors start at position 1
        doctorSpinner.setSelection(doctorIndex + 1);
        this.visitDrugs = visitStore.getDrugVisitsForVisit(visitId);
        refreshDrugList();
    }

    /**
     * Builds the spinner entries: the placeholder at 0, each doctor at its list index plus one,
     * and the new doctor entry last. With three doctors there are five entries, and position 4
     * opens the doctor list.
     */
    private void loadDoctors() {
        doctors = doctorRepository.getAll();

        doctorNames = new ArrayList<String>();
        doctorNames.add("- انتخاب -");
        for (Doctor d : doctors) {
            doctorNames.add(d.getName());
        }
        doctorNames.add("دکتر جدید");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.spinner_layout_item_white, doctorNames);
        adapter.setDropDownViewResource(R.layout.spinner_layout_doctor_item);
        doctorSpinner.setAdapter(adapter);
        doctorSpinnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doctorSpinner.performClick();
            }
        });
        doctorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Picking the last entry resets the spinner to the placeholder before opening the
                // doctor list, so no doctor is selected until the user picks one.
                if (position == doctorNames.size() - 1) {
                    doctorSpinner.setSelection(0);
                    openDoctorList();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        doctorSpinner.setSelection(-1);

    }

    /**
     * The visit is deleted only on yes, after which the activity finishes; no just closes the
     * dialog.
     */
    public void confirmDelete() {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.confirm_dialog);

        TextView yesButton = (TextView) dialog.findViewById(R.id.yes);
        TextView noButton = (TextView) dialog.findViewById(R.id.no);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                visitStore.deleteVisit(visitId);
                dialog.dismiss();
                finish();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Removes by list position; the remaining medicines keep their ids.
     */
    public void removeDrug(int position) {
        visitDrugs.remove(position);
        refreshDrugList();
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // A fresh value replaces visitDate and only the picked day is set on it; the time picker
        // that follows sets hour and minute.
        visitDate = new com.mohamadamin.persianmaterialdatetimepicker.a.b();
        visitDate.a(year, monthOfYear, dayOfMonth);
        visitDateText.setText(visitDate.j());
        TimePickerDialog tpd = TimePickerDialog.newInstance(this, visitDate.getTime().getHours(), visitDate.getTime().getMinutes(), false);
        tpd.show(getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        visitDate.set(Calendar.MINUTE, minute);
        visitDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
        visitDateText.setText(visitDate.j());
    }

    public void showDrugDialog() {

        final Dialog dialog = new Dialog(this);
        // Cleared on each dialog open so a drug picked in an earlier dialog is not linked to a
        // typed name.
        selectedDrugId = -1;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.insert_drug_visit);

        drugNameInput = (EditText) dialog.findViewById(R.id.drug_name_input);
        dozeInput = (EditText) dialog.findViewById(R.id.doz_input);
        final EditText descInput = (EditText) dialog.findViewById(R.id.desc_input);
        TextView useDrugsButton = (TextView) dialog.findViewById(R.id.use_drugs);
        useDrugsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VisitAddActivity.this, DrugListActivity.class);
                // Request code 5 is matched in onActivityResult.
                startActivityForResult(intent, 5);
            }
        });

        ImageView insertDrugButton = (ImageView) dialog.findViewById(R.id.add_to_drug_visit);
        insertDrugButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejects a missing name, an empty one or a single space; dose and description may
                // be empty.
                if (drugNameInput.getText() == null || drugNameInput.getText().toString().equals("") || drugNameInput.getText().toString().equals(" ")) {
                    Toast.makeText(getApplicationContext(), "مقداری وارد نشد.", Toast.LENGTH_SHORT).show();
                } else {
                    addDrugToVisit(drugNameInput.getText().toString(), dozeInput.getText().toString(), descInput.getText().toString());
                    dialog.cancel();
                }
            }
        });
        dialog.show();

    }

    public void openDoctorList() {
        startActivity(new Intent(VisitAddActivity.this, DoctorListActivity.class));
    }

    public void showVisitDatePicker() {
        // The picker starts from a new value, not from visitDate.
        com.mohamadamin.persianmaterialdatetimepicker.a.b c = new com.mohamadamin.persianmaterialdatetimepicker.a.b();
        DatePickerDialog dpd = DatePickerDialog.newInstance(this, c.b(), c.c(), c.e());
        dpd.show(getFragmentManager(), "Datepickerdialog");


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 5 fills the open drug dialog: name and dose
        // come from the resultName and resultDoz extras, and the drug id from resultId, or -1 if
        // that extra is absent.
        if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                drugNameInput.setText(data.getStringExtra("resultName"));
                dozeInput.setText(data.getStringExtra("resultDoz"));
                selectedDrugId = data.getIntExtra("resultId",-1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_add);


        navigationMenu = new MainMenu(this);

        menuButton = (ImageView) findViewById(R.id.menu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigationMenu.show();
            }
        });

        helpButton = (ImageView) findViewById(R.id.help);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VisitAddActivity.this, HelpActivity.class);
                startActivity(intent);
            }

        });

        constants = new ReferenceData();
        visitStore = new VisitRepository(this);
        profileStore = new ProfileRepository(this);

        doctorRepository = new DoctorDao(this);
        doctorSpinnerLayout = (LinearLayout) findViewById(R.id.doctorSpinnerLayout);
        doctorSpinner = (Spinner) findViewById(R.id.doctorSpinner);
        // Loaded before loadVisit can run, since that selects the spinner position of the visit's
        // doctor.
        loadDoctors();

        causeInput = (EditText) findViewById(R.id.visit_cause);
        diagnosisInput = (EditText) findViewById(R.id.visit_diagnosis);

        // Starts empty for a new visit; loadVisit replaces it in edit mode.
        visitDrugs = new ArrayList<ScheduledMedicine>();

        drugList = (ListView) findViewById(R.id.drug_visit_list);
        drugAdapter = new DrugVisitListAdapter(this, visitDrugs);
        drugList.setAdapter(drugAdapter);

        visitDateText = (TextView) findViewById(R.id.visit_date);
        visitDate = new com.mohamadamin.persianmaterialdatetimepicker.a.b();
        visitDateText.setText(visitDate.i());
        visitDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVisitDatePicker();
            }
        });

        addDrugButton = (TextView) findViewById(R.id.visit_drugs_add);
        addDrugButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDrugDialog();
            }
        });

        addVisitButton = (TextView) findViewById(R.id.add_to_visits);
        deleteVisitButton = (TextView) findViewById(R.id.delete_visit);


        String target = getIntent().getStringExtra("target");
        // Any target other than insert is edit mode and needs visitId as a numeric string extra.
        if (!target.equals("insert")) {
            isNewVisit = false;
            visitId = Integer.parseInt(getIntent().getStringExtra("visitId"));

            deleteVisitButton.setVisibility(View.VISIBLE);
            loadVisit();
        }

        addVisitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Save needs a real doctor: position 0 is the placeholder and the last position is
                // the new doctor entry.
                if (doctors.size() == 0 || doctorSpinner.getSelectedItemPosition() == 0 ||
                        doctorSpinner.getSelectedItemPosition() == doctorNames.size() - 1) {
                    Toast.makeText(VisitAddActivity.this, "ابتدا باید دکتر را وارد نمایید", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Without activation a visit is saved only while the store has no visits, so the
                // first visit goes through but later inserts or updates only show a message.
                if(profileStore.isActivated() || !visitStore.hasVisits()) {


                    if (isNewVisit) {

                        // Spinner position minus one gives the doctor's index; position 2 maps to
                        // doctors.get(1).
                        visitStore.insertVisit(doctors.get(doctorSpinner.getSelectedItemPosition() - 1).getId(),
                                causeInput.getText().toString(), diagnosisInput.getText().toString(), visitDate.getTime(), visitDrugs,
                                profileStore.getProfile().getId());
                        finish();
                    } else {
                        visitStore.updateVisit(visitId, doctors.get(doctorSpinner.getSelectedItemPosition() - 1).getId(),
                                causeInput.getText().toString(), diagnosisInput.getText().toString(), visitDate.getTime(), visitDrugs,
                                profileStore.getProfile().getId());
                        finish();
                    }
                }else {
                    Toast.makeText(VisitAddActivity.this, "برای استفاده از این امکانات لطفا برنامه را خریداری نمایید.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        deleteVisitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDelete();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Compares counts only, so the spinner is rebuilt when the number of doctors changed while
        // away, for example after the doctor list, but a change that keeps the count leaves the
        // old names shown.
        List<Doctor> newList = doctorRepository.reload();
        if (newList.size() != doctors.size()) {
            loadDoctors();
        }

    }

}
