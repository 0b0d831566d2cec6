/*
 * Lists stored reminders and lets the user add, edit or delete one through a single dialog. After
 * each change it reloads the list from the store. showReminderDialog is the hub: position -1 opens
 * it empty for a new reminder, while a list position fills it from that reminder and shows a
 * delete button. Tapping the date opens the date picker, and onDateSet then chains the time
 * picker; both write into the shared pickedDate, which the save handler reads. Every store write
 * is followed by refreshList, which reloads reminders and builds a fresh adapter, so list
 * positions always index the newly loaded list.
 */
package com.pelrezo.medicalrecords;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrezo.medicalrecords.Adaptor.ReminderListAdapter;
import com.pelrezo.medicalrecords.repository.ProfileRepository;
import com.pelrezo.medicalrecords.repository.ReminderRepository;
import com.pelrezo.medicalrecords.model.Reminder;
import com.pelrezo.medicalrecords.ui.MainMenu;
import com.pelrezo.medicalrecords.ui.ReferenceData;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.RadialPickerLayout;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * onDateSet and onTimeSet below receive the picked day and then the picked hour and minute;
 * together they fill pickedDate and dateText for the open dialog.
 */
public class ReminderListActivity extends Activity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener{

    /**
     * Backing list for the adapter; positions passed to showReminderDialog index into it, so it
     * must be the list last handed to the adapter.
     */
    private ArrayList<Reminder> reminders;
    private ListView reminderList;
    private ReminderListAdapter reminderAdapter;

    private TextView monthText;
    private TextView dayText;

    private com.mohamadamin.persianmaterialdatetimepicker.a.b currentDate;
    /**
     * Date and time being edited in the open dialog: reset when a dialog opens, replaced by
     * onDateSet, adjusted by onTimeSet and read by the save handler.
     */
    private com.mohamadamin.persianmaterialdatetimepicker.a.b pickedDate;
    /**
     * Points at the date label of whichever reminder dialog was opened last, so the picker
     * callbacks update that dialog.
     */
    TextView dateText ;
    ImageView insertButton ;

    private ReferenceData constants;
    private ReminderRepository reminderStore;
    private ProfileRepository profileStore;
    private MainMenu navigationMenu;

    private ImageView menuButton;
    private ImageView helpButton;

    private void updateReminder(int id,String title,String note,Date date){
        reminderStore.updateReminder(id,title,note,date);
        refreshList();
    }
    private void addReminder(String title,String note,Date date){
        reminderStore.insertReminder(title,note,date,profileStore.getProfile().getId());
        refreshList();
    }
    /**
     * Rebuilds the adapter rather than notifying the old one, so the view shows exactly what the
     * store returned after any insert, update or delete.
     */
    private void refreshList(){
        loadReminders();
        reminderAdapter = new ReminderListAdapter(this, reminders);
        reminderList.setAdapter(reminderAdapter);
    }
    private void deleteReminder(int reminderId){
        reminderStore.deleteReminder(reminderId);
        refreshList();
    }

    private void loadReminders() {
        this.reminders = reminderStore.getReminders();
    }

    public void showDatePicker(){

        // Seeds the picker from pickedDate, so an edited reminder opens on its stored value.
        DatePickerDialog dpd = DatePickerDialog.newInstance(this, pickedDate.b(), pickedDate.c(), pickedDate.e());
        dpd.show(getFragmentManager(), "Datepickerdialog");


    }

    String calendarUri = "content://com.android.calendar/" ;
    /**
     * A negative position means a new reminder; zero or more means an edit of
     * reminders.get(position).
     */
    public void showReminderDialog(final int position){
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.insert_reminder);

        final EditText titleInput = (EditText) dialog.findViewById(R.id.reminder_text);
        final EditText noteInput = (EditText) dialog.findViewById(R.id.reminder_note);
        dateText = (TextView) dialog.findViewById(R.id.reminder_date);

