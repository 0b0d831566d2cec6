/*
 * Exercises the reminder list screen: its header with today's Persian day and month, rows built
 * from stored reminders, and the add, edit and delete flows through the reminder dialog with its
 * Persian date and time pickers. Expected dates are formatted with ICU's Persian calendar so they
 * can be compared with the text the screen shows. Seeding goes through ReminderRepository before a
 * second screen is started, so that screen finds the rows when it is created. With the calendar
 * box checked, saving also starts an insert-event intent whose extras are checked against the
 * stored reminder; unchecked, no activity starts.
 */
package com.pelrezo.medicalrecords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.icu.text.SimpleDateFormat;
import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog;
import com.pelrezo.medicalrecords.model.Reminder;
import com.pelrezo.medicalrecords.repository.ReminderRepository;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class RemindersTest extends AppTest {
    /**
     * ICU locale with the Persian calendar; every expected date text is formatted through it.
     */
    private static final ULocale PERSIAN = new ULocale("fa_IR@calendar=persian");
    /** 20 March 2020 10:30 (1 Farvardin 1399). */
    private static final Date NOWRUZ = new GregorianCalendar(2020, 2, 20, 10, 30).getTime();

    @Test
    public void headerShowsTodaysPersianDayAndMonth() {
        ReminderListActivity screen = start(ReminderListActivity.class);
        // ICU reads Robolectric's clock, so it is given the real time.
        Calendar today = Calendar.getInstance(PERSIAN);
        today.setTimeInMillis(System.currentTimeMillis());

        // The day is compared as a plain number string taken from the Persian calendar, for
        // example "1" on the first of Farvardin.
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), text(screen, R.id.dayofdate));
        // The month name comes from the MMMM pattern under the Persian locale.
        assertEquals(new SimpleDateFormat("MMMM", PERSIAN).format(new Date()), text(screen, R.id.monthofdate));
    }

    @Test
    public void listShowsStoredReminders() {
        // Seeded in this order, so adapter position 1 is Checkup.
        ReminderListActivity screen = openWith("Insulin", "Checkup");
        ListView list = screen.findViewById(R.id.list);

        assertEquals(2, list.getAdapter().getCount());
        // Building the row view through the adapter checks its binding without laying out the
        // list.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Checkup", rowText(row, R.id.reminder_name));
        // The row shows day, month name and year, a different pattern from the dialog's yyyy/MM/dd
        // HH:mm.
        assertEquals(persian("d MMMM yyyy", NOWRUZ.getTime()), rowText(row, R.id.reminder_doz));
        // openWith stores each note as the title followed by " note".
        assertEquals("Checkup note", rowText(row, R.id.reminder_desc));
    }

    @Test
    public void addsAReminderThroughTheDialogAndPickers() {
        ReminderListActivity screen = start(ReminderListActivity.class);
        saveProfile(screen, "Sara");

        click(screen, R.id.insertButton);
        Dialog form = dialog();
        assertEquals(View.GONE, form.findViewById(R.id.delete_reminder).getVisibility());
        // The pickers are confirmed with their starting values, so the date is not known ahead;
        // the test takes the text the field showed and checks the stored time against it.
        String shownDate = fillAndSave(screen, "Insulin", "before lunch", false);

        Reminder stored = reminders(screen).get(0);
        assertEquals("Insulin", stored.getTitle());
        assertEquals("before lunch", stored.getNote());
        assertEquals(shownDate, persian("yyyy/MM/dd HH:mm", stored.getPersianCalendar().getTimeInMillis()));
        assertFalse(form.isShowing());
        assertEquals(1, ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount());
        // The calendar box was left unchecked, so no activity may be started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void editsAReminderFromItsRow() {
        ReminderListActivity screen = openWith("Insulin");
        // The id is kept to prove the edit updates the same row instead of inserting a new one.
        int id = reminders(screen).get(0).getId();

        openRow(screen.findViewById(R.id.list), 0);
        assertEquals("Insulin", ((TextView) dialog().findViewById(R.id.reminder_text)).getText().toString());
        // The edit dialog shows the stored time as yyyy/MM/dd HH:mm.
        assertEquals(persian("yyyy/MM/dd HH:mm", NOWRUZ.getTime()), ((TextView) dialog().findViewById(R.id.reminder_date)).getText().toString());
        String shownDate = fillAndSave(screen, "Metformin", "after dinner", false);

        List<Reminder> stored = reminders(screen);
        assertEquals(1, stored.size());
        assertEquals(id, stored.get(0).getId());
        assertEquals("Metformin", stored.get(0).getTitle());
        assertEquals("after dinner", stored.get(0).getNote());
        // The date picker opened on the reminder's own day, so that day is kept.
        assertTrue(shownDate.startsWith(persian("yyyy/MM/dd ", NOWRUZ.getTime())));
        assertEquals(shownDate, persian("yyyy/MM/dd HH:mm", stored.get(0).getPersianCalendar().getTimeInMillis()));
        ListView list = screen.findViewById(R.id.list);
        // The list reflects the edit straight away.
        assertEquals("Metformin", rowText(list.getAdapter().getView(0, null, list), R.id.reminder_name));
    }

    @Test
    public void deletesAReminderFromItsEditDialog() {
        ReminderListActivity screen = openWith("Insulin", "Checkup");

        // Row 0 is Insulin, the first one inserted.
        openRow(screen.findViewById(R.id.list), 0);
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.delete_reminder).getVisibility());
        clickInDialog(R.id.delete_reminder);

        assertFalse(dialog().isShowing());
        // Only the opened reminder is gone; Checkup remains.
        assertEquals(1, reminders(screen).size());
        assertEquals("Checkup", reminders(screen).get(0).getTitle());
        assertEquals(1, ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void addToCalendarHandsOnAnInsertEventIntent() {
        ReminderListActivity screen = start(ReminderListActivity.class);
        saveProfile(screen, "Sara");

        click(screen, R.id.insertButton);
        String shownDate = fillAndSave(screen, "Checkup", "Dr. Rahimi", true);

        // With the box checked, saving starts an activity with this intent.
        Intent event = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        // The calendar provider's MIME type for a single event.
        assertEquals("vnd.android.cursor.item/event", event.getType());
        assertEquals("Checkup", event.getStringExtra("title"));
        assertEquals("Dr. Rahimi", event.getStringExtra("description"));
        // beginTime carries the picked moment in milliseconds.
        long begin = event.getLongExtra("beginTime", 0);
        assertEquals(shownDate, persian("yyyy/MM/dd HH:mm", begin));
        // Dividing by 1000 and multiplying back drops the milliseconds, e.g. 1,584,687,600,123
        // becomes 1,584,687,600,000; that must equal the stored time, so the stored time holds
        // whole seconds only.
        assertEquals(reminders(screen).get(0).getPersianCalendar().getTimeInMillis(), begin / 1000 * 1000);
        // endTime is exactly one hour later: 60 * 60 * 1000 = 3,600,000 ms.
        assertEquals(begin + 60 * 60 * 1000, event.getLongExtra("endTime", 0));
    }

    @Test
    public void missingProfileOrEmptyTitleGivesAToastAndStoresNothing() {
        ReminderListActivity screen = start(ReminderListActivity.class);
        click(screen, R.id.insertButton);
        // A title is typed, so the only missing piece is the profile.
        type(dialog(), R.id.reminder_text, "Insulin");
        clickInDialog(R.id.add_to_reminder);
        assertEquals("لطفا ابتدا اطلاعات پروفایل را کامل نمیایید!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        assertEquals(0, reminders(screen).size());

        // The profile is saved while the dialog stays open; the next save passes the profile check
        // and is refused for the empty title.
        saveProfile(screen, "Sara");
        type(dialog(), R.id.reminder_text, "");
        clickInDialog(R.id.add_to_reminder);
        assertEquals("مقداری وارد نشد.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        assertEquals(0, reminders(screen).size());
    }

    /** Stores a profile and one reminder per title on NOWRUZ, then opens the reminders screen. */
    private static ReminderListActivity openWith(String... titles) {
        // The first screen serves only as a Context for seeding.
        ReminderListActivity seed = start(ReminderListActivity.class);
        saveProfile(seed, "Sara");
        for (String title : titles) {
            // Every reminder gets the same NOWRUZ time, and 0 as the last argument.
            new ReminderRepository(seed).insertReminder(title, title + " note", NOWRUZ, 0);
        }
        // A fresh screen is started so its list is loaded after the rows exist.
        return start(ReminderListActivity.class);
    }

    /** Types title and note in the open dialog, picks the date and time, saves; returns the date shown. */
    private static String fillAndSave(ReminderListActivity screen, String title, String note, boolean toCalendar) {
        type(dialog(), R.id.reminder_text, title);
        // Next the calendar box is set; checked, it makes the save also start the calendar intent.
        type(dialog(), R.id.reminder_note, note);
        ((CheckBox) dialog().findViewById(R.id.add_to_calendar)).setChecked(toCalendar);
        TextView date = dialog().findViewById(R.id.reminder_date);
        // Tapping the date field opens the date picker, and its OK leads to the time picker.
        date.performClick();
        // OK without changing values keeps the picker's starting date, which for an edit is the
        // reminder's own day.
        pressOk(screen, DatePickerDialog.class);
        pressOk(screen, TimePickerDialog.class);
        // Captured as the field shows it after both pickers, before saving.
        String shown = date.getText().toString();
        // The save button is reached through the date field's root view, which is the dialog's
        // window.
        date.getRootView().findViewById(R.id.add_to_reminder).performClick();
        // Lets the save, the list refresh and any started activity run before the caller asserts.
        idle();
        return shown;
    }

    private static List<Reminder> reminders(ReminderListActivity screen) {
        // A fresh repository on each call reads the rows stored at that moment.
        return new ReminderRepository(screen).getReminders();
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String persian(String pattern, long millis) {
        // Formats under the Persian-calendar locale, so patterns such as yyyy and MMMM give the
        // Persian year and month name.
        return new SimpleDateFormat(pattern, PERSIAN).format(new Date(millis));
    }
}
