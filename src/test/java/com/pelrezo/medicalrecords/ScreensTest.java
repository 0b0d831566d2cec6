/*
 * Checks the app's screens and navigation as a whole: the dashboard's profile fields, reading
 * averages and three tabs, the main menu reached from any screen, the help and about pages, and
 * the profile form's save and reload. Most tests first insert a drug and a profile through a
 * HelpActivity used only as a Context. They then start the screen under test so it reads those
 * rows when created. Navigation is checked by comparing nextScreen with the expected activity
 * class, and null means nothing was started.
 */
package com.pelrezo.medicalrecords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrezo.medicalrecords.model.Medicine;
import com.pelrezo.medicalrecords.model.Prescription;
import com.pelrezo.medicalrecords.model.ScheduledMedicine;
import com.pelrezo.medicalrecords.repository.BloodPressureDao;
import com.pelrezo.medicalrecords.repository.BloodSugarDao;
import com.pelrezo.medicalrecords.repository.DrugRepository;
import com.pelrezo.medicalrecords.repository.ProfileRepository;
import com.pelrezo.medicalrecords.repository.VisitRepository;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Date;

public class ScreensTest extends AppTest {

    @Test
    public void dashboardShowsProfileAveragesAndSwitchesTabs() throws Exception {
        Activity host = start(HelpActivity.class);
        new DrugRepository(host).insertDrug("Aspirin", "100mg");
        // Blood type 3 is saved; the dashboard must show it as B-.
        new ProfileRepository(host).saveProfile("Sara", "72", "181", "peanuts", 3L);
        // Readings and medicines are tied to the stored profile's own id.
        long user = new ProfileRepository(host).getProfile().getId();
        new BloodSugarDao(host).insert(100f, "", new Date(), user);
        // Sugar average: (100 + 121) / 2 = 110.5.
        new BloodSugarDao(host).insert(121f, "", new Date(), user);
        new BloodPressureDao(host).insert(120f, 80f, "", new Date(), user);
        // Pressure is averaged per side: (120 + 130) / 2 = 125.0 and (80 + 85) / 2 = 82.5, shown
        // as 125.0-82.5.
        new BloodPressureDao(host).insert(130f, 85f, "", new Date(), user);
        // Metformin is the only entry of the drug profile tab; Amoxicillin comes in through the
        // visit's written medicines.
        new DrugRepository(host).insertDrugProfile(medicine(new Medicine(), "Metformin"), user);
        ArrayList<ScheduledMedicine> written = new ArrayList<>();
        written.add(medicine(new ScheduledMedicine(), "Amoxicillin"));
        new VisitRepository(host).insertVisit(1, "cough", "flu", new Date(), written, user);

        DashboardActivity dashboard = start(DashboardActivity.class);

        // With a profile present, opening the dashboard starts no other screen.
        assertNull(nextScreen(dashboard));
        assertEquals("Sara", text(dashboard, R.id.dashboard_name));
        // Weight and height carry a label on a second line after a newline.
        assertEquals("72\nوزن", text(dashboard, R.id.dashboard_weight));
        assertEquals("181\nقد", text(dashboard, R.id.dashboard_height));
        assertEquals("B-", text(dashboard, R.id.dashboard_blood_type));
        assertEquals("110.5", text(dashboard, R.id.dashboard_blood_sugar));
        assertEquals("125.0-82.5", text(dashboard, R.id.dashboard_blood_pressure));
        assertEquals("peanuts", text(dashboard, R.id.dashboard_alergy_content));
        // The allergy tab is the one shown first.
        assertTab(dashboard, R.id.dashboard_alergy_boolet, null);

        // Clicking a tab title fills its bullet and swaps the allergy text for the drug list.
        click(dashboard, R.id.dashboard_drug_profile);
        assertTab(dashboard, R.id.dashboard_drug_profile_boolet, "Metformin");
        click(dashboard, R.id.dashboard_drug_Visit);
        assertTab(dashboard, R.id.dashboard_drug_Visit_boolet, "Amoxicillin");
        click(dashboard, R.id.dashboard_alergy);
        assertTab(dashboard, R.id.dashboard_alergy_boolet, null);
        // The bullets switch the same way as the tab titles.
        click(dashboard, R.id.dashboard_drug_Visit_boolet);
        assertTab(dashboard, R.id.dashboard_drug_Visit_boolet, "Amoxicillin");
        click(dashboard, R.id.dashboard_drug_profile_boolet);
        assertTab(dashboard, R.id.dashboard_drug_profile_boolet, "Metformin");
        click(dashboard, R.id.dashboard_alergy_boolet);
        assertTab(dashboard, R.id.dashboard_alergy_boolet, null);
    }

