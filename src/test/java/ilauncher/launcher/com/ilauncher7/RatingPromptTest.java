/*
 * Checks the rating prompt the launcher shows on start, which is driven by a launch counter in
 * MainActivity.prefs. Each LauncherFixture.start() counts as one launch. The tests preset the
 * counter with setCount to reach the threshold quickly, then inspect the latest dialog and press
 * its buttons by their text. The counter and the stored store version code live in shared
 * preferences, so the order of starts within a test matters.
 */
package ilauncher.launcher.com.ilauncher7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ilauncher.lw.com.ilauncher7.apps.PreferenceKeys;

/** After enough launches the launcher asks for a rating; "rate" and "later". */
@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {

    @Before
    public void installApps() {
        LauncherFixture.installDefaultApps();
    }

    private static int count() {
        // -1 means the counter has never been written.
        return MainActivity.prefs.getInt(PreferenceKeys.raterRunningIndexKey, -1);
    }

    private static void setCount(int count) {
        MainActivity.prefs.edit().putInt(PreferenceKeys.raterRunningIndexKey, count).apply();
    }

    private static boolean prompting() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be one that was already dismissed, so it must also be showing.
        return dialog != null && dialog.isShowing();
    }

    private static void press(int text) {
        // Finds the button by its localized text in the dialog's view tree, then idles so the work
        // the click posts has finished.
        View button = LauncherFixture.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 0, RuntimeEnvironment.getApplication().getString(text));
        button.performClick();
        LauncherFixture.idle();
    }


    @Test
    public void promptAfterEnoughLaunchesRateOpensTheStoreAndStopsThePrompt() {
        LauncherFixture.start();
        // One start has already run, so MainActivity.prefs exists before the counter is set.
        setCount(8);
        LauncherFixture.start();
        assertTrue(prompting());
        // Cleared so that the next started activity is the one Rate opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        press(R.string.rateFiveStar);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=ilauncher.lw.com.ilauncher7", store.getDataString());
        assertFalse(prompting());
        // After Rate, the prompt stays away even with the counter at 20, and the counter is left
        // as set.
        setCount(20);
        LauncherFixture.start();
        assertFalse(prompting());
        assertEquals(20, count());
    }

    @Test
    public void launchesAreCountedLaterPostponesAndAnUpdateAsksAgain() {
        LauncherFixture.start();
        int first = count();
        LauncherFixture.start();
        assertEquals(first + 1, count());
        setCount(7);
        LauncherFixture.start();
        // From 7 the next launch does not prompt, but the one after it does.
        assertFalse(prompting());
        LauncherFixture.start();
        assertTrue(prompting());
        // Later resets the counter to 0. The next launch makes it 1 with no prompt, and from 8 the
        // prompt returns.
        press(R.string.reminder);
        assertFalse(prompting());
        assertEquals(0, count());
        LauncherFixture.start();
        assertFalse(prompting());
        assertEquals(1, count());
        setCount(8);
        LauncherFixture.start();
        assertTrue(prompting());

        press(R.string.rateFiveStar);
        // Zeroing the stored version code makes the next start act as after an update. The counter
        // goes back to the value a first launch gets.
        MainActivity.prefs.edit().putInt(PreferenceKeys.storeVersionCodeKey, 0).apply();
        LauncherFixture.start();
        assertEquals(first, count());
    }
}
