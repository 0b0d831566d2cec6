/*
 * Loads blood pressure readings from BloodPressureDao into a ListView through
 * BloodPressureListAdapter and reloads the whole list after every insert, update, delete or tab
 * change. refreshList always replaces records and the adapter together, and showRecordDialog
 * indexes records by list position, so a row tap edits the reading shown in that row. The open
 * dialog keeps its chosen moment in pickedDate and its label in dateView, fields shared with the
 * picker callbacks: onDateSet swaps in a new value and opens the time picker, whose onTimeSet then
 * sets hour and minute. Adding needs a saved profile id; editing and deleting do not.
 */
package com.pelrezo.medicalrecords;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrezo.medicalrecords.Adaptor.BloodPressureListAdapter;
import com.pelrezo.medicalrecords.model.BloodPressure;
import com.pelrezo.medicalrecords.repository.BloodPressureDao;
import com.pelrezo.medicalrecords.repository.ProfileRepository;
import com.pelrezo.medicalrecords.ui.MainMenu;
import com.mohamadamin.persianmaterialdatetimepicker.a.b;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.RadialPickerLayout;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Lists blood pressure readings filtered by tab (all, last week, last month) and uses one dialog
 * to add, edit and delete them, as BloodSugarListActivity does for blood sugar.
 */