    @Test
    public void dashboardAveragesAllReadingsAndKeepsLayoutTextWithoutReadings() {
        Activity host = start(HelpActivity.class);
        new DrugRepository(host).insertDrug("Aspirin", "100mg");
        saveProfile(host, "Sara");
        // A controller is kept so the screen can be paused and resumed later in the test.
        ActivityController<DashboardActivity> controller =
                Robolectric.buildActivity(DashboardActivity.class, new Intent(host, DashboardActivity.class)).setup();
        DashboardActivity dashboard = controller.get();

        // No readings: no division, the views keep the (empty) layout text.
        assertEquals("", text(dashboard, R.id.dashboard_blood_sugar));
        assertEquals("", text(dashboard, R.id.dashboard_blood_pressure));

        // Old readings count as much as new ones; the screen reloads when the user comes back.
        Date yearAgo = new Date(System.currentTimeMillis() - 365L * 24 * 3600 * 1000);
        new BloodSugarDao(host).insert(90f, "", yearAgo, 0);
        new BloodSugarDao(host).insert(100f, "", new Date(), 0);
        // Sugar: (90 + 100 + 140) / 3 = 110.0, with the year-old reading included.
        new BloodSugarDao(host).insert(140f, "", new Date(), 0);
        new BloodPressureDao(host).insert(110f, 70f, "", yearAgo, 0);
        new BloodPressureDao(host).insert(150f, 95f, "", new Date(), 0);
        // Pressure: (110 + 150 + 100) / 3 = 120.0 and (70 + 95 + 60) / 3 = 75.0, shown as
        // 120.0-75.0.
        new BloodPressureDao(host).insert(100f, 60f, "", new Date(), 0);
        // Pausing and resuming makes the dashboard load again and pick up the new rows.
        controller.pause().resume();
        idle();

        assertEquals("110.0", text(dashboard, R.id.dashboard_blood_sugar));
        assertEquals("120.0-75.0", text(dashboard, R.id.dashboard_blood_pressure));
    }

    @Test
    public void mainMenuItemsOpenTheirScreens() throws Exception {
        Activity host = start(HelpActivity.class);
        new DrugRepository(host).insertDrug("Aspirin", "100mg");
        saveProfile(host, "Sara");
        DashboardActivity dashboard = start(DashboardActivity.class);
        // items and screens are parallel arrays: item i must open screens[i].
        int[] items = {R.id.profile_pic, R.id.drug_pic, R.id.doctor_pic, R.id.bloodpressure_pic,
                R.id.bloodsugar_pic, R.id.visit_pic, R.id.reminder_pic, R.id.about_icon, R.id.help_icon};
        Class<?>[] screens = {ProfileActivity.class, DrugManagerActivity.class, DoctorListActivity.class,
                BloodPressureListActivity.class, BloodSugarListActivity.class, VisitListActivity.class,
                ReminderListActivity.class, AboutActivity.class, HelpActivity.class};
        for (int i = 0; i < items.length; i++) {
            // The name opens the menu as the menu button does.
            click(dashboard, i % 2 == 0 ? R.id.menu : R.id.dashboard_name);
            Dialog menu = openMenu();
            menu.findViewById(items[i]).performClick();
            idle();
            // Choosing an item closes the menu as it moves on.
            assertFalse(menu.isShowing());
            assertEquals(screens[i], nextScreen(dashboard));
        }
    }

    @Test
    public void everyScreenOpensTheMenuAndHelp() throws Exception {
        Activity host = start(HelpActivity.class);
        new DrugRepository(host).insertDrug("Aspirin", "100mg");
        saveProfile(host, "Sara");
        Class<?>[] screens = {DashboardActivity.class, ProfileActivity.class, DrugManagerActivity.class,
                DrugListActivity.class, DoctorListActivity.class, BloodPressureListActivity.class,
                BloodSugarListActivity.class, VisitListActivity.class, VisitAddActivity.class,
                ReminderListActivity.class};
        // The menu item of each screen itself, 0 where the menu has none.
        int[] ownItems = {R.id.dashboard_pic, R.id.profile_pic, R.id.drug_pic, 0, R.id.doctor_pic,
                R.id.bloodpressure_pic, R.id.bloodsugar_pic, R.id.visit_pic, 0, R.id.reminder_pic};
        for (int i = 0; i < screens.length; i++) {
            // Each screen is started with the same target=insert extra.
            Activity screen = start(screens[i].asSubclass(Activity.class), new Intent().putExtra("target", "insert"));
            // The screen's simple name is the failure message, so a failing assertion says which
            // screen broke.
            assertNull(screens[i].getSimpleName(), nextScreen(screen));
            click(screen, R.id.menu);
            Dialog menu = openMenu();
            // DrugListActivity and VisitAddActivity have 0 and skip the own-item check.
            if (ownItems[i] != 0) {
                menu.findViewById(ownItems[i]).performClick();
                idle();
                assertFalse(menu.isShowing());
                // Picking the item of the screen already shown closes the menu and starts nothing.
                assertNull(screens[i].getSimpleName(), nextScreen(screen));
            }
            // Dismissed so that this round's menu is gone before help is clicked.
            menu.dismiss();
            click(screen, R.id.help);
            // Help opens HelpActivity from every screen.
            assertEquals(screens[i].getSimpleName(), HelpActivity.class, nextScreen(screen));
        }
    }

