/*
 * Helpers for the Robolectric tests, which subclass this and call the static methods. They drive
 * screens as a user would, through performClick, the latest dialog and the picker fragments, and
 * flush the main looper after each action so posted work such as dismissals and list reloads has
 * run before any assert. The @After hook resets the database singleton so tests never share an
 * open database.
 */
package com.pelrezo.medicalrecords;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.pelrezo.medicalrecords.data.MedicalRecordDatabase;
import com.pelrezo.medicalrecords.repository.ProfileRepository;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Helpers shared by the job tests: starting screens, clicking, dialogs, pickers and the purchase. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The database helper is a static singleton: each test gets a fresh one on its own files. */
    @After
    public void closeDatabase() throws Exception {
        // Reflection reaches the static field named instance; if that field were renamed,
        // getDeclaredField would throw and every test would fail in teardown.
        Field instance = MedicalRecordDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        MedicalRecordDatabase database = (MedicalRecordDatabase) instance.get(null);
        if (database != null) {
            database.close();
        }
        // Clearing the field means the next test starts without the previous test's database
        // object.
        instance.set(null, null);
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        // setup drives the activity through create, start and resume, so the returned screen has
        // run onCreate and wired its listeners.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void idle() {
        // Runs every task already queued on the main looper, such as work posted by a click or a
        // dismissal.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static Dialog dialog() {
        // Returns the last dialog created, even after it was dismissed, and null if none was; the
        // other dialog helpers act on it.
        return ShadowDialog.getLatestDialog();
    }

    static void clickInDialog(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen the activity started last, or null. */
    static Class<?> nextScreen(Activity activity) throws ClassNotFoundException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so a second call sees the next
        // started screen or null.
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }

    /** The dialog of the picker of the given type that the activity shows now. */
    static AlertDialog shownPicker(Activity activity, Class<? extends DialogFragment> picker) {
        idle();
        // Pickers are DialogFragments shown through the fragment manager, so they are found here
        // rather than through ShadowDialog; isAdded skips fragments already removed.
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (picker.isInstance(fragment) && fragment.isAdded()) {
                // The cast requires the picker's dialog to be an AlertDialog; any other dialog
                // type throws ClassCastException here.
                return (AlertDialog) ((DialogFragment) fragment).getDialog();
            }
        }
        throw new AssertionError("no " + picker.getSimpleName() + " shown");
    }

    /** Presses OK on the picker dialog of the given type that the activity shows now. */
    static void pressOk(Activity activity, Class<? extends DialogFragment> picker) {
        shownPicker(activity, picker).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The texts of one view in every row of a list. */
    static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a fresh row for each position, so the texts
            // come from the adapter's data rather than from rows on screen.
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Taps a list row as a user does; returns the dialog it opens. */
    static Dialog openRow(ListView list, int position) {
        // performItemClick goes through the list's item click listener, passing the row's position
        // as its id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        return dialog();
    }

    static void saveProfile(Activity activity, String name) {
        // Only the name varies; the rest of the profile is always the same fixed values.
        new ProfileRepository(activity).saveProfile(name, "70", "180", "penicillin", 2L);
    }

    /**
     * Buys as a user does: the buy dialog of the visits screen asks the billing service, here a
     * service this test binds, for a buy intent; the store's answer goes to the app's own
     * onActivityResult.
     */
    static VisitListActivity buy(String token) {
        // The fake store is registered before the screen starts, so the screen's bind to the
        // billing service reaches it.
        bindPayingStore();
        // Started with target "subs", the screen shows the buy dialog whose buy button
        // clickInDialog presses.
        VisitListActivity visits = start(VisitListActivity.class, new Intent().putExtra("target", "subs"));
        clickInDialog(R.id.buy);
        // Checks the request code the screen used when it launched the buy intent; the same code
        // is fed back to onActivityResult below.
        assertEquals(1051, shadowOf(visits).getLastIntentSenderRequest().requestCode);
        shadowOf(visits).callOnActivityResult(1051, Activity.RESULT_OK,
                new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"purchaseToken\":\"" + token + "\"}"));
        // The purchase data is JSON carrying only the token passed to buy.
        idle();
        return visits;
    }

    static void bindPayingStore() {
        IInAppBillingService.Stub store = new IInAppBillingService.Stub() {
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                // Only getBuyIntent is overridden; its answer carries a response code and an
                // immutable PendingIntent under BUY_INTENT, which the screen launches as an intent
                // sender.
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", 0);
                answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                        new Intent(), PendingIntent.FLAG_IMMUTABLE));
                return answer;
            }
        };
        // Robolectric hands this binder to the app's bindService call under the given component
        // name.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("store", "billing"), store);
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
