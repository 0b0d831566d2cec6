/*
 * Stores blood-sugar readings in the bloodsugar table. query() turns each row into a BloodSugar,
 * parsing the stored date text and wrapping it in a b object. getAll, getLastWeek and getLastMonth
 * build SQL and pass it to query(). update and insert write through the shared helper, formatting
 * dates with ReferenceData.
 */
package com.pelrezo.medicalrecords.repository;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrezo.medicalrecords.data.MedicalRecordDatabase;
import com.pelrezo.medicalrecords.model.BloodSugar;
import com.pelrezo.medicalrecords.ui.ReferenceData;
import com.mohamadamin.persianmaterialdatetimepicker.a.b;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BloodSugarDao {

	private ReferenceData formatter = new ReferenceData();
	
	
	Activity activity;
	public BloodSugarDao(Activity activity)
	{
	this.activity = activity;
	}
public ArrayList<BloodSugar> getAll()
{
	return query("SELECT * FROM bloodsugar ORDER BY date DESC" );
}

/**
 * The rows come back in the order the SQL sets. An empty result gives an empty list.
 */
public ArrayList<BloodSugar> query(String sql )
{
	 SQLiteDatabase db;
		 db = MedicalRecordDatabase.getInstance(activity).getReadableDatabase();
     ArrayList<BloodSugar> myList= new ArrayList<BloodSugar> ();
     

      Cursor c = db.rawQuery(sql, null);
      
      
      while(c.moveToNext())
      {
    	  BloodSugar obj = new BloodSugar();
    	  
    	  obj.setId(c.getInt(c.getColumnIndex("_id")));
    	  
    	  
    	  obj.setValue(c.getFloat(c.getColumnIndex("sugar")));
    	  
    	  
    	  b persianCal = new b();
    	  
    	  String dateText = c.getString(c.getColumnIndex("date"));

    	  
    	  SimpleDateFormat sdf = new SimpleDateFormat(
    			          "yyyy-MM-dd HH:mm:ss");
    	  
    	  
    	  Date date = null;
    	  try {
			// On a ParseException the trace is printed and date stays null, and that null is what
			// reaches setDate and setTime.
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

/**
 * The cutoff is exactly seven days before now. Rows are compared as date strings, which sort by
 * time because the pattern is fixed-width, year first.
 */
public ArrayList<BloodSugar> getLastWeek()
{
	
	Calendar calendar = Calendar.getInstance();
	calendar.setTime(new Date());
	calendar.add(Calendar.DAY_OF_YEAR, -7);
	Date cutoff = calendar.getTime();
	
	
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	
	String cutoffText = simpleDateFormat.format(cutoff);
	
	return query("SELECT * FROM bloodsugar WHERE date > \"" + cutoffText +"\"" +
			"  ORDER BY date DESC" );
}

/**
 * Subtracting one month clamps the day when the earlier month is shorter. For example, the 31st
 * becomes the 30th.
 */
public ArrayList<BloodSugar> getLastMonth()
{
	
	Calendar calendar = Calendar.getInstance();
	calendar.setTime(new Date());
	calendar.add(Calendar.MONTH, -1);
	Date cutoff = calendar.getTime();
	
	
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	
	String cutoffText = simpleDateFormat.format(cutoff);
	
	return query("SELECT * FROM bloodsugar WHERE date > \"" + cutoffText +"\"" +
			"  ORDER BY date DESC" );
}


public void delete(int id)
{
	 SQLiteDatabase db;
		db = MedicalRecordDatabase.getInstance(activity).getWritableDatabase();
    db.delete("bloodsugar", "_id="+id, null);
}

/**
 * The sugar value, note and date are replaced. userId is left unchanged.
 */
public void update(int id,Float sugar ,String note, Date date )
{
	SQLiteDatabase db;
	db = MedicalRecordDatabase.getInstance(activity).getWritableDatabase();
	
	ContentValues values = new ContentValues();
	values.put("sugar", sugar);
    values.put("note",note);
    values.put("date", formatter.formatDate(date));
    
    db.update("bloodsugar", values, "_id="+id, null);
    
}

public void insert(Float sugar,String note, Date date,long userId )
{
	SQLiteDatabase db;
	db = MedicalRecordDatabase.getInstance(activity).getWritableDatabase();
	
	// The values fill sugar, note, date and userId in their declared order. The leading null lets
	// SQLite assign _id.
	db.execSQL("INSERT INTO bloodsugar VALUES (null,?,?,?,?);",
			new Object[]{sugar, note, formatter.formatDate(date), userId});
}
}
