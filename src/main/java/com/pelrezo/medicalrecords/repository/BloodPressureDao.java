/*
 * Reads and writes blood-pressure rows in the bloodpressure table. All queries go through query(),
 * which maps each cursor row to a BloodPressure, parses the stored date text and wraps that date
 * in a b object. getLastWeek and getLastMonth compute a cutoff from the current time and filter
 * rows by comparing date strings. Writes open the shared helper's writable database and format
 * dates through ReferenceData.
 */
package com.pelrezo.medicalrecords.repository;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrezo.medicalrecords.data.MedicalRecordDatabase;
import com.pelrezo.medicalrecords.model.BloodPressure;
import com.pelrezo.medicalrecords.ui.ReferenceData;
import com.mohamadamin.persianmaterialdatetimepicker.a.b;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BloodPressureDao {
	private ReferenceData formatter = new ReferenceData();
	
	Activity activity;
	public BloodPressureDao( Activity activity)
	{
		this.activity = activity;
	}
    public ArrayList<BloodPressure> getAll()
    {
    	return query("SELECT * FROM bloodpressure ORDER BY date DESC" );
    }
    
    /**
     * Returns rows newer than seven days before the current moment, with the time of day kept,
     * newest first.
     */
    public ArrayList<BloodPressure> getLastWeek()
    {
    	
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(new Date());
    	calendar.add(Calendar.DAY_OF_YEAR, -7);
    	Date cutoff = calendar.getTime();
    	
    	
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
    			"yyyy-MM-dd HH:mm:ss");
    	
		String cutoffText = simpleDateFormat.format(cutoff);
    	
    	// The comparison is between strings. It orders by time only because "yyyy-MM-dd HH:mm:ss"
    	// is fixed-width and runs from largest unit to smallest.
    	return query("SELECT * FROM bloodpressure WHERE date > \"" + cutoffText +"\"" +
    			"  ORDER BY date DESC" );
    }
    
    /**
     * Calendar.add with MONTH clamps the day. For example, run on the 31st of a month that follows
     * a 30-day month, the cutoff falls on the 30th.
     */
    public ArrayList<BloodPressure> getLastMonth()
    {
    	
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(new Date());
    	calendar.add(Calendar.MONTH, -1);
    	Date cutoff = calendar.getTime();
    	
    	
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
    			"yyyy-MM-dd HH:mm:ss");
    	
		String cutoffText = simpleDateFormat.format(cutoff);
    	
    	return query("SELECT * FROM bloodpressure WHERE date > \"" + cutoffText +"\"" +
    			"  ORDER BY date DESC" );
    }
    
    /**
     * Runs any SELECT on bloodpressure and returns the rows in cursor order, so the caller's ORDER
     * BY decides the list order. It returns an empty list when nothing matches.
     */
    public ArrayList<BloodPressure> query(String sql )
    {
    	 SQLiteDatabase db;
 		 db = MedicalRecordDatabase.getInstance(activity).getReadableDatabase();
         ArrayList<BloodPressure> myList= new ArrayList<BloodPressure> ();
         

          Cursor c = db.rawQuery(sql, null);
          
          
          while(c.moveToNext())
          {
        	  BloodPressure obj = new BloodPressure();
        	  
        	  obj.setId(c.getInt(c.getColumnIndex("_id")));
        	  
        	  obj.setFrom(c.getFloat(c.getColumnIndex("fromP")));
        	  
        	  obj.setTo(c.getFloat(c.getColumnIndex("toP")));
        	  
        	  String dateText = c.getString(c.getColumnIndex("date"));

        	  
        	  SimpleDateFormat sdf = new SimpleDateFormat(
        			          "yyyy-MM-dd HH:mm:ss");
        	  
        	  
        	  
        	  b persianCal = new b();
        	  
        	  // If the stored text does not match the pattern, the stack trace is printed and date
        	  // stays null. That null is then passed to setDate and setTime as is.
        	  Date date = null;
        	  try {
				date = sdf.parse(dateText);
			} catch (ParseException e) {
				
				e.printStackTrace();
			} 
        	  
        	  obj.setDate(date );
        	  persianCal.setTime(date);
        	  obj.setPersianCalendar(persianCal);
        	  
        	  obj.setNote(c.getString(c.getColumnIndex("note")));
        	  
        	  obj.setTime(c.getLong(c.getColumnIndex("userId")));
        	  
 
        	  myList.add(obj );
          }
          c.close();
          return myList;
    }
    
    public void delete(int id)
    {
   	    SQLiteDatabase db;
		db = MedicalRecordDatabase.getInstance(activity).getWritableDatabase();
	    db.delete("bloodpressure", "_id="+id, null);
    }
    
    /**
     * Only fromP, toP, note and date are rewritten. userId keeps its stored value.
     */
    public void update(int id,Float from, Float to,String note, Date date )
    {
    	SQLiteDatabase db;
		db = MedicalRecordDatabase.getInstance(activity).getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("fromP", from);
	    values.put("toP",to);
	    values.put("note",note);
	    values.put("date", formatter.formatDate(date));
	    
	    db.update("bloodpressure", values, "_id="+id, null);
	    
    }
    
    public void insert(Float from, Float to,String note, Date date,long userId )
    {
    	SQLiteDatabase db;
		db = MedicalRecordDatabase.getInstance(activity).getWritableDatabase();
		
		// The arguments follow the table's column order: fromP, toP, note, date, userId.
		db.execSQL("INSERT INTO bloodpressure VALUES (null,?,?,?,?,?);",
				new Object[]{from, to, note, formatter.formatDate(date), userId});
    }
}
