/*
 * Stores a single user profile row in medicalRecordProfile and reads it back into a Prescription.
 * saveProfile and saveToken both call getProfile first and choose between INSERT and UPDATE by
 * whether the stored name is null, empty or a single space. saveToken writes 1920 into the status
 * column, and isActivated reports true only when getProfile reads that value back from status.
 */
package com.pelrezo.medicalrecords.repository;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrezo.medicalrecords.data.MedicalRecordDatabase;
import com.pelrezo.medicalrecords.model.Prescription;

/**
 * Keeps the profile in medicalRecordProfile, and reads it back as a Prescription.
 */
public class ProfileRepository {

    /**
     * Activity.
     */
    private Activity activity;

    /**
     * Constructor used to instantiates the object.
     * @param activity
     */
    public ProfileRepository(Activity activity){
        this.activity = activity;
    }

    /**
     * Get profile from database.
     * @return The profile, empty if none is stored.
     */
    public Prescription getProfile(){
        SQLiteDatabase db = MedicalRecordDatabase.getInstance(this.activity).getReadableDatabase();
        Cursor res = db.rawQuery( "SELECT * FROM medicalRecordProfile", null );
        Prescription profile = new Prescription();
        int rows = res.getCount();
        // When the table is empty, the returned Prescription is the freshly constructed one, with
        // no setter called on it.
        if(rows > 0) {
            // Every row overwrites the same object, so with several rows the last one read wins.
            while(res.moveToNext()){
                profile.setId(res.getLong(res.getColumnIndex("_id")));
                profile.setName(res.getString(res.getColumnIndex("name")));
                profile.setWeight(res.getString(res.getColumnIndex("weight")));
                profile.setHeight(res.getString(res.getColumnIndex("height")));
                profile.setAllergy(res.getString(res.getColumnIndex("alergy")));
                // bloodtype is read as a double and truncated to int, so 3.0 becomes 3.
                profile.setBloodType((int) res.getDouble(res.getColumnIndex("bloodtype")));
                profile.setTimesPerDay(res.getInt(res.getColumnIndex("status")));
            }
        }
        return profile;
    }

    public void saveToken(String token){
        SQLiteDatabase db = MedicalRecordDatabase.getInstance(this.activity).getWritableDatabase();
        Prescription profile = this.getProfile();
        // A name that is null, "" or " " counts as no profile, so a new row is inserted with _id 0
        // and the token as its only bound value; otherwise token and status are updated on the
        // existing _id.
        if(profile.getName() == null || profile.getName().equals("") || profile.getName().equals(" ")){
            db.execSQL("INSERT INTO medicalRecordProfile VALUES " +
                    "(0,\"\",\"\",\"\",\"\",0,1920,\"\",\"\",?);", new Object[]{String.valueOf(token)});
        }else {
            db.execSQL("UPDATE medicalRecordProfile set token = ?, status = 1920  WHERE _id = " + profile.getId(),
                    new Object[]{String.valueOf(token)});
        }
    }

    /**
     * Save profile.
     * @param name
     * @param weight
     * @param height
     * @param alergy
     * @param bloodType
     */
    public void saveProfile(String name,String weight,String height, String alergy,Long bloodType){
        SQLiteDatabase db = MedicalRecordDatabase.getInstance(this.activity).getWritableDatabase();
        Prescription profile = this.getProfile();
        if(profile.getName() == null || profile.getName().equals("") || profile.getName().equals(" ")){
            // A new profile starts with status 0, so isActivated stays false until saveToken runs;
            // bloodType is spliced in as text, so a null Long becomes the SQL keyword null.
            db.execSQL("INSERT INTO medicalRecordProfile VALUES " +
                    "(0,?,?,?,?," + bloodType + ",0,\"\",\"\",\"\");",
                    new Object[]{String.valueOf(name), String.valueOf(weight), String.valueOf(height), String.valueOf(alergy)});
        }else {
            db.execSQL("UPDATE medicalRecordProfile set name = ?, weight = ?, height = ?, alergy = ?"
                    + ", bloodtype = " + bloodType + " WHERE _id = " + profile.getId(),
                    new Object[]{String.valueOf(name), String.valueOf(weight), String.valueOf(height), String.valueOf(alergy)});
        }
    }

    public boolean isActivated(){
        // getProfile fills timesPerDay from the status column, so this compares that column with
        // 1920.
        return this.getProfile().getTimesPerDay() == 1920;
    }
}
