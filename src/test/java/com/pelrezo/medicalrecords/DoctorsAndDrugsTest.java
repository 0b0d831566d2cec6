/*
 * Drives the doctor list, drug catalogue and drug manager screens end to end. Rows are seeded
 * straight through the repositories, the screen is started again so it loads them, and then
 * buttons, dialogs, search boxes and list rows are used as a user would. The asserts check both
 * the rendered rows and what the repositories hold afterwards. The private helpers build each row
 * fresh from the list's adapter, so they read the adapter's data rather than views on screen.
 */
package com.pelrezo.medicalrecords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrezo.medicalrecords.model.Doctor;
import com.pelrezo.medicalrecords.model.Medicine;
import com.pelrezo.medicalrecords.model.ScheduledMedicine;
import com.pelrezo.medicalrecords.repository.DoctorDao;
import com.pelrezo.medicalrecords.repository.DrugRepository;
import com.pelrezo.medicalrecords.repository.VisitRepository;
import com.pelrezo.medicalrecords.ui.ReferenceData;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;

public class DoctorsAndDrugsTest extends AppTest {

    /**
     * The toast text the insert and edit dialogs show when a required field is left blank; it is
     * compared verbatim.
     */
    private static final String EMPTY = "مقداری وارد نشد.";

    @Test
    public void doctorsAreListedWithTypeIconAddedEditedAndDeleted() {
        // The first start only supplies a context for the repositories; the second start loads the
        // rows inserted in between.
        DoctorListActivity screen = start(DoctorListActivity.class);
        saveProfile(screen, "Sara");
        new DoctorDao(screen).insert("Dr Amini", "0912", "", "P-1", "Tehran", 3, 0);
        screen = start(DoctorListActivity.class);
        assertEquals(1, list(screen).getCount());
        assertEquals("Dr Amini", rowText(screen, 0, R.id.doctor_name));
        // The type 3 passed to insert must select entry 3 of ReferenceData's doctor types as the
        // row's icon.
        assertEquals(new ReferenceData().getDoctorTypes().get(3).getIconRes(), iconOf(screen, 0));

        click(screen, R.id.insertButton);
        type(dialog(), R.id.doctor_name, "Dr Karimi");
        type(dialog(), R.id.doctor_parvand, "P-2");
        ((Spinner) dialog().findViewById(R.id.doctor_type)).setSelection(10);
        // The spinner selection of 10 set above must give the new row the icon of entry 10 of the
        // same list.
        clickInDialog(R.id.add_to_doctors);
        // The dialog closes only after a valid save.
        assertFalse(dialog().isShowing());
        assertEquals(2, list(screen).getCount());
        assertEquals("Dr Karimi", rowText(screen, 1, R.id.doctor_name));
        assertEquals(new ReferenceData().getDoctorTypes().get(10).getIconRes(), iconOf(screen, 1));

        // Tapping the row layout, not a ListView item click, opens the edit dialog filled from the
        // stored doctor.
        row(screen, 0).findViewById(R.id.doctor_item_layout).performClick();
        assertEquals("P-1", ((EditText) dialog().findViewById(R.id.doctor_parvand)).getText().toString());
        type(dialog(), R.id.doctor_name, "Dr Amini Jr");
        type(dialog(), R.id.doctor_parvand, "P-9");
        clickInDialog(R.id.add_to_doctors);
        // The edit is checked in the database by the row's id as well as in the reloaded row.
        Doctor edited = new DoctorDao(screen).findById(stored(screen, 0).getId());
        assertEquals("Dr Amini Jr", edited.getName());
        assertEquals("P-9", edited.getParvand());
        assertEquals("Dr Amini Jr", rowText(screen, 0, R.id.doctor_name));

        // Removal asks for confirmation: no keeps both doctors, yes removes only the tapped one
        // and leaves the edited doctor.
        row(screen, 1).findViewById(R.id.doctor_remove).performClick();
        clickInDialog(R.id.no);
        assertEquals(2, new DoctorDao(screen).getAll().size());
        row(screen, 1).findViewById(R.id.doctor_remove).performClick();
        clickInDialog(R.id.yes);
        assertEquals(1, list(screen).getCount());
        assertEquals("Dr Amini Jr", new DoctorDao(screen).getAll().get(0).getName());
    }

