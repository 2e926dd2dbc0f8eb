package ilauncher.launcher.com.ilauncher7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ilauncher.lw.com.ilauncher7.apps.PreferenceKeys;

/**
 * The language chosen from the settings screen is stored, closes that screen and recreates
 * the launcher in it; the next start runs in it too.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    private final Locale original = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(original);
    }

    @Test
    public void chosenLanguageIsStoredAndAppliedOnTheNextStart() {
        LauncherFixture.installDefaultApps();
        ActivityController<MainActivity> home = LauncherFixture.start();
        home.pause().stop();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings.get().findViewById(R.id.languageLay).performClick();
        Intent opened = shadowOf(settings.get()).getNextStartedActivity();
        settings.pause();
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, opened).setup().get();
        ListView list = language.findViewById(R.id.listView);
        assertTrue(((TextView) list.getAdapter().getView(4, null, list)).getText().toString().contains("French"));
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        assertEquals("fr", MainActivity.prefs.getString(PreferenceKeys.languageCodeKey, null));
        assertTrue(language.isFinishing());
        settings.resume();
        assertTrue(settings.get().isFinishing());
        home.restart().resume();
        LauncherFixture.idle();
        assertEquals(frenchDay(), dayShown());

        Locale.setDefault(Locale.US);
        LauncherFixture.start();
        assertEquals("fr", MainActivity.activity.getResources().getConfiguration().locale.getLanguage());
        assertEquals(frenchDay(), dayShown());
    }

    private static String frenchDay() {
        return new SimpleDateFormat("EEEE", Locale.FRENCH).format(new Date());
    }

    private static String dayShown() {
        LinearLayout header = (LinearLayout) MainActivity.widgetContainer.getChildAt(0);
        return ((TextView) header.getChildAt(0)).getText().toString();
    }
}
