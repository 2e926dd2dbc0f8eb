package ilauncher.launcher.com.ilauncher7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ilauncher.lw.com.ilauncher7.apps.AppEntry;
import ilauncher.lw.com.ilauncher7.model.AppItem;

/** The default layout holds each installed app once; an uninstalled app leaves on the next resume. */
@RunWith(RobolectricTestRunner.class)
public class InstalledAppsTest {

    @Before
    public void installApps() {
        LauncherFixture.installDefaultApps();
    }

    private static List<String> keys(List<AppItem> items) {
        List<String> keys = new ArrayList<>();
        for (AppItem item : items) {
            if (item.getRootLayout() != null) keys.add(String.valueOf(item.getRootLayout().getTag(R.string.PACKAGE_NAME)));
        }
        return keys;
    }

    @Test
    public void defaultLayoutHoldsEachInstalledAppOnce() {
        LauncherFixture.start();
        List<String> pages = keys(MainActivity.pagerItems);
        assertEquals(new HashSet<>(pages).size(), pages.size());
        Set<String> placed = new HashSet<>(pages);
        placed.addAll(keys(MainActivity.bottomItems));
        for (AppEntry app : MainActivity.appInfos) {
            assertTrue(app.getLabel(), placed.contains(app.getActivityName() + "##" + app.getPackageName()));
        }
    }

    @Test
    public void uninstalledAppLeavesPagesAndDockOnTheNextResume() throws Exception {
        ActivityController<MainActivity> controller = LauncherFixture.start();
        String camera = LauncherFixture.CAMERA + ".MainActivity##" + LauncherFixture.CAMERA;
        assertTrue(keys(MainActivity.pagerItems).contains(camera));
        assertTrue(keys(MainActivity.bottomItems).contains(camera));

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(LauncherFixture.CAMERA);
        controller.pause().resume();
        assertTrue(keys(MainActivity.bottomItems).contains(camera));

        // Robolectric registers the manifest receiver without its data scheme, so the broadcast is
        // delivered the way the system does: to each receiver the manifest resolves for it.
        Context app = RuntimeEnvironment.getApplication();
        Intent removed = new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:" + LauncherFixture.CAMERA));
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(removed, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, removed);
        }
        assertTrue(MainActivity.needsRefresh);
        controller.pause().resume();
        LauncherFixture.idle();
        assertFalse(keys(MainActivity.pagerItems).contains(camera));
        assertFalse(keys(MainActivity.bottomItems).contains(camera));
        assertTrue(keys(MainActivity.pagerItems).contains("org.example.zebra.MainActivity##org.example.zebra"));
        assertEquals(3, keys(MainActivity.bottomItems).size());
    }
}