        // Starts from a fresh value so a new reminder does not inherit the date picked in an
        // earlier dialog; for edits it is overwritten further down.
        pickedDate = new com.mohamadamin.persianmaterialdatetimepicker.a.b();
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });
        final CheckBox addToCalendarBox = (CheckBox) dialog.findViewById(R.id.add_to_calendar) ;
        TextView saveButton =(TextView)dialog.findViewById(R.id.add_to_reminder);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs a profile id because addReminder stores the reminder under it; with
                // no id the dialog stays open and a message is shown.
                if(profileStore.getProfile().getId() == null){
                    Toast.makeText(ReminderListActivity.this,"لطفا ابتدا اطلاعات پروفایل را کامل نمیایید!",Toast.LENGTH_SHORT).show();
                }else {
                    if (titleInput.getText() == null || titleInput.getText().equals("") || titleInput.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "مقداری وارد نشد.", Toast.LENGTH_SHORT).show();
                    } else {
                        // Uses the same position rule as showReminderDialog: -1 inserts, otherwise
                        // it updates the reminder at that index of the current list.
                        if (position < 0)
                            addReminder(titleInput.getText().toString(), noteInput.getText().toString(), pickedDate.getTime());
                        else
                            updateReminder(reminders.get(position).getId(), titleInput.getText().toString(), noteInput.getText().toString(), pickedDate.getTime());
                        // The calendar intent is sent only after the local save, with the same
                        // title, note and time.
                        if (addToCalendarBox.isChecked())
                            addToCalendar(titleInput.getText().toString(), pickedDate.getTime(), noteInput.getText().toString());
                        dialog.cancel();
                    }
                }
            }
        });
        // Edit mode only: prefill the fields, take the reminder's date into pickedDate and show
        // the delete button, which stays hidden for new reminders.
        if(position >=0 ){
            final Reminder reminder = reminders.get(position);
            titleInput.setText(reminder.getTitle() + "");
            noteInput.setText(reminder.getNote());
            pickedDate = reminder.getPersianCalendar();
            dateText.setText(pickedDate.j());

            TextView deleteButton = (TextView) dialog.findViewById(R.id.delete_reminder);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletes by the id captured when the dialog opened, not by position, then
                    // refreshes the list.
                    deleteReminder(reminder.getId());
                    dialog.cancel();
                }
            });
        }
            dialog.show();

    }
    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        pickedDate =new com.mohamadamin.persianmaterialdatetimepicker.a.b();
        pickedDate.a(year,monthOfYear,dayOfMonth);
        dateText.setText(pickedDate.j());
        // Chains the time picker right after the date, seeded from the hour and minute of the new
        // pickedDate.
        TimePickerDialog tpd = TimePickerDialog.newInstance(this, pickedDate.getTime().getHours(), pickedDate.getTime().getMinutes(), false);
        tpd.show(getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // Only the minute and hour change; the day set in onDateSet stays.
        pickedDate.set(Calendar.MINUTE,minute);
        pickedDate.set(Calendar.HOUR_OF_DAY,hourOfDay);
        dateText.setText(pickedDate.j());
    }

    /**
     * Hands the event to the calendar app that handles the insert intent; this code writes nothing
     * to the calendar itself. For a beginTime of 1,000,000 ms the endTime is 1,000,000 + 3,600,000
     * = 4,600,000 ms.
     */
    public void addToCalendar(String title,Date date,String note){
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra("title", title); // the name for this event
        intent.putExtra("description", note); // the details for this event

        intent.putExtra("beginTime",  date.getTime()); // time of event to begin

        intent.putExtra("endTime", date.getTime() + 60 * 60 * 1000); // duration is one hour
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_list);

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
                Intent intent = new Intent(ReminderListActivity.this, HelpActivity.class);
                startActivity(intent);
            }

        });

        constants = new ReferenceData();
        reminderStore = new ReminderRepository(this);
        profileStore = new ProfileRepository(this);


        dayText = (TextView) findViewById(R.id.dayofdate);
        monthText = (TextView) findViewById(R.id.monthofdate);

        // Built from the current time once at creation; it feeds the day and month header and is
        // not updated later here.
        currentDate =new com.mohamadamin.persianmaterialdatetimepicker.a.b(new Date().getTime());

        dayText.setText(currentDate.e() + "");
        monthText.setText(currentDate.d());


        insertButton = (ImageView) findViewById(R.id.insertButton);
        insertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 opens the dialog in insert mode.
                showReminderDialog(-1);
            }
        });

        reminderList = (ListView) findViewById(R.id.list);
        reminderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                showReminderDialog(position);
            }
        });

        // Initial load; it needs the stores created above.
        refreshList();
    }


}
