/*
 * Drives the blood-sugar and blood-pressure list screens end to end under Robolectric. Each
 * add-edit-delete test starts a screen, saves a profile, fills the insert dialog and picks a date
 * and time through the Persian pickers. It then checks both the list rows and what the DAO
 * returns. The same dialog reopens from a row for editing and deletion, and the delete button's
 * visibility tells the two modes apart. Other tests insert readings through the DAOs a few days
 * back to check the week and month cut-offs, and check that a missing profile or an unusable value
 * gives a toast and stores nothing.
 */
package com.pelrezo.medicalrecords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mohamadamin.persianmaterialdatetimepicker.a.b;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.RadialPickerLayout;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog;
import com.pelrezo.medicalrecords.model.BloodPressure;
import com.pelrezo.medicalrecords.model.BloodSugar;
import com.pelrezo.medicalrecords.model.Visit;
import com.pelrezo.medicalrecords.repository.BloodPressureDao;
import com.pelrezo.medicalrecords.repository.BloodSugarDao;
import com.pelrezo.medicalrecords.repository.VisitRepository;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class ReadingsTest extends AppTest {

    /**
     * Toast text expected when a reading is saved before any profile exists; it is compared
     * verbatim, so it must match the app's string character for character.
     */
    private static final String NO_PROFILE = "لطفا ابتدا اطلاعات پروفایل را کامل نمیایید!";
    /**
     * Toast text expected when a value field is empty or holds only a dot.
     */
    private static final String NO_VALUE = "مقداری وارد نشد.";
    /** 10 Mordad 1402 08:15, the date and time picked below: 1 August 2023. */
    private static final b PICKED = new b(new GregorianCalendar(2023, Calendar.AUGUST, 1, 8, 15).getTimeInMillis());

    @Test
    public void bloodSugarIsAddedEditedAndDeletedThroughTheDialog() {
        // The profile is saved before any dialog is used, because saving a reading without one is
        // refused (see readingsNeedASavedProfile).
        BloodSugarListActivity screen = start(BloodSugarListActivity.class);
        saveProfile(screen, "Sara");
        BloodSugarDao dao = new BloodSugarDao(screen);
        ListView list = screen.findViewById(R.id.list);

        click(screen, R.id.insertButton);
        Dialog form = dialog();
        // In insert mode the delete button is hidden; it shows only when the dialog is opened from
        // a row, as checked further down.
        assertEquals(View.GONE, form.findViewById(R.id.delete_bloodsugar).getVisibility());
        type(form, R.id.bloodsugar_sugar, "120");
        type(form, R.id.bloodsugar_note, "fasting");
        // Sets both date and time; afterwards the field must show the picked moment in the same
        // form as PICKED.j().
        pickDate(screen, form, R.id.bloodsugar_date);
        assertEquals(PICKED.j(), text(form, R.id.bloodsugar_date));
        press(form, R.id.add_to_bloodsugar);

        // A successful save closes the dialog and refreshes the list, so the new row is there
        // without restarting the screen.
        assertFalse(form.isShowing());
        // The typed "120" comes back as "120.0", so the list renders the stored float with one
        // decimal.
        assertEquals(List.of("120.0"), column(list, R.id.bloodsugarSugar));
        assertEquals(List.of(PICKED.format()), column(list, R.id.bloodsugarDate));
        assertEquals(List.of("fasting"), column(list, R.id.bloodsugarNote));
        // Checks the stored moment, not just the shown text: the DAO must hold 2023-08-01 08:15.
        assertPicked(dao.getAll().get(0).getPersianCalendar());

        // Opening row 0 brings up the same dialog layout, prefilled from the stored reading.
        form = openRow(list, 0);
        assertEquals("120.0", text(form, R.id.bloodsugar_sugar));
        assertEquals(PICKED.j(), text(form, R.id.bloodsugar_date));
        assertEquals(View.VISIBLE, form.findViewById(R.id.delete_bloodsugar).getVisibility());
        // Only the value is retyped; the note and date must survive the edit, which the asserts
        // below confirm.
        type(form, R.id.bloodsugar_sugar, "95");
        press(form, R.id.add_to_bloodsugar);
        assertEquals(List.of("95.0"), column(list, R.id.bloodsugarSugar));
        // Still read from index 0, and the sugar column above holds one row, so the edit updated
        // in place rather than adding a second reading.
        BloodSugar edited = dao.getAll().get(0);
        assertEquals(95f, edited.getValue(), 0f);
        assertEquals("fasting", edited.getNote());
        assertPicked(edited.getPersianCalendar());

        // Delete from the edit dialog must empty both the adapter and the table.
        press(openRow(list, 0), R.id.delete_bloodsugar);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(dao.getAll().isEmpty());
    }

    @Test
    public void bloodPressureIsAddedEditedAndDeletedThroughTheDialog() {
        BloodPressureListActivity screen = start(BloodPressureListActivity.class);
        saveProfile(screen, "Sara");
        BloodPressureDao dao = new BloodPressureDao(screen);
        ListView list = screen.findViewById(R.id.list);

        click(screen, R.id.insertButton);
        Dialog form = dialog();
        assertEquals(View.GONE, form.findViewById(R.id.delete_bloodpressure).getVisibility());
        type(form, R.id.bloodpressure_from, "12");
        type(form, R.id.bloodpressure_to, "8");
        type(form, R.id.bloodpressure_note, "morning");
        pickDate(screen, form, R.id.bloodpressure_date);
        assertEquals(PICKED.j(), text(form, R.id.bloodpressure_date));
        press(form, R.id.add_to_bloodpressure);

        assertFalse(form.isShowing());
        // The typed 12 and 8 come back as "12.0" and "8.0" in the from and to columns.
        assertEquals(List.of("12.0"), column(list, R.id.bloodpressureFrom));
        assertEquals(List.of("8.0"), column(list, R.id.bloodpressureTo));
        assertEquals(List.of(PICKED.format()), column(list, R.id.bloodpressureDate));
        assertEquals(List.of("morning"), column(list, R.id.bloodpressureNote));
        assertPicked(dao.getAll().get(0).getPersianCalendar());

        form = openRow(list, 0);
        assertEquals("12.0", text(form, R.id.bloodpressure_from));
        assertEquals("8.0", text(form, R.id.bloodpressure_to));
        assertEquals(PICKED.j(), text(form, R.id.bloodpressure_date));
        assertEquals(View.VISIBLE, form.findViewById(R.id.delete_bloodpressure).getVisibility());
        type(form, R.id.bloodpressure_from, "14");
        type(form, R.id.bloodpressure_to, "9");
        press(form, R.id.add_to_bloodpressure);
        assertEquals(List.of("14.0"), column(list, R.id.bloodpressureFrom));
        BloodPressure edited = dao.getAll().get(0);
        // Both sides were retyped (14 over 12, 9 over 8) and both must be stored, while the picked
        // moment stays.
        assertEquals(14f, edited.getFrom(), 0f);
        assertEquals(9f, edited.getTo(), 0f);
        assertPicked(edited.getPersianCalendar());

        press(openRow(list, 0), R.id.delete_bloodpressure);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(dao.getAll().isEmpty());
    }

    @Test
    public void sugarTabsShowTheLastWeekAndTheLastMonth() {
        BloodSugarListActivity screen = start(BloodSugarListActivity.class);
        BloodSugarDao dao = new BloodSugarDao(screen);
        // Each reading's value equals its age in days, so the values in the list show which rows a
        // tab kept: 3 lies inside a week, 10 inside a month only, 40 outside both.
        for (int days : new int[]{3, 10, 40}) {
            // Inserted straight through the DAO, so no profile is needed for this test.
            dao.insert((float) days, "", daysAgo(days), 1L);
        }
        ListView list = screen.findViewById(R.id.list);

        // The tabs refill the same list view; the expected lists keep insertion order.
        click(screen, R.id.week);
        assertEquals(List.of("3.0"), column(list, R.id.bloodsugarSugar));
        click(screen, R.id.month);
        assertEquals(List.of("3.0", "10.0"), column(list, R.id.bloodsugarSugar));
        click(screen, R.id.all);
        assertEquals(List.of("3.0", "10.0", "40.0"), column(list, R.id.bloodsugarSugar));
    }

    @Test
    public void pressureAndVisitQueriesCutOffAtAWeekAndAMonth() {
        // The screen serves only as a Context for the DAO and repository; nothing on it is
        // clicked.
        Activity screen = start(BloodPressureListActivity.class);
        BloodPressureDao pressures = new BloodPressureDao(screen);
        VisitRepository visits = new VisitRepository(screen);
        for (int days : new int[]{3, 10, 40}) {
            pressures.insert((float) days, 8f, "", daysAgo(days), 1L);
            // The visit cause carries the age in days as text, so results can be read back through
            // getCause.
            visits.insertVisit(1, "" + days, "", daysAgo(days), new ArrayList<>(), 1L);
        }

        // Same 3/10/40-day spread as the sugar test: a week keeps only the 3-day row, a month the
        // 3- and 10-day rows.
        assertEquals(List.of(3f), pressures.getLastWeek().stream().map(BloodPressure::getFrom).toList());
        assertEquals(List.of(3f, 10f), pressures.getLastMonth().stream().map(BloodPressure::getFrom).toList());
        assertEquals(List.of("3"), visits.getVisitsLastWeek().stream().map(Visit::getCause).toList());
        assertEquals(List.of("3", "10"), visits.getVisitsLastMonth().stream().map(Visit::getCause).toList());
    }

    @Test
    public void readingsNeedASavedProfile() {
        // No saveProfile in this test, so every save must be refused.
        BloodSugarListActivity sugar = start(BloodSugarListActivity.class);
        click(sugar, R.id.insertButton);
        type(dialog(), R.id.bloodsugar_sugar, "120");
        clickInDialog(R.id.add_to_bloodsugar);
        assertEquals(NO_PROFILE, ShadowToast.getTextOfLatestToast());
        // Nothing reaches the DAO when the profile check fails.
        assertTrue(new BloodSugarDao(sugar).getAll().isEmpty());

        // Clears the sugar part's toast so the next assertion can only pass on a toast shown by
        // the pressure dialog.
        ShadowToast.reset();
        BloodPressureListActivity pressure = start(BloodPressureListActivity.class);
        click(pressure, R.id.insertButton);
        type(dialog(), R.id.bloodpressure_from, "12");
        type(dialog(), R.id.bloodpressure_to, "8");
        clickInDialog(R.id.add_to_bloodpressure);
        assertEquals(NO_PROFILE, ShadowToast.getTextOfLatestToast());
        assertTrue(new BloodPressureDao(pressure).getAll().isEmpty());
    }

    @Test
    public void anEmptyValueGivesAToastAndSavesNothing() {
        BloodSugarListActivity sugar = start(BloodSugarListActivity.class);
        saveProfile(sugar, "Sara");
        click(sugar, R.id.insertButton);
        // Save with the field untouched gives the first toast.
        clickInDialog(R.id.add_to_bloodsugar);
        assertEquals(NO_VALUE, ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        // A lone dot counts as no value: a second toast, and the dialog stays open.
        type(dialog(), R.id.bloodsugar_sugar, ".");
        clickInDialog(R.id.add_to_bloodsugar);
        // Toast counts add up over the test: 1 for the empty field, 2 for the dot.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(dialog().isShowing());
        assertTrue(new BloodSugarDao(sugar).getAll().isEmpty());

        // No new profile is saved here, yet the last toast must still be NO_VALUE.
        BloodPressureListActivity pressure = start(BloodPressureListActivity.class);
        click(pressure, R.id.insertButton);
        type(dialog(), R.id.bloodpressure_from, "12");
        // Only "from" is filled: third toast.
        clickInDialog(R.id.add_to_bloodpressure);
        type(dialog(), R.id.bloodpressure_from, "");
        type(dialog(), R.id.bloodpressure_to, "8");
        // Only "to" is filled: fourth toast.
        clickInDialog(R.id.add_to_bloodpressure);
        type(dialog(), R.id.bloodpressure_from, ".");
        // A dot in "from" with 8 in "to": fifth toast.
        clickInDialog(R.id.add_to_bloodpressure);
        // 5 = 2 refused sugar saves + 3 refused pressure saves, since no reset happened in this
        // test.
        assertEquals(5, ShadowToast.shownToastCount());
        assertEquals(NO_VALUE, ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        assertTrue(new BloodPressureDao(pressure).getAll().isEmpty());
    }

    /** Taps the dialog's date, picks 10 Mordad 1402 and OK, then 08:15 and OK. */
    private static void pickDate(Activity screen, Dialog form, int dateId) {
        // The date field opens the date picker; the time dialog is looked up only after the date's
        // OK, when it has been shown.
        form.findViewById(dateId).performClick();
        // Relies on the depth-first walk in views finding the picker's NumberPickers in year,
        // month, day order.
        List<NumberPicker> date = views(shownPicker(screen, DatePickerDialog.class).getWindow().getDecorView(), NumberPicker.class);
        date.get(0).setValue(1402);
        // The month index is zero-based: 4 is Mordad, the fifth month, matching 10 Mordad in the
        // javadoc.
        date.get(1).setValue(4);
        date.get(2).setValue(10);
        pressOk(screen, DatePickerDialog.class);
        // The first RadialPickerLayout found in the time dialog takes the hour and minute.
        RadialPickerLayout time = views(shownPicker(screen, TimePickerDialog.class).getWindow().getDecorView(), RadialPickerLayout.class).get(0);
        time.setHour(8);
        time.setMinute(15);
        pressOk(screen, TimePickerDialog.class);
    }

    /**
     * Walks the tree depth-first in child order and collects every view of the given type; a
     * matching view is not searched further, so views nested inside a match are not returned, and
     * a non-group that does not match yields an empty list.
     */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static void assertPicked(b stored) {
        // %tF gives yyyy-MM-dd and %<tR reuses the same argument for HH:mm, so the stored value
        // must be 1 August 2023 08:15, the Gregorian form of the picked Persian date.
        assertEquals("2023-08-01 08:15", String.format("%tF %<tR", stored));
    }

    private static void press(Dialog form, int id) {
        // idle() runs the work the click posted, so list and DAO assertions made right after see
        // the result.
        form.findViewById(id).performClick();
        idle();
    }

    private static String text(Dialog form, int id) {
        // The cast to TextView also covers the EditText fields.
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private static Date daysAgo(int days) {
        // 24L forces long arithmetic: 40 days is 3,456,000,000 ms, beyond Integer.MAX_VALUE
        // (2,147,483,647), so int math would overflow.
        return new Date(System.currentTimeMillis() - days * 24L * 60 * 60 * 1000);
    }
}