    @Test
    public void drugCatalogueListsAddsDeletesAndHandsBackTheTappedDrug() {
        DrugListActivity screen = start(DrugListActivity.class);
        new DrugRepository(screen).insertDrug("Aspirin", "100mg");
        screen = start(DrugListActivity.class);
        assertEquals("Aspirin", rowText(screen, 0, R.id.drug_name));
        assertEquals("100mg", rowText(screen, 0, R.id.drug_doz));

        click(screen, R.id.insertButton);
        type(dialog(), R.id.drug_name_input, "Metformin");
        type(dialog(), R.id.doz_input, "500mg");
        clickInDialog(R.id.add_to_drugs);
        assertEquals(2, list(screen).getCount());
        assertEquals("Metformin", rowText(screen, 1, R.id.drug_name));

        // Row 0 is Aspirin, so after the confirmed delete only Metformin remains.
        row(screen, 0).findViewById(R.id.deleteButton).performClick();
        clickInDialog(R.id.no);
        assertEquals(2, new DrugRepository(screen).getDrugs().size());
        row(screen, 0).findViewById(R.id.deleteButton).performClick();
        clickInDialog(R.id.yes);
        assertEquals(1, list(screen).getCount());
        assertEquals("Metformin", new DrugRepository(screen).getDrugs().get(0).getName());

        // The id is read before the tap so the returned extra can be checked against the
        // catalogue's own id.
        int id = new DrugRepository(screen).getDrugs().get(0).getId();
        // Tapping a catalogue row hands the drug back as the activity result and finishes the
        // screen; -2 below is only the fallback if resultId is absent.
        row(screen, 0).findViewById(R.id.drug_layout).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("Metformin", result.getStringExtra("resultName"));
        assertEquals("500mg", result.getStringExtra("resultDoz"));
        assertEquals(id, result.getIntExtra("resultId", -2));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void drugManagerAddsAfterPurchaseDeletesAndOpensTheVisitOfAVisitDrug() throws Exception {
        DrugManagerActivity screen = start(DrugManagerActivity.class);
        saveProfile(screen, "Sara");
        // Before any purchase, adding shows the buy dialog, and its buy button starts
        // VisitListActivity with target "subs" instead of adding a drug.
        click(screen, R.id.add_to_profiledrugs);
        clickInDialog(R.id.buy);
        Intent subs = shadowOf(screen).getNextStartedActivity();
        assertEquals(VisitListActivity.class.getName(), subs.getComponent().getClassName());
        assertEquals("subs", subs.getStringExtra("target"));

        // buy completes a purchase on its own VisitListActivity; afterwards the same add button on
        // this manager screen opens the add dialog.
        buy("token-1");
        click(screen, R.id.add_to_profiledrugs);
        type(dialog(), R.id.drug_name_input, "Insulin");
        type(dialog(), R.id.doz_input, "10u");
        type(dialog(), R.id.desc_input, "night");
        clickInDialog(R.id.add_to_drug_visit);
        assertEquals("Insulin", rowText(screen, 0, R.id.drug_name));
        assertEquals("night", rowText(screen, 0, R.id.drug_desc));
        // Dosage is checked in the stored profile drug rather than in the row.
        assertEquals("10u", new DrugRepository(screen).getDrugProfiles().get(0).getDosage());

        // Profile drugs are deleted without a confirmation dialog, unlike catalogue drugs and
        // doctors; idle lets the removal finish before counting.
        row(screen, 0).findViewById(R.id.drug_delete).performClick();
        idle();
        assertEquals(0, list(screen).getCount());
        assertTrue(new DrugRepository(screen).getDrugProfiles().isEmpty());

        // A drug written into a visit is stored through VisitRepository, not in the profile list;
        // the visit_drug tab then lists it, hides the add button and opens the visit on tap.
        ScheduledMedicine written = new ScheduledMedicine();
        written.setName("Amoxicillin");
        written.setDosage("500mg");
        ArrayList<ScheduledMedicine> drugs = new ArrayList<>();
        drugs.add(written);
        VisitRepository visits = new VisitRepository(screen);
        visits.insertVisit(1, "cough", "flu", new Date(), drugs, 0);
        int visitId = visits.getVisits().get(0).getId();
        click(screen, R.id.visit_drug);
        assertFalse(shown(screen, R.id.add_to_profiledrugs));
        assertEquals("Amoxicillin", rowText(screen, 0, R.id.drug_name));
        row(screen, 0).findViewById(R.id.drug_layout).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(VisitAddActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("edit", open.getStringExtra("target"));
        // The visit id travels as a string extra, hence the "" + concatenation in the expected
        // value.
        assertEquals("" + visitId, open.getStringExtra("visitId"));
    }

    @Test
    public void doctorSearchMatchesPartOfTheNameIgnoringCaseAndClearingRestoresAll() {
        DoctorListActivity screen = start(DoctorListActivity.class);
        DoctorDao doctors = new DoctorDao(screen);
        doctors.insert("Dr AMINI", "", "", "1", "", 0, 0);
        doctors.insert("Dr Karimi", "", "", "2", "", 0, 0);
        doctors.insert("Dr Aminzadeh", "", "", "3", "", 0, 0);
        screen = start(DoctorListActivity.class);

        // "amin" matches "Dr AMINI" and "Dr Aminzadeh" but not "Dr Karimi", so matching ignores
        // case and finds the text anywhere in the name, with matches kept in insertion order.
        search(screen, "amin");
        assertEquals(2, list(screen).getCount());
        assertEquals("Dr AMINI", rowText(screen, 0, R.id.doctor_name));
        assertEquals("Dr Aminzadeh", rowText(screen, 1, R.id.doctor_name));
        search(screen, "xyz");
        assertEquals(0, list(screen).getCount());
        // An empty search brings back all three doctors.
        search(screen, "");
        assertEquals(3, list(screen).getCount());
    }

    @Test
    public void drugSearchMatchesPartOfTheNameIgnoringCaseAndClearingRestoresAll() {
        DrugListActivity screen = start(DrugListActivity.class);
        DrugRepository drugs = new DrugRepository(screen);
        drugs.insertDrug("Aspirin", "100mg");
        drugs.insertDrug("Paracetamol", "500mg");
        drugs.insertDrug("BABY ASPIRIN", "80mg");
        screen = start(DrugListActivity.class);

        // "pIrI" matches "Aspirin" and "BABY ASPIRIN" regardless of case, with the second match at
        // row 1 in insertion order.
        search(screen, "pIrI");
        assertEquals(2, list(screen).getCount());
        assertEquals("BABY ASPIRIN", rowText(screen, 1, R.id.drug_name));
        // "mol" appears only in "Paracetamol".
        search(screen, "mol");
        assertEquals(1, list(screen).getCount());
        assertEquals("Paracetamol", rowText(screen, 0, R.id.drug_name));
        search(screen, "");
        assertEquals(3, list(screen).getCount());
    }

    @Test
    public void emptyFieldsAndAMissingProfileGiveToastsAndStoreNothing() {
        DoctorListActivity doctors = start(DoctorListActivity.class);
        // Without a saved profile the insert button shows the profile toast and opens no dialog at
        // all.
        click(doctors, R.id.insertButton);
        assertEquals("لطفا ابتدا اطلاعات پروفایل را کامل نمیایید!", ShadowToast.getTextOfLatestToast());
        assertNull(dialog());

        saveProfile(doctors, "Sara");
        click(doctors, R.id.insertButton);
        // With a profile but all fields blank, the save is refused and nothing is stored.
        assertToast(R.id.add_to_doctors, EMPTY);
        assertTrue(new DoctorDao(doctors).getAll().isEmpty());

        new DoctorDao(doctors).insert("Dr Amini", "", "", "P-1", "", 0, 0);
        doctors = start(DoctorListActivity.class);
        // Blanking either the parvand or the name of an existing doctor is refused, and the stored
        // parvand stays "P-1".
        row(doctors, 0).findViewById(R.id.doctor_item_layout).performClick();
        type(dialog(), R.id.doctor_parvand, "");
        assertToast(R.id.add_to_doctors, EMPTY);
        type(dialog(), R.id.doctor_parvand, "P-2");
        type(dialog(), R.id.doctor_name, "");
        assertToast(R.id.add_to_doctors, EMPTY);
        assertEquals("P-1", new DoctorDao(doctors).getAll().get(0).getParvand());

        DrugListActivity drugs = start(DrugListActivity.class);
        click(drugs, R.id.insertButton);
        type(dialog(), R.id.drug_name_input, "Aspirin");
        // The drug dialog needs both name and dose: a name alone and a dose alone are both
        // refused.
        assertToast(R.id.add_to_drugs, EMPTY);
        type(dialog(), R.id.drug_name_input, "");
        type(dialog(), R.id.doz_input, "100mg");
        assertToast(R.id.add_to_drugs, EMPTY);
        assertTrue(new DrugRepository(drugs).getDrugs().isEmpty());
    }

    @Test
    public void aDrugPickedFromTheCatalogueKeepsItsIdWhileATypedOneGetsMinusOne() {
        DrugManagerActivity screen = start(DrugManagerActivity.class);
        saveProfile(screen, "Sara");
        new DrugRepository(screen).insertDrug("Aspirin", "100mg");
        new DrugRepository(screen).insertDrug("Warfarin", "5mg");
        // Catalogue drugs come back in insertion order, so index 1 is Warfarin, whose id the pick
        // must keep.
        int catalogueId = new DrugRepository(screen).getDrugs().get(1).getId();
        buy("token-1");

        click(screen, R.id.add_to_profiledrugs);
        Dialog add = dialog();
        // use_drugs starts DrugListActivity for a result; the test starts that request itself,
        // taps Warfarin and delivers the catalogue's result to the manager, which fills the
        // still-open add dialog.
        clickInDialog(R.id.use_drugs);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(5, pick.requestCode);
        Intent request = pick.intent;
        assertEquals(DrugListActivity.class.getName(), request.getComponent().getClassName());
        DrugListActivity catalogue = start(DrugListActivity.class, new Intent(request));
        row(catalogue, 1).findViewById(R.id.drug_layout).performClick();
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(catalogue).getResultIntent());
        assertEquals("Warfarin", ((TextView) add.findViewById(R.id.drug_name_input)).getText().toString());
        assertEquals("5mg", ((TextView) add.findViewById(R.id.doz_input)).getText().toString());
        // The add dialog was kept in a local so it can be used directly after the catalogue screen
        // ran.
        add.findViewById(R.id.add_to_drug_visit).performClick();

        click(screen, R.id.add_to_profiledrugs);
        type(dialog(), R.id.drug_name_input, "Vitamin D");
        clickInDialog(R.id.add_to_drug_visit);

        ArrayList<Medicine> stored = new DrugRepository(screen).getDrugProfiles();
        assertEquals("Warfarin", stored.get(0).getName());
        assertEquals(catalogueId, stored.get(0).getDrugId());
        assertEquals("Vitamin D", stored.get(1).getName());
        // A typed drug stores -1 as its drug id, while a picked one keeps the catalogue id.
        assertEquals(-1, stored.get(1).getDrugId());
    }

    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.list);
    }

    private static View row(Activity screen, int position) {
        // A null convertView inflates a new row on each call, so clicks on it reach the listeners
        // bound for that position.
        return list(screen).getAdapter().getView(position, null, list(screen));
    }

    private static String rowText(Activity screen, int position, int id) {
        return ((TextView) row(screen, position).findViewById(id)).getText().toString();
    }

    private static int iconOf(Activity screen, int position) {
        // getCreatedFromResId gives the resource the icon drawable was made from, for comparison
        // with DoctorType.getIconRes.
        return shadowOf(((ImageView) row(screen, position).findViewById(R.id.doctor_category)).getDrawable()).getCreatedFromResId();
    }

    private static Doctor stored(Activity screen, int position) {
        // The cast requires the doctor list's adapter to hold Doctor objects.
        return (Doctor) list(screen).getAdapter().getItem(position);
    }

    private static void search(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.search_box)).setText(text);
        // Setting the text runs the screen's search filtering; idle lets anything it posted finish
        // before the rows are counted.
        idle();
    }

    private static void assertToast(int button, String toast) {
        // Clearing earlier toasts means the assert sees only the one from this click; the dialog
        // must still be showing after a refused save.
        ShadowToast.reset();
        clickInDialog(button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
    }
}
