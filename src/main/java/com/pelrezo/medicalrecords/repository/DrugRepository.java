/*
 * Reads and writes three SQLite tables through the shared MedicalRecordDatabase instance: the
 * drugs catalogue, per-profile drug entries in medicalRecordDrugProfile, and drugs attached to a
 * visit in medicalRecordDrugVisit. Each method opens its own readable or writable handle, so no
 * call order is required and no state is kept beyond the Activity used to reach the database.
 * Readers walk a Cursor row by row and copy columns by name into new model objects. Writers pass
 * text through bound arguments and splice numeric ids straight into the SQL or the where clause.
 */
package com.pelrezo.medicalrecords.repository;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrezo.medicalrecords.data.MedicalRecordDatabase;
import com.pelrezo.medicalrecords.model.Medicine;
import com.pelrezo.medicalrecords.model.Profile;
import com.pelrezo.medicalrecords.model.ScheduledMedicine;

import java.util.ArrayList;

public class DrugRepository {

    /**
     * Context handed to MedicalRecordDatabase.getInstance on every call; no connection or cursor
     * is kept between calls.
     */
    private Activity activity;

    /**
     * Constructor.
     * @param activity
     */
    public DrugRepository(Activity activity){
        this.activity = activity;
    }

    /**
     * Returns every drug-visit row across all visits, in whatever order SQLite yields without
     * ORDER BY; an empty table gives an empty list, never null.
     */
    public ArrayList<ScheduledMedicine> getDrugVisits() {
        ArrayList<ScheduledMedicine> drugVisits = new ArrayList<>();
        SQLiteDatabase db = MedicalRecordDatabase.getInstance(this.activity).getReadableDatabase();
        Cursor res = db.rawQuery( "SELECT * FROM medicalRecordDrugVisit ", null );
        while(res.moveToNext()){
            ScheduledMedicine drugVisit = new ScheduledMedicine();
            drugVisit.setId(res.getInt(res.getColumnIndex("_id")));
            drugVisit.setVisitId(res.getInt(res.getColumnIndex("visitId")));
            drugVisit.setName(res.getString(res.getColumnIndex("name")));
            drugVisit.setDosage(res.getString(res.getColumnIndex("dos")));
            drugVisit.setDescription(res.getString(res.getColumnIndex("description")));
            drugVisit.setDrugId(res.getInt(res.getColumnIndex("drugId")));
            // The userId column is read as a long and stored through setTime; getDrugProfiles and
            // getDrugVisitsByVisit use the same mapping, so a change here belongs in all three
            // readers.
            drugVisit.setTime(res.getLong(res.getColumnIndex("userId")));
            drugVisits.add(drugVisit);
        }
        // Only the cursor is closed; the database handle obtained from getInstance is left open.
        res.close();
        return drugVisits;
    }

    /**
     * Delete drugs by visits.
     * @param id
     */
    public void deleteDrugVisits(int id){
        SQLiteDatabase db = MedicalRecordDatabase.getInstance(this.activity).getWritableDatabase();
        // Removes every row whose visitId equals id, not the row with that _id; a visit with no
        // drugs deletes nothing and raises no error.
        db.delete("medicalRecordDrugVisit", "visitId=" + id, null);
    }

    /**
     * Create a drug profile record.
     * @param medicine
     * @param userId
     */
    public void insertDrugProfile(Medicine medicine, long userId){
        SQLiteDatabase db = MedicalRecordDatabase.getInstance(this.activity).getWritableDatabase();
        // Values follow the table's column order: auto _id, name, dos, description, drugId, userId.
        // drugId and userId go in as numeric literals and the text fields as bound arguments.
        db.execSQL("INSERT INTO medicalRecordDrugProfile VALUES " +
                "(null,?,?,?," + medicine.getDrugId() + "," + userId + ");",
                new Object[]{String.valueOf(medicine.getName()), String.valueOf(medicine.getDosage()), String.valueOf(medicine.getDescription())});
    }

    /**
     * Create a drug visit record.
     * @param visitId
     * @param drugs
     * @param userId
     */
    public void insertDrugVisits(Long visitId, ArrayList<ScheduledMedicine> drugs, long userId) {
        SQLiteDatabase db = MedicalRecordDatabase.getInstance(this.activity).getWritableDatabase();
        // One INSERT per list entry with no surrounding transaction, so a failure part way leaves
        // the earlier rows stored, and an empty list writes nothing. String.valueOf turns a null
        // name, dosage or description into the text "null", and a null visitId becomes the SQL
        // keyword null.
        for(ScheduledMedicine drug : drugs){
            db.execSQL("INSERT INTO medicalRecordDrugVisit VALUES (null," + visitId + ",?,?,?," + drug.getDrugId() + "," + userId + ");",
                    new Object[]{String.valueOf(drug.getName()), String.valueOf(drug.getDosage()), String.valueOf(drug.getDescription())});
        }
    }

