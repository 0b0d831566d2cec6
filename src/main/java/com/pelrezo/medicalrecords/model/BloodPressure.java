/*
 * Holds one blood-pressure reading as a mutable bean: a from and to pair of floats, a note, a
 * Date, a long time and a persianCalendar value, each stored exactly as given.
 */
package com.pelrezo.medicalrecords.model;

import java.util.Date;

public class BloodPressure {
    private int id;
    /**
     * from and to are stored independently; nothing here checks that from is below to, or that
     * either is positive.
     */
    private float from;
    private float to;
    private Date date;
    private String note;

    private long time;
    private com.mohamadamin.persianmaterialdatetimepicker.a.b persianCalendar;

    public int getId() {
        return id;
    }

    public void setFrom(float from) {
        this.from = from;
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

    public float getFrom() {
        return from;
    }

    public void setTo(float to) {
        this.to = to;
    }

    public float getTo() {
        return to;
    }

    public com.mohamadamin.persianmaterialdatetimepicker.a.b getPersianCalendar() {
        return persianCalendar;
    }

    public String getNote() {
        return note;
    }

    @Override
    public String toString() {
        // Builds the text by string concatenation, so a null date, note or persianCalendar prints
        // as null; only the note is wrapped in single quotes, and time is left out.
        return "BloodPressure{" +
                "id=" + id +
                ", from=" + from +
                ", to=" + to +
                ", date=" + date +
                ", note='" + note + '\'' +
                ", persianCalendar=" + persianCalendar +
                '}';
    }
}
