/*
 * Holds one blood-sugar reading as a mutable bean: a single float value with a note, a Date, a
 * long time and a persianCalendar value, each stored as given.
 */
package com.pelrezo.medicalrecords.model;

import java.util.Date;

public class BloodSugar {
    private int id;
    /**
     * Stays 0.0f until setValue is called; any float, including a negative one, is accepted
     * without a check.
     */
    private float value;
    private Date date;
    private String note;
    private long time;
    private com.mohamadamin.persianmaterialdatetimepicker.a.b persianCalendar;


    public int getId() {
        return id;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setPersianCalendar(com.mohamadamin.persianmaterialdatetimepicker.a.b persianCalendar) {
        this.persianCalendar = persianCalendar;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public float getValue() {
        return value;
    }

    public com.mohamadamin.persianmaterialdatetimepicker.a.b getPersianCalendar() {
        return persianCalendar;
    }

    public String getNote() {
        return note;
    }
}
