/*
 * Checks the widget page's recent-apps, clock and notes widgets after apps are launched and notes
 * are saved. Apps are opened by clicking their tiles among the pager and dock items, which starts
 * them and also counts them for the recent-apps widget. That widget's row then lists the
 * most-opened apps first, at most four. Widgets are found by their id tag, and each has a header
 * at child 0 and a body at child 1, a layout every helper relies on.
 */
package ilauncher.launcher.com.ilauncher7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AnalogClock;
import android.widget.TextClock;
import android.widget.TextView;

import ilauncher.lw.com.ilauncher7.database.LauncherDatabase;
import ilauncher.lw.com.ilauncher7.model.AppItem;
import ilauncher.lw.com.ilauncher7.widgets.NotesWidget;
import ilauncher.lw.com.ilauncher7.widgets.ShowNotes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Recent apps (most opened first, at most four, Clear), the clocks and the notes summary. */
@RunWith(RobolectricTestRunner.class)
public class WidgetPageTest {

    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startLauncher() {
        LauncherFixture.installDefaultApps();
        LauncherFixture.start();
    }

    private static String key(String pkg) {
        // An item's package name is stored as the activity class, "##", then the package. For
        // example, org.example.apple gives org.example.apple.MainActivity##org.example.apple.
        return pkg + ".MainActivity##" + pkg;
    }

    private static void open(String pkg, int times) {
        // Copied so the dock items can be appended without changing MainActivity's list.
        List<AppItem> items = new ArrayList<>(MainActivity.pagerItems);
        items.addAll(MainActivity.bottomItems);
        for (AppItem item : items) {
            if (key(pkg).equals(item.getPackageName())) {
                for (int i = 0; i < times; i++) item.getRootLayout().performClick();
                // Stops at the first match; a package with no tile is simply not opened.
                break;
            }
        }
        LauncherFixture.idle();
    }

    private static ViewGroup widget(int type) {
        for (int i = 0; i < MainActivity.widgetContainer.getChildCount(); i++) {
            View child = MainActivity.widgetContainer.getChildAt(i);
            if (Integer.valueOf(type).equals(child.getTag(R.string.TAG_WIDGET_ID))) return (ViewGroup) child;
        }
        return null;
    }

    private String lastStarted() {
        // Throws if nothing was started since the last read, because getNextStartedActivity then
        // gives null.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }


    private static List<Object> recentTiles() {
        ViewGroup row = (ViewGroup) widget(2).getChildAt(1);
        List<Object> tags = new ArrayList<>();
        // Each tile's PACKAGE_NAME tag holds the key form built above, not the bare package.
        for (int i = 0; i < row.getChildCount(); i++) tags.add(row.getChildAt(i).getTag(R.string.PACKAGE_NAME));
        return tags;
    }

    @Test
    public void recentAppsShowTheMostOpenedFirstAtMostFourAndClearEmptiesThem() {
        open("org.example.zebra", 5);
        open(LauncherFixture.MESSAGING, 4);
        open("org.example.apple", 3);
        open("org.example.notes", 2);
        open(LauncherFixture.SETTINGS, 1);
        MainActivity.viewPager.setCurrentItem(0);
        LauncherFixture.idle();
        // Five apps were opened 5, 4, 3, 2 and 1 times. The four most opened appear in that order,
        // and the settings app, opened once, is left out.
        List<Object> expected = Arrays.asList((Object) key("org.example.zebra"), key(LauncherFixture.MESSAGING),
                key("org.example.apple"), key("org.example.notes"));
        assertEquals(expected, recentTiles());
        // A new start rebuilds the page and gives the same order.
        LauncherFixture.start();
        assertEquals(expected, recentTiles());

        ViewGroup row = (ViewGroup) widget(2).getChildAt(1);
        // The third tile is apple, so a tap starts apple's activity.
        row.getChildAt(2).performClick();
        assertEquals("org.example.apple.MainActivity", lastStarted());

        ((ViewGroup) widget(2).getChildAt(0)).getChildAt(1).performClick();
        // Clear in the header empties the row down to one placeholder text and also empties the
        // stored recent list.
        assertEquals(1, row.getChildCount());
        assertEquals(app.getString(R.string.noRecentApp), ((TextView) row.getChildAt(0)).getText().toString());
        assertTrue(LauncherFixture.recentApps().isEmpty());
    }

    @Test
    public void clocksAndTheNotesSummaryShowOnTheWidgetPageInOrder() {
        assertEquals(app.getString(R.string.noSavedNote) + "\n"
                + app.getString(R.string.tapToAdd), summary());
        LauncherDatabase database = new LauncherDatabase(app);
        database.open();
        // Written directly to the database; the restart below is what makes the widget count them.
        for (int i = 0; i < 3; i++) database.saveNote(-1, "n" + i, "text", "2024-01-0" + i);
        database.close();
        LauncherFixture.start();

        // Positions 1 to 5 hold widget ids 1 to 5 in that order.
        for (int i = 1; i < 6; i++) assertEquals(i, MainActivity.widgetContainer.getChildAt(i).getTag(R.string.TAG_WIDGET_ID));
        ViewGroup digitalBody = (ViewGroup) widget(3).getChildAt(1);
        TextClock clock = (TextClock) digitalBody.getChildAt(0);
        // Robolectric never shows the window, so the clock is told it is visible as a device's window would.
        clock.onVisibilityAggregated(true);
        // Accepts an hour of one or two digits and two minute digits, followed by anything such as
        // an AM/PM marker.
        assertTrue(clock.getText().toString().matches("\\d{1,2}:\\d{2}.*"));
        Date now = new Date();
        // The date line is the month and day, a comma, then the weekday, formatted in the default
        // locale.
        assertEquals(new SimpleDateFormat("MMMM dd").format(now) + ", " + new SimpleDateFormat("EEEE").format(now),
                ((TextView) digitalBody.getChildAt(1)).getText().toString());
        assertTrue(((ViewGroup) widget(4).getChildAt(1)).getChildAt(0) instanceof AnalogClock);

        assertEquals("3 " + app.getString(R.string.savedNotes) + "\n"
                + app.getString(R.string.tapToView), summary());
        ((View) NotesWidget.summaryView.getParent()).performClick();
        assertEquals(ShowNotes.class.getName(), lastStarted());
    }

    private static String summary() {
        // The body is child 1, and its first child is the summary text.
        ViewGroup content = (ViewGroup) widget(5).getChildAt(1);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }
}
