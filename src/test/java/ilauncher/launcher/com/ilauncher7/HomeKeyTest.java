/*
 * Robolectric tests that the home-key broadcast and Back bring the launcher to rest: page 1 shown,
 * control center gone, folder closed and drawer shut. They also check that Back leaves edit mode
 * and saves a moved icon. tiles() reads the saved layout directly from LauncherDatabase, where
 * true selects the dock and false the grid. FolderTest reuses homeKey.
 */
package ilauncher.launcher.com.ilauncher7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.GravityCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ilauncher.lw.com.ilauncher7.database.LauncherDatabase;
import ilauncher.lw.com.ilauncher7.model.AppItem;

/** The home key and Back bring the launcher back to rest. */
@RunWith(RobolectricTestRunner.class)
public class HomeKeyTest {

    @Before
    public void installApps() {
        LauncherFixture.installDefaultApps();
    }

    private static List<AppItem> tiles(boolean dock) {
        LauncherDatabase db = new LauncherDatabase(RuntimeEnvironment.getApplication());
        db.open();
        List<AppItem> items = db.getTiles(String.valueOf(dock));
        db.close();
        return items;
    }

    private static void openControlCenter(MainActivity activity) {
        // A single DOWN event on the arrow is enough to open the panel.
        activity.findViewById(R.id.bottonOptionClick).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, MainActivity.controlCenter.getVisibility());
    }

    static void homeKey(String reason) {
        // The launcher receives home and recent-apps presses as this broadcast; the reason extra
        // tells them apart.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        LauncherFixture.idle();
    }

    /** Lets the drawer's slide finish, as the frames of a device would. */
    private static boolean drawerOpen() {
        LauncherFixture.idle();
        MainActivity.drawerLayout.computeScroll();
        LauncherFixture.idle();
        return MainActivity.drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    private static void drag(View cell, int action, View icon) {
        // The icon goes in as the event's local state, as a real drag of that view would carry it.
        cell.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(icon).build());
    }

    /** Opens the folder in the first cell, the control center and the drawer, then shows the widget page. */
    private static void openEverything(MainActivity activity) {
        MainActivity.pagerItems.get(0).getRootLayout().performClick();
        LauncherFixture.idle();
        assertTrue(MainActivity.folderOpen);
        openControlCenter(activity);
        MainActivity.drawerLayout.openDrawer(GravityCompat.START);
        assertTrue(drawerOpen());
        MainActivity.viewPager.setCurrentItem(0);
    }

    private static void assertAtRest() {
        LauncherFixture.idle();
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        assertEquals(View.GONE, MainActivity.controlCenter.getVisibility());
        assertFalse(MainActivity.folderOpen);
        assertEquals(View.INVISIBLE, MainActivity.folderContainer.getVisibility());
        assertFalse(drawerOpen());
    }

    @Test
    public void homeKeyAndBackReturnToFirstPageAndCloseFolderControlCenterAndDrawer() {
        // The first start writes the default layout, which is then read back, edited and saved
        // again.
        LauncherFixture.start();
        List<AppItem> grid = tiles(false);
        AppItem folder = new AppItem();
        folder.setType("FOLDER");
        folder.setLabel("Tools");
        // The folder takes the first two grid tiles, and cell 1 becomes an empty item so no app
        // appears twice.
        folder.setChildren(new ArrayList<>(Arrays.asList(grid.get(0), grid.get(1))));
        grid.set(0, folder);
        grid.set(1, new AppItem());
        LauncherDatabase db = new LauncherDatabase(RuntimeEnvironment.getApplication());
        db.open();
        db.saveLayout(grid, tiles(true));
        db.close();
        // Restarting loads the folder from the saved layout.
        MainActivity activity = LauncherFixture.start().get();

        openEverything(activity);
        // The recentapps reason changes nothing: the widget page and the open folder stay.
        homeKey("recentapps");
        assertEquals(0, MainActivity.viewPager.getCurrentItem());
        assertTrue(MainActivity.folderOpen);
        homeKey("homekey");
        assertAtRest();

        openEverything(activity);
        activity.onBackPressed();
        assertAtRest();
    }

    @Test
    public void backLeavesEditModeAndSavesTheMovedIcon() throws InterruptedException {
        MainActivity activity = LauncherFixture.start().get();
        AppItem first = MainActivity.pagerItems.get(0);
        String key = first.getPackageName();
        RelativeLayout icon = first.getRootLayout();
        // Cell 19 is empty in the default layout, as asserted below, so the drop is a plain move.
        int empty = 19;
        assertNull(MainActivity.pagerItems.get(empty).getType());

        icon.performLongClick();
        assertTrue(MainActivity.editMode);
        RelativeLayout cell = MainActivity.pagerItems.get(empty).getCellLayout();
        // A minimal drag on the target alone: STARTED, ENTERED and DROP, then ENDED after the
        // drop's posted work has run.
        drag(cell, DragEvent.ACTION_DRAG_STARTED, icon);
        drag(cell, DragEvent.ACTION_DRAG_ENTERED, icon);
        drag(cell, DragEvent.ACTION_DROP, icon);
        LauncherFixture.idle();
        drag(cell, DragEvent.ACTION_DRAG_ENDED, icon);
        assertEquals(key, MainActivity.pagerItems.get(empty).getPackageName());

        activity.onBackPressed();
        LauncherFixture.idle();
        assertFalse(MainActivity.editMode);
        assertEquals(View.GONE, MainActivity.pagerItems.get(empty).getEditBadgeView().getVisibility());
        // The save runs on a thread that is a nested class of MainActivity; joining it lets the
        // database reads below see the result.
        for (Thread save : Thread.getAllStackTraces().keySet()) {
            if (save.getClass().getName().startsWith(MainActivity.class.getName() + "$")) save.join();
        }
        assertEquals(key, tiles(false).get(empty).getPackageName());
        // Cell 0 was emptied by the move, so its saved row has no type.
        assertNull(tiles(false).get(0).getType());
    }
}
