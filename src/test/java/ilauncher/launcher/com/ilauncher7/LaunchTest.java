package ilauncher.launcher.com.ilauncher7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ilauncher.lw.com.ilauncher7.database.LauncherDatabase;
import ilauncher.lw.com.ilauncher7.model.AppItem;

/** A tap starts the app and recent apps list it; and the key and default-app rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static final String ZEBRA = "org.example.zebra";
    private final Application app = RuntimeEnvironment.getApplication();

    private static String key(String pkg) {
        return pkg + ".MainActivity##" + pkg;
    }

    private Intent tap(View view) {
        shadowOf(app).clearNextStartedActivities();
        view.performClick();
        LauncherFixture.idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertStarts(String pkg, Intent intent) {
        assertEquals(pkg + ".MainActivity", intent.getComponent().getClassName());
        assertEquals(pkg, intent.getComponent().getPackageName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }



    private static AppItem simple(String label, String key) {
        AppItem item = new AppItem();
        item.setType("SIMPLE");
        item.setLabel(label);
        item.setPackageName(key);
        return item;
    }

    @Test
    public void tapOnHomeIconStartsTheAppInANewTaskAndRecentAppsListIt() {
        LauncherFixture.installDefaultApps();
        LauncherFixture.start();
        AppItem zebra = null;
        for (AppItem item : MainActivity.pagerItems) {
            if (key(ZEBRA).equals(item.getPackageName())) zebra = item;
        }
        assertStarts(ZEBRA, tap(zebra.getRootLayout()));
        assertEquals("Zebra", LauncherFixture.recentApps().get(0).getKey());
        assertEquals(key(ZEBRA), LauncherFixture.recentApps().get(0).getValue());

        LauncherFixture.start();
        assertStarts(ZEBRA, tap(LauncherFixture.find(MainActivity.widgetContainer, R.string.PACKAGE_NAME, key(ZEBRA))));
    }

    @Test
    public void keysWithAndWithoutSeparatorNameTheirPackageAndAnUnknownKeyDoesNothing() {
        LauncherFixture.installDefaultApps();
        List<AppItem> tiles = new ArrayList<>(Arrays.asList(simple("Settings", LauncherFixture.SETTINGS),
                simple("Zebra", ZEBRA), simple("Notebook", key("org.example.notes")), simple("Apple Pie", key("org.example.apple"))));
        while (tiles.size() < 20) tiles.add(new AppItem());
        LauncherDatabase database = new LauncherDatabase(app);
        database.open();
        database.saveLayout(tiles, new ArrayList<AppItem>());
        ActivityController<MainActivity> controller = LauncherFixture.start();
        assertStarts(ZEBRA, tap(MainActivity.pagerItems.get(1).getRootLayout()));

        ListView drawer = (ListView) MainActivity.activity.findViewById(android.R.id.list);
        View header = drawer.getAdapter().getView(0, null, drawer);
        shadowOf(app).clearNextStartedActivities();
        drawer.performItemClick(header, 0, 0);
        LauncherFixture.idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, LauncherFixture.recentApps().size());

        shadowOf(app.getPackageManager()).removePackage(ZEBRA);
        shadowOf(app.getPackageManager()).removePackage("org.example.apple");
        MainActivity.needsRefresh = true;
        controller.pause().resume();
        LauncherFixture.idle();
        assertEquals(Arrays.asList(LauncherFixture.SETTINGS, key("org.example.notes")), HomeScreenTest.keys(MainActivity.pagerItems));

        MainActivity.pagerItems.get(0).getRootLayout().performLongClick();
        LauncherFixture.idle();
        MainActivity.pagerItems.get(0).getEditBadgeView().performClick();
        LauncherFixture.idle();
        String uninstall = app.getString(R.string.uninstall);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppOptionsDialog);
        assertNull(LauncherFixture.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 0, uninstall));
        ShadowDialog.getLatestDialog().dismiss();
        LauncherFixture.idle();
        MainActivity.pagerItems.get(2).getEditBadgeView().performClick();
        LauncherFixture.idle();
        assertNotNull(LauncherFixture.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 0, uninstall));
    }

    @Test
    public void defaultDockAndFirstPageComeFromInstalledApps() {
        LauncherFixture.install(LauncherFixture.DIALER, "Phone", false, LauncherFixture.filter(Intent.ACTION_DIAL, null));
        IntentFilter web = LauncherFixture.filter(Intent.ACTION_VIEW, "http");
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        LauncherFixture.install(LauncherFixture.BROWSER, "Chrome", false, web);
        LauncherFixture.install(LauncherFixture.CAMERA, "Camera", false, LauncherFixture.filter(MediaStore.ACTION_IMAGE_CAPTURE, null));
        LauncherFixture.install(LauncherFixture.SETTINGS, "Settings", true, LauncherFixture.filter(Settings.ACTION_SETTINGS, null));
        LauncherFixture.install(ZEBRA, "Zebra", false);
        LauncherFixture.start();
        List<AppItem> dock = MainActivity.bottomItems;
        assertEquals(4, dock.size());
        assertEquals(key(LauncherFixture.DIALER), dock.get(0).getPackageName());
        assertNull(dock.get(1).getType());
        assertEquals(0, dock.get(1).getCellLayout().getChildCount());
        assertEquals(key(LauncherFixture.BROWSER), dock.get(2).getPackageName());
        assertEquals(key(LauncherFixture.CAMERA), dock.get(3).getPackageName());
        assertEquals(Arrays.asList(key(LauncherFixture.DIALER), key(LauncherFixture.BROWSER), key(LauncherFixture.CAMERA),
                key(LauncherFixture.SETTINGS)), HomeScreenTest.keys(MainActivity.pagerItems.subList(0, 20)));
        assertTrue(HomeScreenTest.keys(MainActivity.pagerItems.subList(20, 40)).contains(key(ZEBRA)));
    }
}
