/*
 * Opens the app's single SQLite database, named MedicalRecord.db, at schema version 1, and creates
 * all its tables. getInstance returns one shared helper for the process, built from the
 * application context. The DAO classes then call getReadableDatabase or getWritableDatabase on it.
 */
package com.pelrezo.medicalrecords.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MedicalRecordDatabase extends SQLiteOpenHelper {

    private static MedicalRecordDatabase instance = null;
    private static Context context;

    /**
     * It is synchronized, so two threads calling it at the same moment still build only one
     * helper. The first call fixes the context the helper is built with.
     */
    public static synchronized MedicalRecordDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new MedicalRecordDatabase(context.getApplicationContext());
        }
        MedicalRecordDatabase.context = context.getApplicationContext();
        return instance;
    }

    private MedicalRecordDatabase(Context context) {
        super(context, "MedicalRecord.db", null, 1);
        MedicalRecordDatabase.context = context;

    }

    /**
     * SQLiteOpenHelper runs this only when the database file does not exist yet. Editing these
     * statements does not change tables already on a device.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Several DAOs insert with positional VALUES (null, ...), so the column order declared
        // here must match the order of their arguments. The null lets AUTOINCREMENT assign _id.
        db.execSQL("CREATE TABLE bloodpressure ('_id' INTEGER PRIMARY KEY AUTOINCREMENT,fromP REAL,toP REAL,note VARCHAR,date DATE,userId INTEGER);");
        db.execSQL("CREATE TABLE medicalRecordProfile ('_id' INTEGER,name VARCHAR,weight VARCHAR,height VARCHAR,alergy VARCHAR,bloodtype REAL,status INTEGER,username VARCHAR,password VARCHAR,token VARCHAR);");
        db.execSQL("CREATE TABLE bloodsugar ('_id' INTEGER PRIMARY KEY AUTOINCREMENT,sugar REAL,note VARCHAR,date DATE,userId INTEGER);");
        db.execSQL("CREATE TABLE doctors ('_id' INTEGER PRIMARY KEY AUTOINCREMENT,name VARCHAR,tel VARCHAR,code VARCHAR,parvande VARCHAR,address VARCHAR,category INTEGER,userId INTEGER);");
        db.execSQL("CREATE TABLE medicalRecordDrugVisit ('_id' INTEGER PRIMARY KEY AUTOINCREMENT,visitId INTEGER,name VARCHAR,dos VARCHAR,description VARCHAR, drugId INTEGER,userId INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS medicalRecordDrugProfile ('_id' INTEGER PRIMARY KEY AUTOINCREMENT,name VARCHAR,dos VARCHAR,description VARCHAR, drugId INTEGER,userId INTEGER);");
        db.execSQL("CREATE TABLE medicalRecordReminder ('_id' INTEGER PRIMARY KEY AUTOINCREMENT,title VARCHAR,description VARCHAR,date DATE,userId INTEGER);");
        db.execSQL("CREATE TABLE medicalRecordVisit ('_id' INTEGER PRIMARY KEY AUTOINCREMENT,doctorId INTEGER,cause VARCHAR,diagnosis VARCHAR,date DATE,userId INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS drugs ('_id' INTEGER PRIMARY KEY AUTOINCREMENT,name VARCHAR,doz VARCHAR);");

    }

    /**
     * The schema stays at version 1, so this is not triggered.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
