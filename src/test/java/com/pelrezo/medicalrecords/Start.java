/*
 * Resolves the launcher through the package manager, builds that activity with Robolectric and
 * first polls the AsyncTask pool, then drains the main looper, because a background task only
 * posts its result after it finishes. It then walks the window's view tree and reads the next
 * started activity. Other tests in this package call waitForBackgroundWork for the same wait.
 */
package com.pelrezo.medicalrecords;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * The app's start under Robolectric, as a phone does it: resolves the launcher activity from the
 * manifest, starts it on an empty database, lets its first-run work finish, and prints the texts
 * the screen shows and the screen it opens next. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // If no activity in this package answers MAIN with LAUNCHER, info is null and the next
        // line fails with a NullPointerException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> launcherClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume to visible, with the
        // launcher intent as its own.
        Activity screen = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        // Without this wait the texts would be read before the first-run work has put its results
        // on screen.
        waitForBackgroundWork();
        System.out.println("screen: " + launcherClass.getSimpleName());
        printTexts(screen.getWindow().getDecorView());
        // Null when the screen has started nothing, which the next line prints as "nothing".
        Intent next = shadowOf(screen).getNextStartedActivity();
        System.out.println("opens next: " + (next == null ? "nothing" : next.getComponent().getShortClassName()));
    }

    /** Waits for the AsyncTask pool to finish, then runs what it posted to the main thread. */
    static void waitForBackgroundWork() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Gives up after 1000 polls of 10 ms, about ten seconds, without failing, and goes on to
        // the looper anyway.
        for (int i = 0; i < 1000 && pool.getCompletedTaskCount() < pool.getTaskCount(); i++) {
            Thread.sleep(10);
        }
        // Runs the callbacks the finished tasks posted to the main thread, so it must come after
        // the pool is done.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their texts print as well; empty texts
        // print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
