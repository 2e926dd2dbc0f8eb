/*
 * Opens SettingsActivity after one launcher start and taps each row, reading the intent the row
 * records rather than running it. The store rows use a store deep link, feedback wraps an email
 * send in a chooser, privacy opens a web page, and the default-home row opens the system home
 * settings. Only the share row finishes the screen. The second test shows that when no activity
 * can take a store link, nothing is started and the screen stays open.
 */
package ilauncher.launcher.com.ilauncher7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each row of the settings screen starts its intent; the language row opens LanguageActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    SettingsActivity settings;

    @Before
    public void openSettings() {
        LauncherFixture.installDefaultApps();
        LauncherFixture.start();
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Cleared so that intents started during setup are never read as a row's intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private Intent tap(int row) {
        settings.findViewById(row).performClick();
        LauncherFixture.idle();
        // Returns null when the tap started nothing.
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void eachRowStartsItsIntent() {
        Intent language = tap(R.id.languageLay);
        assertEquals(LanguageActivity.class.getName(), language.getComponent().getClassName());
        LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class, language).setup().get();
        // The list shows one row per language name.
        assertEquals(languages.languageNames.length, languages.listView.getAdapter().getCount());

        assertEquals("market://details?id=ilauncher.lw.com.ilauncher7", tap(R.id.rateUsLay).getDataString());
        assertEquals("market://details?id=ilauncher.lw.com.ilauncher7pro", tap(R.id.removeAdsLay).getDataString());
        Intent feedback = tap(R.id.feedbackLay).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, feedback.getAction());
        assertArrayEquals(new String[]{"support@apps.example"}, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Intent privacy = tap(R.id.privacyLay);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://apps.example/privacy_policy.html", privacy.getDataString());
        assertEquals(Settings.ACTION_HOME_SETTINGS, tap(R.id.makedefult).getAction());
        // None of the rows above closes the screen, unlike share below.
        assertFalse(settings.isFinishing());

        Intent share = tap(R.id.shareLay);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=ilauncher.lw.com.ilauncher7"));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void storeRowsWithoutAStoreAppKeepTheScreenOpen() {
        // With activity checking on, Robolectric throws ActivityNotFoundException for intents
        // nothing can resolve. The screen survives that, no intent is recorded, and tap returns
        // null.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(tap(R.id.rateUsLay));
        assertNull(tap(R.id.removeAdsLay));
        assertFalse(settings.isFinishing());
    }
}
