/*
 * A GregorianCalendar whose Persian year, month, day and formatted texts come from Android's ICU
 * Persian calendar.
 */
package com.mohamadamin.persianmaterialdatetimepicker.a;

import android.icu.text.SimpleDateFormat;
import android.icu.util.Calendar;
import android.icu.util.ULocale;

import java.util.GregorianCalendar;

/**
 * Stand-in for the Persian date-time picker library's calendar, which no registry serves. It is a
 * GregorianCalendar that reads and writes its Persian date through Android's own ICU.
 */
public class b extends GregorianCalendar {
    private static final ULocale PERSIAN = new ULocale("fa_IR@calendar=persian");

    public b() {
        super();
    }

    public b(long millis) {
        super();
        setTimeInMillis(millis);
    }

    private Calendar persian() {
        Calendar calendar = Calendar.getInstance(PERSIAN);
        calendar.setTimeInMillis(getTimeInMillis());
        return calendar;
    }

    private String format(String pattern) {
        return new SimpleDateFormat(pattern, PERSIAN).format(getTime());
    }

    /** The Persian year. */
    public int b() {
        return persian().get(Calendar.YEAR);
    }

    /** The Persian month, 0 for the first, as the date dialog takes and hands it back. */
    public int c() {
        return persian().get(Calendar.MONTH);
    }

    /** The day of the Persian month. */
    public int e() {
        return persian().get(Calendar.DAY_OF_MONTH);
    }

    /** Sets the Persian date and keeps the time of day. */
    public void a(int year, int month, int day) {
        Calendar calendar = persian();
        calendar.set(year, month, day);
        setTimeInMillis(calendar.getTimeInMillis());
    }

    /** The Persian month's name. */
    public String d() {
        return format("MMMM");
    }

    public String h() {
        return format("d MMMM yyyy");
    }

    public String i() {
        return format("yyyy/MM/dd");
    }

    public String j() {
        return format("yyyy/MM/dd HH:mm");
    }

    public String format() {
        return format("d MMMM yyyy HH:mm");
    }
}
