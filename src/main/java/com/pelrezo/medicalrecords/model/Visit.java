/*
 * Records one visit: the Doctor seen, its Date, free-text cause and diagnosis, an int id and a
 * long time.
 */
package com.pelrezo.medicalrecords.model;

import java.util.Date;

public class Visit {
    private int id;
    /**
     * Holds the very Doctor object passed in, so later changes made through that object's setters
     * show through getDoctor.
     */
    private Doctor doctor;
    private Date date;
    private String cause;
    private String diagnosis;
    private long time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setDoctor(Doctor doctor) {
        this.doctor = doctor;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Doctor getDoctor() {
        return doctor;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public Date getDate() {
        return date;
    }

    public String getCause() {
        return cause;
    }

    public String getDiagnosis() {
        return diagnosis;
    }
}