    @Test
    public void helpAndAboutShowTheirTextAndClose() {
        HelpActivity help = start(HelpActivity.class);
        // The help body is the help_text string resource verbatim.
        assertEquals(help.getString(R.string.help_text), text(help, R.id.help_content));
        click(help, R.id.help_close);
        // The close button finishes the activity.
        assertTrue(help.isFinishing());

        AboutActivity about = start(AboutActivity.class);
        assertEquals(about.getString(R.string.about_text), text(about, R.id.about_content));
        click(about, R.id.about_close);
        assertTrue(about.isFinishing());
    }

    @Test
    public void profileIsSavedAndShownAgain() {
        ProfileActivity profile = start(ProfileActivity.class);
        ((TextView) profile.findViewById(R.id.nameEditText)).setText("Reza");
        ((TextView) profile.findViewById(R.id.weightEditText)).setText("80");
        ((TextView) profile.findViewById(R.id.heightyEditText)).setText("175");
        ((TextView) profile.findViewById(R.id.alergyEditText)).setText("pollen");
        ((Spinner) profile.findViewById(R.id.bloodtypeSpinner)).setSelection(6);
        // Saving finishes the profile screen.
        click(profile, R.id.save_profile);

        assertTrue(profile.isFinishing());
        Prescription stored = new ProfileRepository(profile).getProfile();
        assertEquals("Reza", stored.getName());
        assertEquals("80", stored.getWeight());
        assertEquals("175", stored.getHeight());
        assertEquals("pollen", stored.getAllergy());
        // The blood type is stored as the spinner position, 6 here.
        assertEquals(6, stored.getBloodType());

        // A new screen reloads the stored profile into the form.
        ProfileActivity again = start(ProfileActivity.class);
        assertEquals("Reza", text(again, R.id.nameEditText));
        assertEquals("80", text(again, R.id.weightEditText));
        assertEquals("175", text(again, R.id.heightyEditText));
        assertEquals("pollen", text(again, R.id.alergyEditText));
        Spinner bloodType = again.findViewById(R.id.bloodtypeSpinner);
        assertEquals(6, bloodType.getSelectedItemPosition());
        // Position 6 is shown as O+ after the spinner's fixed prefix.
        assertEquals("گروه خونی: O+", bloodType.getSelectedItem());
    }

    private static <T extends Medicine> T medicine(T medicine, String name) {
        // Dosage and description are fixed; only the name is checked on screen.
        medicine.setName(name);
        medicine.setDosage("500mg");
        medicine.setDescription("tablet");
        return medicine;
    }

    /** The main menu dialog (menu_layout) shown now. */
    private static Dialog openMenu() {
        Dialog menu = dialog();
        // The presence of reminder_pic identifies the dialog as the main menu.
        assertTrue(menu.isShowing());
        assertNotNull(menu.findViewById(R.id.reminder_pic));
        return menu;
    }

    /** The tab whose bullet is given is the one shown: its list (or, for null, the allergy text). */
    private static void assertTab(DashboardActivity dashboard, int bullet, String firstDrug) {
        // Exactly the given bullet must show boolet_full, and the other two boolet_empty.
        for (int id : new int[]{R.id.dashboard_alergy_boolet, R.id.dashboard_drug_profile_boolet,
                R.id.dashboard_drug_Visit_boolet}) {
            ImageView image = dashboard.findViewById(id);
            // The drawables are compared by the resource each was created from.
            assertEquals(id == bullet ? R.drawable.boolet_full : R.drawable.boolet_empty,
                    shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        // The allergy text and the drug list are exclusive: null means the allergy tab, any name a
        // drug tab.
        assertEquals(firstDrug == null, shown(dashboard, R.id.dashboard_alergy_content));
        assertEquals(firstDrug != null, shown(dashboard, R.id.list));
        if (firstDrug != null) {
            ListView list = dashboard.findViewById(R.id.list);
            // Each drug tab was seeded with one medicine, so its list holds exactly one row.
            assertEquals(1, list.getAdapter().getCount());
            TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.drug_name);
            assertEquals(firstDrug, name.getText().toString());
        }
    }
}
