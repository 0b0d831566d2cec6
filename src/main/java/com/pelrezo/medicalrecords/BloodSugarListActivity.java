/*
 * Shows stored blood sugar readings in a list, which one of three tabs fills from the DAO (all,
 * last week or last month), and opens a dialog to add, edit or delete a reading. onCreate wires
 * the menu, help, insert button, tabs and list, then shows every record. Each write (addRecord,
 * updateRecord, deleteRecord) goes through the DAO and then through refreshList, which reloads
 * whichever view viewMode names, so records is the list behind the adapter on screen and a click
 * position can index it. Date and time choices run from showDatePicker to onDateSet to onTimeSet,
 * each writing pickedDate and dateView, which the dialog's save button reads when clicked.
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

import com.pelrezo.medicalrecords.Adaptor.BloodSugarListAdapter;
import com.pelrezo.medicalrecords.model.BloodSugar;
import com.pelrezo.medicalrecords.repository.BloodSugarDao;
import com.pelrezo.medicalrecords.repository.ProfileRepository;
import com.pelrezo.medicalrecords.ui.MainMenu;
import com.pelrezo.medicalrecords.ui.ReferenceData;
import com.mohamadamin.persianmaterialdatetimepicker.a.b;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.RadialPickerLayout;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Lists blood sugar readings filtered by tab (all, last week, last month) and uses one dialog to
 * add, edit and delete them. The activity receives the date and time picker callbacks itself, so
 * the dialog's date state lives in the fields dateView and pickedDate rather than in locals.
 */
