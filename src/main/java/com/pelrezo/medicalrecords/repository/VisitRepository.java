package com.pelrezo.medicalrecords.repository;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrezo.medicalrecords.data.MedicalRecordDatabase;
import com.pelrezo.medicalrecords.model.Doctor;
import com.pelrezo.medicalrecords.model.ScheduledMedicine;
import com.pelrezo.medicalrecords.model.Visit;
import com.pelrezo.medicalrecords.ui.ReferenceData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Class VisitRepository.
 * Retrieve and update medical visits data from database.
 */
public class VisitRepository {

    /**
     * Replaced by a new list on every queryVisits call, so lists returned earlier are not changed
     * afterwards.
     */
    private ArrayList<Visit> visits = null;
    private ReferenceData dateFormatter;
    private Activity activity;
    private DoctorDao doctorRepository;
    private DrugRepository drugRepository;
    private final int placeholder = 0;

    /**
     * Constructor.
     * Initialize the doctor and drug repositories.
     * @param activity
     */
    public VisitRepository(Activity activity){
        this.activity = activity;
        this.doctorRepository = new DoctorDao(activity);
        this.drugRepository = new DrugRepository(activity);
        this.dateFormatter = new ReferenceData();
    }

    /**
     * Get a visit by id.
     * @param id
     * @return The visit.
     */
    public Visit getVisit(int id){
        Visit visit = new Visit();
        SQLiteDatabase db = MedicalRecordDatabase.getInstance(this.activity).getReadableDatabase();
        // With no row for the id, the returned Visit keeps its default fields.
        Cursor res = db.rawQuery( "SELECT * FROM medicalRecordVisit WHERE _id = " + id, null );
        while(res.moveToNext()){
            visit.setId(res.getInt(res.getColumnIndex("_id")));
            String dateGet = res.getString(res.getColumnIndex("date"));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date myDate = null;
            try {
                myDate = sdf.parse(dateGet);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            visit.setDate(myDate);
            visit.setCause(res.getString(res.getColumnIndex("cause")));
            visit.setDiagnosis(res.getString(res.getColumnIndex("diagnosis")));
            visit.setDoctor(this.doctorRepository.findById(res.getInt(res.getColumnIndex("doctorId"))));
            visit.setTime(res.getLong(res.getColumnIndex("userId")));
        }
        res.close();
        return visit;
    }

    /**
     * Get all visits from database.
     * @return A list of visits.
     */
    public ArrayList<Visit> getVisits(){
        // Newest first, by the text order of the date column.
        String query = "SELECT * FROM medicalRecordVisit ORDER BY date DESC";
        return this.queryVisits(query);
    }

    /**
     * General query extractor to extract objects used in Visit visualization.
     * @param query The SQL query command.
     * @return
     */
    public ArrayList<Visit> queryVisits(String query) {
        SQLiteDatabase db = MedicalRecordDatabase.getInstance(this.activity).getReadableDatabase();
        this.visits = new ArrayList<>();
        // The query must return _id, date, cause, diagnosis, doctorId and userId, since each
        // column is looked up by name.
        Cursor res = db.rawQuery(query, null );
        while(res.moveToNext()){
            Visit visit = new Visit();
            visit.setId(res.getInt(res.getColumnIndex("_id")));
            String dateGet = res.getString(res.getColumnIndex("date"));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date myDate = null;
            try {
                // An unparseable date prints a trace and leaves the visit's date null. The row is
                // still added.
                myDate = sdf.parse(dateGet);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            visit.setDate(myDate);
            visit.setCause(res.getString(res.getColumnIndex("cause")));
            visit.setDiagnosis(res.getString(res.getColumnIndex("diagnosis")));
            // Each row triggers a separate doctor lookup by id.
            visit.setDoctor(this.doctorRepository.findById(res.getInt(res.getColumnIndex("doctorId"))));
            visit.setTime(res.getLong(res.getColumnIndex("userId")));
            this.visits.add(visit);
        }
        return this.visits;
    }

    /**
     * Query, order by date last month visits records from the database.
     * @return Last month visits.
     */
    public ArrayList<Visit> getVisitsLastMonth(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar clamps the day, e.g. one month back from 31 March is 28 or 29 February.
        calendar.add(Calendar.MONTH, -1);
        Date dateBefore = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StringBuilder query = new StringBuilder();
        query.append("SELECT * FROM medicalRecordVisit ");
        query.append("WHERE date > ");
        // Dates are compared as text. With the fixed-width yyyy-MM-dd HH:mm:ss pattern, text order
        // equals time order. The strict > leaves out a visit exactly at the cut-off.
        query.append("\"" + sdf.format(dateBefore) + "\" ");
        query.append(" ORDER BY date DESC");
        return this.queryVisits(query.toString());
    }

    /**
     * Query, order by date last week visits records from database.
     * @return Last week visits.
     */
    public ArrayList<Visit> getVisitsLastWeek(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Seven days back from now in local time, to the second.
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        Date dateBefore = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StringBuilder query = new StringBuilder();
        query.append("SELECT * FROM medicalRecordVisit ");
        query.append("WHERE date > ");
        query.append("\"" + sdf.format(dateBefore) + "\" ");
        query.append(" ORDER BY date DESC");
        return this.queryVisits(query.toString());
    }

    /**
     * Delete first scheduled medicine and then visit.
     * @param id
     */
    public void deleteVisit(int id) {
        SQLiteDatabase db = MedicalRecordDatabase.getInstance(this.activity).getWritableDatabase();
        // Drug rows point at the visit through visitId and are removed first, so none remain for a
        // deleted visit. The two deletes run as separate statements.
        db.delete("medicalRecordDrugVisit", "visitId=" + id, null);
        db.delete("medicalRecordVisit", "_id=" + id, null);
    }

    /**
     * Create a visit record.
     * @param doctorId
     * @param cause
     * @param diagnosis
     * @param date
     * @param drugs
     * @param userId
     */
    public void insertVisit(int doctorId, String cause, String diagnosis, Date date, ArrayList<ScheduledMedicine> drugs, long userId){
        SQLiteDatabase db = MedicalRecordDatabase.getInstance(this.activity).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("doctorId",doctorId);
        values.put("cause",cause);
        values.put("diagnosis",diagnosis);
        values.put("date",this.dateFormatter.formatDate(date));
        values.put("userId",userId);
        // db.insert returns the new row id, or -1 if no row was inserted. That value becomes
        // visitId on every drug row.
        Long visitId = db.insert("medicalRecordVisit", null, values);
        this.drugRepository.insertDrugVisits(visitId, drugs, userId);
    }

    /**
     * Update a visit record.
     * @param id
     * @param doctorId
     * @param cause
     * @param diagnosis
     * @param date
     * @param drugs
     * @param userId
     */
    public void updateVisit(int id, int doctorId, String cause, String diagnosis, Date date, ArrayList<ScheduledMedicine> drugs, long userId) {
        SQLiteDatabase db = MedicalRecordDatabase.getInstance(this.activity).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("doctorId",doctorId);
        values.put("cause",cause);
        values.put("diagnosis",diagnosis);
        values.put("date",this.dateFormatter.formatDate(date));
        // userId is not part of this update, so the visit row keeps its stored userId. Only the
        // recreated drug rows get the passed userId.
        db.update("medicalRecordVisit", values, "_id=" + id, null);
        // The drug list is replaced, not merged: all drug rows of the visit are deleted and the
        // given list is inserted. An empty list leaves the visit with no drugs.
        this.drugRepository.deleteDrugVisits(id);
        for(ScheduledMedicine drug : drugs){
            db.execSQL("INSERT INTO medicalRecordDrugVisit VALUES (null," + id + ",?,?,?," + drug.getDrugId() + "," + userId + ");",
                    new Object[]{String.valueOf(drug.getName()), String.valueOf(drug.getDosage()), String.valueOf(drug.getDescription())});
        }
    }

    public ArrayList<ScheduledMedicine> getDrugVisitsForVisit(int id){
        return this.drugRepository.getDrugVisitsByVisit(id);
    }

    /**
     * Retrieve all doctors.
     * @return List of doctors.
     */
    public ArrayList<Doctor> getDoctors(){
        return this.doctorRepository.getAll();
    }

    /**
     * Retrieve from database visits of one given doctor.
     * @param doctorId
     * @return Visits of a doctor.
     */
    public ArrayList<Visit> getVisitsByDoctor(int doctorId){
        String query = "SELECT * FROM medicalRecordVisit WHERE doctorId = " + doctorId + " ORDER BY date DESC";
        return this.queryVisits(query);
    }

    /**
     * Compare the number of stored visits with the placeholder value.
     * @return True if the visit count is not below the placeholder value.
     */
    public boolean hasVisits(){
        return this.getVisits().size() >= this.placeholder;
    }
}
