/*
 * Reads, updates, inserts and deletes rows of medicalRecordReminder through the shared
 * MedicalRecordDatabase instance. Writes turn the Date into text with ReferenceData.formatDate,
 * while getReminders parses that text back with the pattern yyyy-MM-dd HH:mm:ss, so the two must
 * agree for a reminder to round-trip. Each reminder that is read gets both a Date and a calendar
 * object set from that same Date.
 */
package com.pelrezo.medicalrecords.repository;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrezo.medicalrecords.data.MedicalRecordDatabase;
import com.pelrezo.medicalrecords.model.Reminder;
import com.pelrezo.medicalrecords.ui.ReferenceData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ReminderRepository {

    private Activity activity;

    /**
     * The only formatter used by both write paths for the date column.
     */
    private ReferenceData dateFormatter;

    /**
     * Constructor.
     * @param activity
     */
    public ReminderRepository(Activity activity){
        this.activity = activity;
        this.dateFormatter = new ReferenceData();
    }

    /**
     * Read reminders from database.
     * @return The list of reminders.
     */
    public ArrayList<Reminder> getReminders(){
        SQLiteDatabase db = MedicalRecordDatabase.getInstance(this.activity).getReadableDatabase();
        ArrayList<Reminder> reminders = new ArrayList<>();
        // Reads all reminders with no ORDER BY; an empty table gives an empty list.
        Cursor res = db.rawQuery( "SELECT * FROM medicalRecordReminder", null );
        while(res.moveToNext()){
            Reminder reminder = new Reminder();
            reminder.setId(res.getInt(res.getColumnIndex("_id")));
            reminder.setTitle(res.getString(res.getColumnIndex("title")));
            reminder.setNote(res.getString(res.getColumnIndex("description")));
            com.mohamadamin.persianmaterialdatetimepicker.a.b persianCalendar = new com.mohamadamin.persianmaterialdatetimepicker.a.b();
            String dateGet = res.getString(res.getColumnIndex("date"));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date myDate = null;
            try {
                myDate = sdf.parse(dateGet);
            } catch (ParseException e) {
                // If the stored text does not match the pattern, the exception is only printed and
                // myDate stays null, and that null is what reaches setDate and setTime below.
                e.printStackTrace();
            }
            reminder.setDate(myDate);
            persianCalendar.setTime(myDate);
            reminder.setPersianCalendar(persianCalendar);
            // The userId column is read as a long and stored through setTime, the same mapping
            // DrugRepository uses.
            reminder.setTime(res.getLong(res.getColumnIndex("userId")));
            reminders.add(reminder);
        }
        res.close();
        return reminders;
    }

    /**
     * Delete reminder.
     * @param id - reminder id.
     */
    public void deleteReminder(int id){
        SQLiteDatabase db = MedicalRecordDatabase.getInstance(activity).getWritableDatabase();
        // Deletes by _id; an id with no matching row deletes nothing.
        db.delete("medicalRecordReminder", "_id=" + id, null);
    }

    /**
     * Update reminder.
     * @param id
     * @param title
     * @param note
     * @param date
     */
    public void updateReminder(int id, String title, String note, Date date) {
        SQLiteDatabase db = MedicalRecordDatabase.getInstance(this.activity).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("description", note);
        values.put("date",this.dateFormatter.formatDate(date));
        // ContentValues binds title, note and date as arguments, only id is spliced into the where
        // clause, and userId is left unchanged.
        db.update("medicalRecordReminder", values, "_id=" + id, null);
    }

    /**
     * Insert a reminder record.
     * @param title
     * @param note
     * @param date
     * @param userId
     */
    public void insertReminder(String title,String note,Date date,long userId){
        SQLiteDatabase db = MedicalRecordDatabase.getInstance(this.activity).getWritableDatabase();
        // Column order is auto _id, title, description, date, userId. The formatted date is quoted
        // into the SQL text while title and note are bound, with a null turned into the text
        // "null" by String.valueOf.
        db.execSQL("INSERT INTO medicalRecordReminder VALUES " +
                "(null,?,?,\"" + this.dateFormatter.formatDate(date) +"\"," + userId + ");",
                new Object[]{String.valueOf(title), String.valueOf(note)});
    }
}