public class BloodSugarListActivity  extends Activity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * The list last loaded by a show method. Click positions and the edit dialog index into it, so
     * it must stay the list given to the current adapter.
     */
    private ArrayList<BloodSugar> records;
    private ListView bloodSugarList;
    private BloodSugarListAdapter adapter;
    /**
     * Written by showRecordDialog, onDateSet and onTimeSet. The save button turns its getTime()
     * into the Date stored with the reading.
     */
    private b pickedDate;
    /**
     * Date label of the dialog opened most recently. showRecordDialog reassigns it, and the picker
     * callbacks set its text.
     */
    private TextView dateView;
    private ImageView insertButton;
    private ReferenceData constants;
    private BloodSugarDao bloodSugarDao;
    private ProfileRepository profileDao;
    private TextView allTab;
    private TextView weekTab;
    private TextView monthTab;
    /**
     * Set by each show method, not by setViewMode. onCreate's showAllRecords sets it to all before
     * any tab can be clicked.
     */
    private BloodSugarListActivity.ViewMode viewMode;
    private ImageView menuButton;
    private ImageView helpButton;
    private MainMenu navigationMenu;

    /**
     * Saves the new values for the row with this id, then reloads the current tab's query instead
     * of patching records in place.
     */
    private void updateRecord(int id,Float sugar, String note, Date date){
    bloodSugarDao.update(id,sugar,note,date);
    refreshList();
    }
    /**
     * Does nothing when mode equals viewMode, so clicking the active tab neither reloads nor
     * restyles. Otherwise it loads that tab's records, then gives the chosen tab the white
     * background with dark text and the other two the eddit_text_white background with white text.
     */
    private void setViewMode(BloodSugarListActivity.ViewMode mode){
        if(mode!=viewMode) {
            if (mode == BloodSugarListActivity.ViewMode.all) {
                showAllRecords();
                allTab.setBackgroundResource(R.drawable.eddit_text_background_white);
                allTab.setTextColor(getResources().getColor(R.color.black_divider));
                weekTab.setBackgroundResource(R.drawable.eddit_text_white);
                weekTab.setTextColor(getResources().getColor(R.color.white));
                monthTab.setBackgroundResource(R.drawable.eddit_text_white);
                monthTab.setTextColor(getResources().getColor(R.color.white));
            } else if (mode == BloodSugarListActivity.ViewMode.week) {
                showWeekRecords();
                weekTab.setBackgroundResource(R.drawable.eddit_text_background_white);
                weekTab.setTextColor(getResources().getColor(R.color.black_divider));
                allTab.setBackgroundResource(R.drawable.eddit_text_white);
                allTab.setTextColor(getResources().getColor(R.color.white));
                monthTab.setBackgroundResource(R.drawable.eddit_text_white);
                monthTab.setTextColor(getResources().getColor(R.color.white));
            } else if (mode == BloodSugarListActivity.ViewMode.month) {
                showMonthRecords();
                monthTab.setBackgroundResource(R.drawable.eddit_text_background_white);
                monthTab.setTextColor(getResources().getColor(R.color.black_divider));
                allTab.setBackgroundResource(R.drawable.eddit_text_white);
                allTab.setTextColor(getResources().getColor(R.color.white));
                weekTab.setBackgroundResource(R.drawable.eddit_text_white);
                weekTab.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }
    /**
     * The profile id is stored as the owner of each reading. Without an id nothing is inserted,
     * the list is not reloaded and only a toast is shown.
     */
    private void addRecord(Float sugar, String note,  Date date){
        if(profileDao.getProfile().getId()==null){
            Toast.makeText(BloodSugarListActivity.this,"لطفا ابتدا اطلاعات پروفایل را کامل نمیایید!",Toast.LENGTH_SHORT).show();
        }else {
            bloodSugarDao.insert(sugar, note, date, profileDao.getProfile().getId().longValue());
            refreshList();
        }
    }
    /**
     * Reloads by viewMode. A null viewMode would reload nothing, but onCreate's showAllRecords has
     * set it before any write can happen.
     */
    private void refreshList() {
        if(viewMode== BloodSugarListActivity.ViewMode.all)
            showAllRecords();
        else if(viewMode== BloodSugarListActivity.ViewMode.week)
            showWeekRecords();
        else if(viewMode== BloodSugarListActivity.ViewMode.month)
            showMonthRecords();
    }

    private void deleteRecord(int id) {
        bloodSugarDao.delete(id);
        refreshList();
    }

    /**
     * Each show method sets viewMode, replaces records with a fresh DAO query and builds a new
     * adapter over that same list, so list positions and records stay in step.
     */
    private void showAllRecords() {
        viewMode = BloodSugarListActivity.ViewMode.all;
        records = bloodSugarDao.getAll();
        adapter = new BloodSugarListAdapter(BloodSugarListActivity.this, records);
        bloodSugarList.setAdapter(adapter);
    }

    private void showWeekRecords() {
        viewMode = BloodSugarListActivity.ViewMode.week;
        records = bloodSugarDao.getLastWeek();
        adapter = new BloodSugarListAdapter(BloodSugarListActivity.this, records);
        bloodSugarList.setAdapter(adapter);
    }

    private void showMonthRecords() {
        viewMode = BloodSugarListActivity.ViewMode.month;
        records = bloodSugarDao.getLastMonth();
        adapter = new BloodSugarListAdapter(BloodSugarListActivity.this, records);
        bloodSugarList.setAdapter(adapter);
    }

    public void showDatePicker() {
        // Starts from pickedDate as the open dialog holds it. That is the fresh value for a new
        // reading, the record's stored value when editing, or the last pick after one.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(BloodSugarListActivity.this, pickedDate.b(), pickedDate.c(), pickedDate.e());
        datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
    }

    /**
     * A negative position (the insert button passes -1) opens an empty dialog for a new reading.
     * Zero or more edits records.get(position). dateView and pickedDate are reassigned on every
     * open so the picker callbacks write into the dialog now showing.
     */
    public void showRecordDialog(final int position) {

        final Dialog dialog = new Dialog(BloodSugarListActivity.this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.insert_bloodsugar);

        final EditText sugarInput = (EditText) dialog.findViewById(R.id.bloodsugar_sugar);
        final EditText noteInput = (EditText) dialog.findViewById(R.id.bloodsugar_note);
        // Kept in fields rather than locals because onDateSet and onTimeSet, which belong to the
        // activity, must reach this dialog's label.
        dateView = (TextView) dialog.findViewById(R.id.bloodsugar_date);
        // A new reading is saved with this value when the user never opens the picker.
        pickedDate = new b();

        dateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker();

            }
        });

        TextView addTextView = (TextView) dialog.findViewById(R.id.add_to_bloodsugar);
        addTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty text goes to the toast in the else branch without calling the DAO or
                // closing the dialog.
                if (sugarInput.getText() != null && !sugarInput.getText().equals("") && !sugarInput.getText().toString().equals("")) {
                    // The click reads the pickedDate field at that moment, so it uses whatever
                    // onDateSet, onTimeSet or the edit branch below stored last. Text that is no
                    // number, such as a lone ".", gets the same toast as an empty field.
                    try {
                        // position was captured when the dialog opened, but records.get(position)
                        // runs at click time. Records must therefore still be the list the row was
                        // picked from.
                        if(position<0)
                            addRecord(Float.parseFloat(sugarInput.getText().toString()), noteInput.getText().toString(), pickedDate.getTime());
                        else
                            updateRecord(records.get(position).getId(),Float.parseFloat(sugarInput.getText().toString()), noteInput.getText().toString(), pickedDate.getTime());
                    } catch (NumberFormatException e) {
                        Toast.makeText(getApplicationContext(), "مقداری وارد نشد.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Reached only after a successful parse and save. On a parse failure the
                    // return above keeps the dialog open with the typed text.
                    dialog.cancel();
                } else {
                    Toast.makeText(getApplicationContext(), "مقداری وارد نشد.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Runs after the listeners are attached but before show(). The listeners read pickedDate
        // only when clicked, so the record's own value replaces the fresh instance created above.
        if(position>=0){
            final BloodSugar bloodSugar = records.get(position);
            // String concatenation turns the stored value into editable text.
            sugarInput.setText(""+bloodSugar.getValue());
            noteInput.setText(bloodSugar.getNote());
            pickedDate = bloodSugar.getPersianCalendar();
            dateView.setText(pickedDate.j());
            // The delete link is made visible only when editing. A new reading keeps whatever
            // visibility the layout gives it.
            TextView delete = (TextView) dialog.findViewById(R.id.delete_bloodsugar);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deletes by the id captured when the dialog opened. refreshList reloads the
                    // tab before the dialog closes.
                    deleteRecord(bloodSugar.getId());
                    dialog.cancel();
                }
            });
        }

        dialog.show();
    }

    /**
     * Chooses which DAO query fills the list. setViewMode and refreshList both branch on it.
     */
    public enum ViewMode{
        all , week , month
    }

    /**
     * Replaces pickedDate with a new instance, so any hour and minute chosen earlier are dropped.
     * The time dialog shown next starts from the new value's hours and minutes. Both pickers use
     * the same fragment tag.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        pickedDate = new b();
        pickedDate.a(year, monthOfYear, dayOfMonth);
        // The label shows the picked date before any time is chosen, and onTimeSet updates it
        // again.
        dateView.setText(pickedDate.j());
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(BloodSugarListActivity.this, pickedDate.getTime().getHours(), pickedDate.getTime().getMinutes(), false);
        timePickerDialog.show(getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Reached only from the time dialog opened in onDateSet, so pickedDate already holds the
     * picked date. Hour and minute are written into it with Calendar field constants.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hour, int minute) {
        pickedDate.set(Calendar.MINUTE, minute);
        pickedDate.set(Calendar.HOUR_OF_DAY, hour);
        dateView.setText(pickedDate.j());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content must be set before the findViewById calls below, which look up views in this
        // layout.
        setContentView(R.layout.activity_blood_sugar_list);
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
                Intent intent = new Intent(BloodSugarListActivity.this, HelpActivity.class);
                startActivity(intent);
            }
        });
        constants = new ReferenceData();
        // Both repositories are created before showAllRecords and before any dialog can save, as
        // those paths use them.
        bloodSugarDao = new BloodSugarDao(BloodSugarListActivity.this);
        profileDao = new ProfileRepository(BloodSugarListActivity.this);
        insertButton = (ImageView) findViewById(R.id.insertButton);
        insertButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any negative value selects the add branch of showRecordDialog. -1 is the one
                // used.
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
        monthTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setViewMode(BloodSugarListActivity.ViewMode.month);
            }
        });
        weekTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setViewMode(BloodSugarListActivity.ViewMode.week);
            }
        });
        bloodSugarList = (ListView) findViewById(R.id.list);
        bloodSugarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter position indexes records directly, since records is the list behind
                // the current adapter.
                showRecordDialog(position);
            }
        });
        // setViewMode is not called here, so no tab is restyled at start. Only viewMode and the
        // list are set.
        showAllRecords();
    }
}
