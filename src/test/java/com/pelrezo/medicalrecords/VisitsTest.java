/*
 * Drives the visit screens against the app's own database: the visit list with its date, doctor
 * and drug tabs, adding and editing a visit through the doctor spinner, the Persian date and time
 * dialogs and the drug dialog, deletion behind a confirm, and the purchase gate that stays closed
 * until a purchase is stored. Each test seeds rows through the repositories and DoctorDao, using a
 * plain Activity as their context. It then starts a screen, clicks its views and reads the rows
 * back through the same repositories.
 */
package com.pelrezo.medicalrecords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mohamadamin.persianmaterialdatetimepicker.a.b;
import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.time.TimePickerDialog;
import com.pelrezo.medicalrecords.data.MedicalRecordDatabase;
import com.pelrezo.medicalrecords.model.ScheduledMedicine;
import com.pelrezo.medicalrecords.model.Visit;
import com.pelrezo.medicalrecords.repository.DoctorDao;
import com.pelrezo.medicalrecords.repository.DrugRepository;
import com.pelrezo.medicalrecords.repository.ProfileRepository;
import com.pelrezo.medicalrecords.repository.VisitRepository;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VisitsTest extends AppTest {

    /**
     * One day in milliseconds, 86,400,000. The 24L makes the product long, so seedVisit's daysAgo
     * * DAY cannot overflow int: 90 days is 7,776,000,000.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * A plain activity, used only as the context for repositories and DAOs; it is never the screen
     * under test.
     */
    private Activity host;
    private VisitRepository visits;

    @Before
    public void openHost() {
        // Rebuilt before every test, so each test's repositories are bound to a fresh context.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        visits = new VisitRepository(host);
    }

    @Test
    public void visitListFiltersByDateAndTabsAndOpensAVisit() throws Exception {
        int doctor = doctor("Dr Amini");
        // Visits 0, 10 and 60 days back: the week tab keeps only the first, the month tab the
        // first two, and the all tab all three.
        seedVisit(doctor, "today", 0);
        seedVisit(doctor, "ten days", 10);
        seedVisit(doctor, "two months", 60);
        VisitListActivity screen = start(VisitListActivity.class);
        ListView list = screen.findViewById(R.id.list);
        // Visit rows reuse the drug row's ids: drug_name holds the cause and drug_doz the doctor's
        // name.
        assertEquals(Arrays.asList("today", "ten days", "two months"), column(list, R.id.drug_name));
        assertEquals("Dr Amini", column(list, R.id.drug_doz).get(0));

        // Choosing a tab fills its bullet image with boolet_full and empties the others.
        click(screen, R.id.week);
        assertEquals(Arrays.asList("today"), column(list, R.id.drug_name));
        assertEquals(R.drawable.boolet_full, bullet(screen, R.id.week_boolet));
        assertEquals(R.drawable.boolet_empty, bullet(screen, R.id.all_boolet));
        // Clicking the month bullet image works like clicking a tab label, such as the week label
        // above.
        click(screen, R.id.month_boolet);
        assertEquals(Arrays.asList("today", "ten days"), column(list, R.id.drug_name));
        assertEquals(R.drawable.boolet_full, bullet(screen, R.id.month_boolet));
        click(screen, R.id.all);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(R.drawable.boolet_full, bullet(screen, R.id.all_boolet));

        // The doctor tab shows the slider and hides the date filters. The drug tab hides both the
        // slider and the bullets and colours its own label black_divider.
        click(screen, R.id.selection_doctor);
        assertTrue(shown(screen, R.id.slider));
        assertFalse(shown(screen, R.id.date_selection));
        click(screen, R.id.selection_drug);
        assertEquals(screen.getColor(R.color.black_divider), ((TextView) screen.findViewById(R.id.selection_drug)).getCurrentTextColor());
        assertFalse(shown(screen, R.id.slider));
        assertFalse(shown(screen, R.id.boolet));
        click(screen, R.id.selection_date);
        assertTrue(shown(screen, R.id.date_selection));

        // Entry 1 of getVisits is expected to be the ten-day visit, the same one shown at list row
        // 1.
        int tenDays = visits.getVisits().get(1).getId();
        // The click goes to drug_layout inside a row built by getView, so it tests the adapter's
        // own handler, not the ListView's item click.
        list.getAdapter().getView(1, null, list).findViewById(R.id.drug_layout).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(VisitAddActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("edit", edit.getStringExtra("target"));
        // The id travels as a string extra, not an int.
        assertEquals("" + tenDays, edit.getStringExtra("visitId"));

        // Doctor id 0 is none of the seeded doctors, so this fourth visit, read at position 3, has
        // no doctor to show.
        seedVisit(0, "no doctor", 90);
        list = start(VisitListActivity.class).findViewById(R.id.list);
        View recycled = list.getAdapter().getView(0, null, list);
        // Row 0, which has a doctor, is handed back as convertView for row 3. The asserts check
        // that the adapter clears the doctor's name and category image rather than leaving row 0's
        // values in place.
        list.getAdapter().getView(3, recycled, list);
        assertEquals("", ((TextView) recycled.findViewById(R.id.drug_doz)).getText().toString());
        assertNull(((ImageView) recycled.findViewById(R.id.doctor_category)).getDrawable());
    }

    @Test
    public void addVisitWithDoctorCauseDiagnosisDateAndDrugs() throws Exception {
        // Paid first, so the save at the end of the test is not stopped by the purchase gate.
        buy("token");
        doctor("Dr Amini");
        doctor("Dr Bahrami");
        VisitAddActivity screen = start(VisitAddActivity.class, new Intent().putExtra("target", "insert"));
        Spinner doctors = screen.findViewById(R.id.doctorSpinner);
        // Two doctors give four entries: position 0, the doctors at 1 and 2 in insertion order,
        // and a last entry that opens the doctor list and sets the spinner back to 0.
        assertEquals(4, doctors.getCount());
        assertFalse(shown(screen, R.id.delete_visit));

        doctors.setSelection(3);
        // The spinner's selection callback is posted to the main looper, so it only runs after
        // idle().
        idle();
        assertEquals(DoctorListActivity.class, nextScreen(screen));
        assertEquals(0, doctors.getSelectedItemPosition());

        doctors.setSelection(2);
        ((TextView) screen.findViewById(R.id.visit_cause)).setText("headache");
        ((TextView) screen.findViewById(R.id.visit_diagnosis)).setText("migraine");
        // The date field opens the date dialog, and OK there opens the time dialog, with no second
        // click.
        click(screen, R.id.visit_date);
        // In the stub's layout child 0 is the year, 1 the month and 2 the day. The year is set one
        // back and the day to 1, and the month is left as it was.
        NumberPicker year = (NumberPicker) pickerView(screen, DatePickerDialog.class, 0);
        year.setValue(year.getValue() - 1);
        ((NumberPicker) pickerView(screen, DatePickerDialog.class, 2)).setValue(1);
        pressOk(screen, DatePickerDialog.class);
        // Index -1 gives the dialog's content itself, here the TimePicker.
        TimePicker clock = (TimePicker) pickerView(screen, TimePickerDialog.class, -1);
        clock.setHour(9);
        clock.setMinute(41);
        pressOk(screen, TimePickerDialog.class);
        // Kept so it can be compared with the saved date formatted as b.j(), yyyy/MM/dd HH:mm.
        String shownDate = text(screen, R.id.visit_date);
        addTypedDrug(screen, "Sumatriptan", "50mg", "at onset");
        // An empty description is listed as "...", as the next assert shows.
        addTypedDrug(screen, "Aspirin", "100mg", "");
        ListView drugs = screen.findViewById(R.id.drug_visit_list);
        assertEquals(Arrays.asList("at onset", "..."), column(drugs, R.id.drug_desc));
        // Deleting row 1 before saving removes Aspirin, so only Sumatriptan reaches the database.
        drugs.getAdapter().getView(1, null, drugs).findViewById(R.id.deleteButton).performClick();
        assertEquals(Arrays.asList("Sumatriptan"), column(drugs, R.id.drug_name));

        click(screen, R.id.add_to_visits);
        assertTrue(screen.isFinishing());
        Visit saved = visits.getVisits().get(0);
        assertEquals("Dr Bahrami", saved.getDoctor().getName());
        assertEquals("headache", saved.getCause());
        assertEquals("migraine", saved.getDiagnosis());
        // The saved date is read back in Persian. For example, if the current Persian year is
        // 1403, the stored year is 1402, with day 1 at 9:41.
        b date = new b(saved.getDate().getTime());
        assertEquals(new b().b() - 1, date.b());
        assertEquals(1, date.e());
        assertEquals(9, date.get(Calendar.HOUR_OF_DAY));
        assertEquals(41, date.get(Calendar.MINUTE));
        assertEquals(shownDate, date.j());
        List<ScheduledMedicine> stored = visits.getDrugVisitsForVisit(saved.getId());
        assertEquals(1, stored.size());
        assertEquals("Sumatriptan", stored.get(0).getName());
        assertEquals("50mg", stored.get(0).getDosage());
    }

    @Test
    public void editScreenShowsTheVisitAndDeleteAfterConfirmRemovesIt() throws Exception {
        doctor("Dr Amini");
        // Dr Bahrami is the second doctor, so the spinner must select by the visit's doctor and
        // not just show the first entry.
        int id = seedVisit(doctor("Dr Bahrami"), "cough", 3);
        VisitAddActivity screen = start(VisitAddActivity.class, edit(id));
        assertEquals("cough", text(screen, R.id.visit_cause));
        assertEquals("cough diagnosis", text(screen, R.id.visit_diagnosis));
        assertEquals("Dr Bahrami", ((Spinner) screen.findViewById(R.id.doctorSpinner)).getSelectedItem());
        // On an edit the field shows only yyyy/MM/dd (b.i()), while after picking in the dialogs
        // it also shows the time (b.j()).
        assertEquals(new b(visits.getVisit(id).getDate().getTime()).i(), text(screen, R.id.visit_date));
        assertEquals(Arrays.asList("Syrup"), column(screen.findViewById(R.id.drug_visit_list), R.id.drug_name));
        assertTrue(shown(screen, R.id.delete_visit));

        click(screen, R.id.delete_visit);
        // "No" leaves both the screen and the row in place. "Yes" finishes the screen and also
        // removes the visit's drug rows, which getDrugVisits reads across all visits.
        clickInDialog(R.id.no);
        assertFalse(screen.isFinishing());
        assertEquals(1, visits.getVisits().size());
        click(screen, R.id.delete_visit);
        clickInDialog(R.id.yes);
        assertTrue(screen.isFinishing());
        assertTrue(visits.getVisits().isEmpty());
        assertTrue(new DrugRepository(host).getDrugVisits().isEmpty());
    }

    @Test
    public void buyingStoresTheTokenAndShowsThanksButAnUnpaidStoreStartsNothing() throws Exception {
        saveProfile(host, "Sara");
        VisitListActivity unpaid = start(VisitListActivity.class);
        click(unpaid, R.id.insertButton);
        // The billing stub answers unpaid, so no purchase intent is launched and the profile stays
        // inactive.
        clickInDialog(R.id.buy);
        assertNull(shadowOf(unpaid).getLastIntentSenderRequest());
        assertFalse(new ProfileRepository(host).isActivated());

        buy("paid-token-42");
        assertTrue(new ProfileRepository(host).isActivated());
        // The token is read back from the same first profile row that holds the name.
        Cursor row = MedicalRecordDatabase.getInstance(host).getReadableDatabase()
                .rawQuery("SELECT name, token FROM medicalRecordProfile", null);
        assertTrue(row.moveToFirst());
        assertEquals("Sara", row.getString(0));
        assertEquals("paid-token-42", row.getString(1));
        row.close();
        // After a purchase the dialog shown is the thanks dialog: it has a cancel button but no
        // buy button.
        assertTrue(dialog().isShowing());
        assertNotNull(dialog().findViewById(R.id.cancel));
        assertNull(dialog().findViewById(R.id.buy));
    }

    @Test
    public void purchaseGateOnAddAndSaveBeforeAndAfterBuying() throws Exception {
        saveProfile(host, "Sara");
        doctor("Dr Amini");
        VisitListActivity list = start(VisitListActivity.class);
        click(list, R.id.insertButton);
        // Unpaid, the insert button shows the buy dialog instead of opening the add screen.
        assertTrue(dialog().isShowing());
        assertNotNull(dialog().findViewById(R.id.buy));
        assertNull(nextScreen(list));
        // Starting the add screen directly gets past the list's gate, so saving is checked as well
        // and answers with the purchase toast.
        VisitAddActivity add = start(VisitAddActivity.class, new Intent().putExtra("target", "insert"));
        ((Spinner) add.findViewById(R.id.doctorSpinner)).setSelection(1);
        click(add, R.id.add_to_visits);
        assertEquals("برای استفاده از این امکانات لطفا برنامه را خریداری نمایید.", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertTrue(visits.getVisits().isEmpty());

        buy("token");
        list = start(VisitListActivity.class);
        click(list, R.id.insertButton);
        Intent insert = shadowOf(list).getNextStartedActivity();
        assertEquals(VisitAddActivity.class.getName(), insert.getComponent().getClassName());
        assertEquals("insert", insert.getStringExtra("target"));
        // This is the add screen started before buying, so the gate is read when Save is clicked,
        // not when the screen starts.
        click(add, R.id.add_to_visits);
        assertTrue(add.isFinishing());
        assertEquals(1, visits.getVisits().size());
    }

    @Test
    public void doctorSliderBackAfterTwoForwardsListsTheFirstDoctorsVisits() {
        // Three doctors, each with one visit, 0, 1 and 2 days back.
        for (int i = 0; i < 3; i++) {
            seedVisit(doctor("Dr " + i), "visit " + i, i);
        }
        VisitListActivity screen = start(VisitListActivity.class);
        ListView list = screen.findViewById(R.id.list);
        // The slider starts at a position that shows every visit. Right moves to Dr 0, then Dr 1,
        // and left walks back the same way, so two lefts after two rights show all three again.
        click(screen, R.id.selection_doctor);
        assertEquals(3, list.getAdapter().getCount());
        click(screen, R.id.right);
        assertEquals(Arrays.asList("visit 0"), column(list, R.id.drug_name));
        click(screen, R.id.right);
        assertEquals(Arrays.asList("visit 1"), column(list, R.id.drug_name));
        click(screen, R.id.left);
        assertEquals(Arrays.asList("visit 0"), column(list, R.id.drug_name));
        click(screen, R.id.left);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void visitDrugsKeepTheirIdsAndDescriptionsAndEditingReplacesThem() throws Exception {
        buy("token");
        doctor("Dr Amini");
        new DrugRepository(host).insertDrug("Paracetamol", "500mg");
        int catalogueId = new DrugRepository(host).getDrugs().get(0).getId();
        VisitAddActivity screen = start(VisitAddActivity.class, new Intent().putExtra("target", "insert"));
        ((Spinner) screen.findViewById(R.id.doctorSpinner)).setSelection(1);
        click(screen, R.id.visit_drugs_add);
        // use_drugs starts DrugListActivity for a result with request code 5.
        clickInDialog(R.id.use_drugs);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(DrugListActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(5, pick.requestCode);
        // Stands in for the drug list's answer. The extras resultName, resultDoz and resultId fill
        // the open drug dialog, whose dosage field then shows 500mg.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("resultName", "Paracetamol")
                .putExtra("resultDoz", "500mg").putExtra("resultId", catalogueId));
        assertEquals("500mg", ((TextView) dialog().findViewById(R.id.doz_input)).getText().toString());
        type(dialog(), R.id.desc_input, "after meals");
        clickInDialog(R.id.add_to_drug_visit);
        addTypedDrug(screen, "Herbal tea", "1 cup", "at night");
        click(screen, R.id.add_to_visits);

        int id = visits.getVisits().get(0).getId();
        List<ScheduledMedicine> byVisit = visits.getDrugVisitsForVisit(id);
        List<ScheduledMedicine> all = new DrugRepository(host).getDrugVisits();
        // Reading by visit and reading all drug rows must give the same two rows in the same
        // order. The picked drug keeps its catalogue id, and a typed one gets -1.
        for (List<ScheduledMedicine> read : Arrays.asList(byVisit, all)) {
            assertEquals(2, read.size());
            assertEquals("Paracetamol", read.get(0).getName());
            assertEquals("after meals", read.get(0).getDescription());
            assertEquals(catalogueId, read.get(0).getDrugId());
            assertEquals("at night", read.get(1).getDescription());
            assertEquals(-1, read.get(1).getDrugId());
        }

        VisitAddActivity edit = start(VisitAddActivity.class, edit(id));
        ListView drugs = edit.findViewById(R.id.drug_visit_list);
        assertEquals(Arrays.asList("Paracetamol", "Herbal tea"), column(drugs, R.id.drug_name));
        assertEquals(Arrays.asList("after meals", "at night"), column(drugs, R.id.drug_desc));
        // Herbal tea is dropped and Ibuprofen added. With a single visit, two rows in total proves
        // the save replaced the visit's old drug rows instead of appending to them.
        drugs.getAdapter().getView(1, null, drugs).findViewById(R.id.deleteButton).performClick();
        addTypedDrug(edit, "Ibuprofen", "400mg", "if fever");
        click(edit, R.id.add_to_visits);
        assertTrue(edit.isFinishing());
        List<ScheduledMedicine> replaced = new DrugRepository(host).getDrugVisits();
        assertEquals(2, replaced.size());
        assertEquals(catalogueId, replaced.get(0).getDrugId());
        assertEquals("after meals", replaced.get(0).getDescription());
        assertEquals("Ibuprofen", replaced.get(1).getName());
        assertEquals(-1, replaced.get(1).getDrugId());
    }

    /** A visit some days ago with one drug; its diagnosis is the cause plus " diagnosis". */
    private int seedVisit(int doctor, String cause, int daysAgo) {
        ScheduledMedicine drug = new ScheduledMedicine();
        drug.setName("Syrup");
        ArrayList<ScheduledMedicine> drugs = new ArrayList<>(Arrays.asList(drug));
        // daysAgo * DAY is long because DAY is long. The trailing 0 is passed as it stands.
        visits.insertVisit(doctor, cause, cause + " diagnosis", new Date(System.currentTimeMillis() - daysAgo * DAY), drugs, 0);
        // Returns the largest id among all visits, which is the one just inserted as long as ids
        // grow. If there are no visits it stays 0.
        int newest = 0;
        for (Visit visit : visits.getVisits()) {
            newest = Math.max(newest, visit.getId());
        }
        return newest;
    }

    /** Stores a doctor and returns its id. */
    private int doctor(String name) {
        DoctorDao doctors = new DoctorDao(host);
        doctors.insert(name, "", "", "", "", 1, 0);
        // Takes the last doctor of getAll as the one just inserted.
        return doctors.getAll().get(doctors.getAll().size() - 1).getId();
    }

    private static Intent edit(int visitId) {
        // visitId goes in as a string, the same form the list screen sends.
        return new Intent().putExtra("target", "edit").putExtra("visitId", "" + visitId);
    }

    private static void addTypedDrug(Activity screen, String name, String doz, String desc) {
        // Opens the drug dialog, fills name, dosage and description, and confirms. An empty
        // description is allowed.
        click(screen, R.id.visit_drugs_add);
        type(dialog(), R.id.drug_name_input, name);
        type(dialog(), R.id.doz_input, doz);
        type(dialog(), R.id.desc_input, desc);
        clickInDialog(R.id.add_to_drug_visit);
    }

    private static int bullet(Activity screen, int id) {
        // Robolectric's shadow reports the resource id the image's drawable was created from.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A view inside the shown picker dialog: its content's child at index, or the content itself for -1. */
    private static View pickerView(Activity screen, Class<? extends DialogFragment> picker, int index) {
        // android.R.id.custom is where AlertDialog puts a view given through setView. Its child 0
        // is the stub's LinearLayout of pickers or its TimePicker.
        View content = ((ViewGroup) shownPicker(screen, picker).findViewById(android.R.id.custom)).getChildAt(0);
        return index < 0 ? content : ((ViewGroup) content).getChildAt(index);
    }
}
