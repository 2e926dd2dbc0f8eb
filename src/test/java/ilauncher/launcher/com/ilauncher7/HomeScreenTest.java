package ilauncher.launcher.com.ilauncher7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.core.view.GravityCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ilauncher.lw.com.ilauncher7.model.AppItem;

/** The start (pages, dock, widget page, saved layout) and the first launch opening the drawer. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void installApps() {
        LauncherFixture.installDefaultApps();
    }

    static List<String> keys(List<AppItem> items) {
        List<String> keys = new ArrayList<>();
        for (AppItem item : items) {
            if ("SIMPLE".equals(item.getType())) keys.add(item.getPackageName());
        }
        return keys;
    }

    @Test
    public void startBuildsPagesDockAndWidgetPageAndReadsTheSavedLayoutBack() {
        LauncherFixture.start();
        assertEquals(0, MainActivity.pagerItems.size() % 20);
        assertEquals(MainActivity.pagerItems.size() / 20 + 1, MainActivity.viewPager.getAdapter().getCount());
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        assertEquals(4, MainActivity.bottomItems.size());
        assertEquals(LauncherFixture.DIALER, keys(MainActivity.bottomItems).get(0).split("##")[1]);
        assertTrue(keys(MainActivity.pagerItems).contains("org.example.zebra.MainActivity##org.example.zebra"));
        assertTrue(MainActivity.widgetContainer.getChildCount() > 1);

        LauncherFixture.install("org.example.late", "Late", false);
        LauncherFixture.start();
        assertFalse(keys(MainActivity.pagerItems).contains("org.example.late.MainActivity##org.example.late"));
        assertTrue(keys(MainActivity.pagerItems).contains("org.example.zebra.MainActivity##org.example.zebra"));
    }

    @Test
    public void firstLaunchOpensTheDrawerOnce() {
        LauncherFixture.start();
        assertTrue(MainActivity.drawerLayout.isDrawerOpen(GravityCompat.START));
        LauncherFixture.start();
        assertFalse(MainActivity.drawerLayout.isDrawerOpen(GravityCompat.START));
    }
}