public class BloodPressureListActivity extends Activity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * Holds whatever refreshList last loaded for the current tab; positions given to
     * showRecordDialog index into it.
     */
    private ArrayList<BloodPressure> records;
    private ListView bloodPressureList;
    private BloodPressureListAdapter adapter;
    /**
     * Written by showRecordDialog, onDateSet and onTimeSet and read when the add button is tapped,
     * so the value saved is the last one picked in the open dialog.
     */
    private b pickedDate;
    /**
     * Points at the date label of the most recently opened dialog; both picker callbacks write
     * their result into it.
     */
    private TextView dateView;
    private BloodPressureDao bloodPressureDao;
    private ProfileRepository profileDao;
    private TextView allTab;
    private TextView weekTab;
    private TextView monthTab;
    /**
     * The ViewMode type is declared in BloodSugarListActivity and shared with this screen.
     */
    private BloodSugarListActivity.ViewMode viewMode;
    private MainMenu navigationMenu;

    /**
     * The chosen tab gets the filled background with dark text, the other two the outline
     * background with white text. Picking the mode already shown does nothing.
     */
    private void setViewMode(BloodSugarListActivity.ViewMode mode) {
        if (mode == viewMode)
            return;
        viewMode = mode;
        refreshList();
        // The nested conditional matches the tab to the mode; any value other than all or week
        // falls through to monthTab.
        TextView chosenTab = mode == BloodSugarListActivity.ViewMode.all ? allTab
                : mode == BloodSugarListActivity.ViewMode.week ? weekTab : monthTab;
        for (TextView tab : new TextView[]{allTab, weekTab, monthTab}) {
            boolean chosen = tab == chosenTab;
            tab.setBackgroundResource(chosen ? R.drawable.eddit_text_background_white : R.drawable.eddit_text_white);
            tab.setTextColor(getResources().getColor(chosen ? R.color.black_divider : R.color.white));
        }
    }

    /**
     * A reading is stored under the profile's id; with no saved profile only a toast appears.
     */
    private void addRecord(Float from, Float to, String note, Date date) {
        // A null id takes the toast branch and stores nothing; otherwise the boxed id is unboxed
        // with longValue for the insert.
        if (profileDao.getProfile().getId() == null) {
            Toast.makeText(BloodPressureListActivity.this, "لطفا ابتدا اطلاعات پروفایل را کامل نمیایید!", Toast.LENGTH_SHORT).show();
        } else {
            bloodPressureDao.insert(from, to, note, date, profileDao.getProfile().getId().longValue());
            refreshList();
        }
    }

    /**
     * Replaces records together with the adapter, so dialog positions index the rows shown.
     */
    private void refreshList() {
        // Any mode other than week or month, null included, loads every reading.
        if (viewMode == BloodSugarListActivity.ViewMode.week)
            records = bloodPressureDao.getLastWeek();
        else if (viewMode == BloodSugarListActivity.ViewMode.month)
            records = bloodPressureDao.getLastMonth();
        else
            records = bloodPressureDao.getAll();
        // Building a new adapter over the freshly loaded list keeps adapter and records on the
        // same list object, which showRecordDialog relies on.
        adapter = new BloodPressureListAdapter(BloodPressureListActivity.this, records);
        bloodPressureList.setAdapter(adapter);
    }

    public void showDatePicker() {
        // The picker is seeded from pickedDate, so for an edit it opens on the stored reading's
        // day; the same fragment tag is reused for the time picker in onDateSet.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(BloodPressureListActivity.this, pickedDate.b(), pickedDate.c(), pickedDate.e());
        datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
    }

    /**
     * A negative position opens an empty dialog for a new reading; zero or more edits
     * records.get(position) and shows its delete button.
     */
    public void showRecordDialog(final int position) {
        // Each call builds a new dialog; its views and listeners live only as long as that dialog.
        final Dialog dialog = new Dialog(BloodPressureListActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.insert_bloodpressure);

        final EditText fromInput = (EditText) dialog.findViewById(R.id.bloodpressure_from);
        final EditText toInput = (EditText) dialog.findViewById(R.id.bloodpressure_to);
        final EditText noteInput = (EditText) dialog.findViewById(R.id.bloodpressure_note);
        dateView = (TextView) dialog.findViewById(R.id.bloodpressure_date);
        // A new value for a new reading; for an edit it is replaced below by the stored reading's
        // own date before the dialog is shown.
        pickedDate = new b();
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        TextView addTextView = (TextView) dialog.findViewById(R.id.add_to_bloodpressure);
        addTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both numbers must be non-empty while the note may be blank; text that is not a
                // number, such as "12a", fails in parseFloat and gets the same toast, leaving the
                // dialog open.
                if (!fromInput.getText().toString().equals("") && !toInput.getText().toString().equals("")) {
                    Float from, to;
                    try {
                        from = Float.parseFloat(fromInput.getText().toString());
                        to = Float.parseFloat(toInput.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(getApplicationContext(), "مقداری وارد نشد.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A negative position means the dialog was opened from the insert button,
                    // which passes -1.
                    if (position < 0)
                        addRecord(from, to, noteInput.getText().toString(), pickedDate.getTime());
                    else {
                        // Unlike addRecord, an update does not check for a saved profile; it
                        // writes by the id of the reading at this position.
                        bloodPressureDao.update(records.get(position).getId(), from, to, noteInput.getText().toString(), pickedDate.getTime());
                        refreshList();
                    }
                    // The dialog closes only after a successful save; on refused input it stays
                    // open with the typed values.
                    dialog.cancel();
                } else {
                    Toast.makeText(getApplicationContext(), "مقداری وارد نشد.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // For an edit the fields are filled from the stored reading, the "" + concatenation
        // turning the numbers into text.
        if (position >= 0) {
            final BloodPressure bloodPressure = records.get(position);
            fromInput.setText("" + bloodPressure.getFrom());
            toInput.setText("" + bloodPressure.getTo());
            noteInput.setText(bloodPressure.getNote());
            // pickedDate now holds the object the reading returned; onDateSet always replaces it
            // with a new one before onTimeSet changes it in place, so the reading's own date
            // object is never altered.
            pickedDate = bloodPressure.getPersianCalendar();
            dateView.setText(pickedDate.j());
            // The delete button is shown only when editing; it deletes by the reading's id,
            // reloads the list and closes the dialog.
            TextView delete = (TextView) dialog.findViewById(R.id.delete_bloodpressure);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bloodPressureDao.delete(bloodPressure.getId());
                    refreshList();
                    dialog.cancel();
                }
            });
        }
        dialog.show();
    }

    /**
     * Starts from the picked day and chains the time dialog, as in BloodSugarListActivity.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // A new object is created here instead of changing the existing one, so during an edit the
        // reading's own date object stays untouched.
        pickedDate = new b();
        pickedDate.a(year, monthOfYear, dayOfMonth);
        dateView.setText(pickedDate.j());
        // The time picker is chained here, so a time can only be chosen after a day.
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(BloodPressureListActivity.this, pickedDate.getTime().getHours(), pickedDate.getTime().getMinutes(), false);
        timePickerDialog.show(getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hour, int minute) {
        // onTimeSet fires only from the picker opened in onDateSet, so it adjusts the day just
        // picked.
        pickedDate.set(Calendar.MINUTE, minute);
        pickedDate.set(Calendar.HOUR_OF_DAY, hour);
        dateView.setText(pickedDate.j());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_pressure_list);
        navigationMenu = new MainMenu(this);
        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationMenu.show();
            }
        });
        findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BloodPressureListActivity.this, HelpActivity.class));
            }
        });
        // Both data objects are created before the refreshList at the end of onCreate, which needs
        // bloodPressureDao.
        bloodPressureDao = new BloodPressureDao(BloodPressureListActivity.this);
        profileDao = new ProfileRepository(BloodPressureListActivity.this);
        findViewById(R.id.insertButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 selects the new-reading branch of showRecordDialog.
                showRecordDialog(-1);
            }
        });
        allTab = (TextView) findViewById(R.id.all);
        weekTab = (TextView) findViewById(R.id.week);
        monthTab = (TextView) findViewById(R.id.month);
        allTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewMode(BloodSugarListActivity.ViewMode.all);
            }
        });
        weekTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewMode(BloodSugarListActivity.ViewMode.week);
            }
        });
        monthTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewMode(BloodSugarListActivity.ViewMode.month);
            }
        });
        bloodPressureList = (ListView) findViewById(R.id.list);
        bloodPressureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showRecordDialog(position);
            }
        });
        // viewMode is assigned directly rather than through setViewMode, so the tab styling runs
        // only on later clicks that change the mode; the list view must already be found because
        // refreshList sets its adapter.
        viewMode = BloodSugarListActivity.ViewMode.all;
        refreshList();
    }
}
