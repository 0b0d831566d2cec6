/*
 * Checks the first launch: the manifest's launcher is DashboardActivity, which, once its
 * background work has finished, has filled the drug catalogue with 30 entries, shows no dialog and
 * opens the profile screen.
 */
package com.pelrezo.medicalrecords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.pelrezo.medicalrecords.repository.DrugRepository;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void firstStartFillsTheCatalogueThenOpensTheProfile() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(DashboardActivity.class.getName(), info.activityInfo.name);

        DashboardActivity dashboard = start(DashboardActivity.class, launcher);
        // The catalogue is only counted after the pool and the main looper are drained; counted
        // earlier, it could still be short.
        Start.waitForBackgroundWork();

        assertEquals(30, new DrugRepository(dashboard).getDrugs().size());
        assertFalse(dialog().isShowing());
        assertEquals(ProfileActivity.class, nextScreen(dashboard));
    }
}
