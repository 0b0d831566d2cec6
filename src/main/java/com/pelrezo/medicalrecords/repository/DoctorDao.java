/*
 * Loads, looks up and changes doctors in the doctors table. The first getAll reads every row into
 * the doctors list, and later calls return that same list. findById searches that list. insert,
 * update and delete write straight to the database and leave the list as it was, so a caller sees
 * their effect only after reload().
 */
package com.pelrezo.medicalrecords.repository;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrezo.medicalrecords.data.MedicalRecordDatabase;
import com.pelrezo.medicalrecords.model.Doctor;
import com.pelrezo.medicalrecords.model.DoctorType;
import com.pelrezo.medicalrecords.ui.ReferenceData;

import java.util.ArrayList;

public class DoctorDao {
	private ReferenceData constants = new ReferenceData();
	private ArrayList<DoctorType> categories = null;
	private Activity activity = null;
	// Cached after the first load; reload() clears it
	private ArrayList<Doctor> doctors = null;
	
	public DoctorDao( Activity activity)
	{
		this.activity = activity;
	}
	
	
	/**
	 * It loads the list first if needed, then scans all of it. It returns null when no doctor has
	 * the id. If several share an id, the last one wins, because the loop does not stop early.
	 */
	public Doctor findById(int id )
	{
		if(doctors == null)
			getAll();
		
		Doctor d = null;
		for (Doctor doctor: doctors)
		{
			if(doctor.getId()==id)
			{
				d = doctor;
			}
		}
		return d;
	}
	
    public ArrayList<Doctor> getAll()
    {
    	// Callers get the same list instance, not a copy.
    	if(doctors != null)
    		return doctors;

    	 SQLiteDatabase db;
		db = MedicalRecordDatabase.getInstance(activity).getReadableDatabase();
         doctors= new ArrayList<Doctor> ();
         

          Cursor c = db.rawQuery("SELECT * FROM doctors", null);
         
          
          while(c.moveToNext())
          {
        	  Doctor obj = new Doctor();
        	  
        	  obj.setId(c.getInt(c.getColumnIndex("_id")));
        	  
        	  obj.setName(c.getString(c.getColumnIndex("name")));
        	  
        	  obj.setPhone(c.getString(c.getColumnIndex("tel")));
        	  
        	  obj.setCode(c.getString(c.getColumnIndex("code")));
        	  
        	  obj.setParvand(c.getString(c.getColumnIndex("parvande")));
        	  
        	  obj.setAddress(c.getString(c.getColumnIndex("address")));
        	  
        	  int categoryId = c.getInt(c.getColumnIndex("category"));
        	  obj.setTypeId(categoryId);
        	  // The stored category number is also used to look up the doctor's type in
        	  // ReferenceData's doctor types.
        	  obj.setDoctorType(constants.getDoctorTypes().get(categoryId));
        	  
        	  obj.setTime(c.getLong(c.getColumnIndex("userId")));
        	  

        	  doctors.add(obj );
          }
          c.close();
          return doctors;
    }
    

    public void update(int id , String name, String tel,String code, String parvand,String address,int type)
    {
    	 SQLiteDatabase db;
 		db = MedicalRecordDatabase.getInstance(activity).getWritableDatabase();
  
 		String sql = "UPDATE doctors set name = ?, tel = ?, code = ?, parvande = ?, address = ?, category = ? WHERE _id = ?";
  		// insert and update bind arguments in the column order that getAll reads, so keep these
  		// three methods in step.
  		db.execSQL(sql, new Object[]{name, tel, code, parvand, address, type, id});
    }
    
    /**
     * Arguments are bound in the table's column order: name, tel, code, parvande, address,
     * category, userId.
     */
    public void insert(String name, String tel,String code, String parvand,String address,int type,   long userId)
    {
    	 SQLiteDatabase db;
  		db = MedicalRecordDatabase.getInstance(activity).getWritableDatabase();
   
  		db.execSQL("INSERT INTO doctors VALUES (null,?,?,?,?,?,?,?);",
  				new Object[]{name, tel, code, parvand, address, type, userId});
    }

	/**
	 * Dropping the cached list makes getAll query the table again. This is how changes made
	 * through insert, update or delete become visible.
	 */
	public ArrayList<Doctor> reload() {
		doctors = null;
		return getAll();
	}

	/**
	 * id is an int, so joining it into the SQL needs no quoting.
	 */
	public void delete(int id) {
		SQLiteDatabase db;
  		db = MedicalRecordDatabase.getInstance(activity).getWritableDatabase();
  		String sql = "DELETE FROM doctors"+ " WHERE _id = " + id + " ;";
  		db.execSQL(sql);
	}
}
