package ilauncher.launcher.com.ilauncher7;

import static ilauncher.launcher.com.ilauncher7.EditModeTest.app;
import static ilauncher.launcher.com.ilauncher7.EditModeTest.cell;
import static ilauncher.launcher.com.ilauncher7.EditModeTest.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import ilauncher.lw.com.ilauncher7.model.AppItem;

/** The options of an item in edit mode (its edit badge). */
@RunWith(RobolectricTestRunner.class)
public class ItemOptionsTest {

    MainActivity activity;

    @Before
    public void startWithAFullSecondPage() {
        LauncherFixture.installDefaultApps();
        for (int i = 0; i < 16; i++) LauncherFixture.install("org.example.app" + i, "App " + i, false);
        activity = LauncherFixture.start().get();
    }

    void tapBadge(AppItem item) {
        MainActivity.pagerItems.get(2).getRootLayout().performLongClick();
        item.getEditBadgeView().performClick();
        LauncherFixture.idle();
    }

    View row(int text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void appInfoAndUninstallStartTheirIntentsButASystemAppHasNoUninstall() {
        tapBadge(MainActivity.pagerItems.get(0));
        row(R.string.appInfo).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:" + LauncherFixture.DIALER, info.getDataString());
        row(R.string.uninstall).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:" + LauncherFixture.DIALER, uninstall.getDataString());
        LauncherFixture.idle();

        tapBadge(MainActivity.pagerItems.get(3));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppOptionsDialog);
        assertNotNull(row(R.string.appInfo));
        assertNull(row(R.string.uninstall));
    }

    @Test
    public void removeFromFolderPutsTheAppOnANewLastPage() throws Exception {
        drag(0, cell(1), false, cell(1));
        tapBadge(MainActivity.pagerItems.get(1).getChildren().get(1));
        row(R.string.removeFromFolder).performClick();
        LauncherFixture.idle();
        MainActivity.folderContainer.performClick();
        LauncherFixture.idle();
        assertEquals(60, MainActivity.pagerItems.size());
        assertEquals(LauncherFixture.DIALER, app(40));
        View page = (View) cell(40).getParent().getParent();
        assertEquals(3, MainActivity.pagerAdapter.getItemPosition(page));
        assertEquals(0, ((ColorDrawable) page.getBackground()).getAlpha());
        assertEquals(LauncherFixture.BROWSER, MainActivity.pagerItems.get(1).getChildren().get(0).getPackageName().split("##")[1]);
        assertNull(MainActivity.pagerItems.get(1).getChildren().get(1).getPackageName());
    }

    @Test
    public void deleteFolderPutsItsAppsInFreeCells() throws Exception {
        drag(0, cell(1), false, cell(1));
        MainActivity.folderContainer.performClick();
        LauncherFixture.idle();
        tapBadge(MainActivity.pagerItems.get(1));
        row(R.string.deleteFolder).performClick();
        LauncherFixture.idle();
        assertNull(app(1));
        assertEquals(LauncherFixture.BROWSER, app(40));
        assertEquals(LauncherFixture.DIALER, app(41));
        assertEquals(3, MainActivity.pagerAdapter.getItemPosition(cell(40).getParent().getParent()));
    }
}
