/*
 * Holds a reminder entry: a title and note, a Date, a long time and a persianCalendar value, each
 * stored as given by its setter.
 */
package com.pelrezo.medicalrecords.model;

import java.util.Date;

public class Reminder {
    private int id;
    /**
     * A null or empty title is accepted here without a check.
     */
    private String title;
    private Date date;
    private String note;
    private long time;
    private com.mohamadamin.persianmaterialdatetimepicker.a.b persianCalendar;


    public int getId() {
        return id;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public com.mohamadamin.persianmaterialdatetimepicker.a.b getPersianCalendar() {
        return persianCalendar;
    }
}