    /**
     * Create a drug record.
     * @param name
     * @param doz
     */
    public void insertDrug(String name, String doz){
        SQLiteDatabase db = MedicalRecordDatabase.getInstance(this.activity).getWritableDatabase();
        // The drugs table takes an auto _id, then name and dose; a null argument is stored as the
        // text "null" by String.valueOf.
        db.execSQL("INSERT INTO drugs VALUES (null,?,?);", new Object[]{String.valueOf(name), String.valueOf(doz)});
    }

    /**
     * Retrieve all drug profiles.
     * @return
     */
    public ArrayList<Medicine> getDrugProfiles(){
        ArrayList<Medicine> drugProfiles = new ArrayList<>();
        SQLiteDatabase db = MedicalRecordDatabase.getInstance(this.activity).getReadableDatabase();
        Cursor res = db.rawQuery( "SELECT * FROM medicalRecordDrugProfile ", null );
        while(res.moveToNext()){
            Medicine drugProfile = new Medicine();
            drugProfile.setId(res.getInt(res.getColumnIndex("_id")));
            drugProfile.setName(res.getString(res.getColumnIndex("name")));
            drugProfile.setDosage(res.getString(res.getColumnIndex("dos")));
            drugProfile.setDescription(res.getString(res.getColumnIndex("description")));
            drugProfile.setDrugId(res.getInt(res.getColumnIndex("drugId")));
            drugProfile.setTime(res.getLong(res.getColumnIndex("userId")));
            drugProfiles.add(drugProfile);
        }
        res.close();
        return drugProfiles;
    }

    /**
     * Retrieve all drugs for a specific visit.
     * @param id
     * @return
     */
    public ArrayList<ScheduledMedicine> getDrugVisitsByVisit(int id) {
        ArrayList<ScheduledMedicine> drugs = new ArrayList<>();
        SQLiteDatabase db = MedicalRecordDatabase.getInstance(this.activity).getReadableDatabase();
        // id is appended as a number, so only rows whose visitId equals it match; with no match
        // the loop never runs and the list is empty.
        Cursor res = db.rawQuery( "SELECT * FROM medicalRecordDrugVisit WHERE visitId = " + id, null );
        while(res.moveToNext()){
            ScheduledMedicine drug = new ScheduledMedicine();
            drug.setId(res.getInt(res.getColumnIndex("_id")));
            drug.setVisitId(res.getInt(res.getColumnIndex("visitId")));
            drug.setName(res.getString(res.getColumnIndex("name")));
            drug.setDosage(res.getString(res.getColumnIndex("dos")));
            drug.setDescription(res.getString(res.getColumnIndex("description")));
            drug.setDrugId(res.getInt(res.getColumnIndex("drugId")));
            drug.setTime(res.getLong(res.getColumnIndex("userId")));
            drugs.add(drug);
        }
        res.close();
        return drugs;
    }

    /**
     * Retrieve all drugs.
     * @return
     */
    public ArrayList<Profile> getDrugs(){
        SQLiteDatabase db = MedicalRecordDatabase.getInstance(this.activity).getReadableDatabase();
        ArrayList<Profile> drugsList = new ArrayList<>();
        Cursor res = db.rawQuery("SELECT * FROM drugs", null );
        while(res.moveToNext()){
            // Catalogue rows come back as Profile objects carrying only id, name and dosage.
            Profile drug = new Profile();
            drug.setId(res.getInt(res.getColumnIndex("_id")));
            drug.setName(res.getString(res.getColumnIndex("name")));
            // This table names its dose column doz, unlike the dos column of the two medical
            // record drug tables, so the lookup name must differ here.
            drug.setDosage(res.getString(res.getColumnIndex("doz")));
            drugsList.add(drug);
        }
        res.close();
        return  drugsList;
    }

    /**
     * Delete a drug profile.
     * @param id
     */
    public void deleteDrugProfile(int id){
        SQLiteDatabase db = MedicalRecordDatabase.getInstance(this.activity).getWritableDatabase();
        // Deletes by _id, unlike deleteDrugVisits, which matches on visitId.
        db.delete("medicalRecordDrugProfile", "_id=" + id, null);
    }

    /**
     * Removes only the catalogue row; profile and visit rows that copied its drugId are left
     * untouched.
     */
    public void deleteDrug(int id){
        SQLiteDatabase db = MedicalRecordDatabase.getInstance(this.activity).getWritableDatabase();
        db.execSQL("DELETE FROM drugs WHERE _id = " + id + " ;");
    }
}
