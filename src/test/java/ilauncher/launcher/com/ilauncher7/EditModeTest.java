/*
 * Robolectric tests of the home screen's edit mode. A long press starts it, and synthetic drag
 * events move an icon into an empty cell, swap it with another after resting near an edge, and
 * carry it across pages through the page dividers; Back then ends the mode and saves the grid.
 * drag() replays the framework's order: STARTED to every listener, timed LOCATION reports on the
 * target, LOCATION and DROP on the drop view, then ENDED to every listener. FolderTest reuses
 * these static helpers.
 */
package ilauncher.launcher.com.ilauncher7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipDescription;
import android.os.Looper;
import android.view.DragEvent;
import android.view.SurfaceControl;
import android.view.View;
import android.view.ViewRootImpl;

import com.android.internal.view.IDragAndDropPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ilauncher.lw.com.ilauncher7.database.LauncherDatabase;
import ilauncher.lw.com.ilauncher7.model.AppItem;

/** Edit mode, moving, swapping and paging icons by drag, and saving the layout on Back. */
@RunWith(RobolectricTestRunner.class)
public class EditModeTest {

    static View cell(int index) {
        return MainActivity.pagerItems.get(index).getCellLayout();
    }

    static String app(int index) {
        String key = MainActivity.pagerItems.get(index).getPackageName();
        // Tile keys are '##'-separated and the second field is compared; for example,
        // a##org.example.apple gives org.example.apple. An empty cell has no key and gives null.
        return key == null ? null : key.split("##")[1];
    }

    static void send(View target, int action, float x, float y, View dragged) throws Exception {
        // DragEvent.obtain is hidden from apps, so it is reached by reflection. The dragged view
        // travels as the local state, and the other arguments are zero, null or false.
        DragEvent event = (DragEvent) DragEvent.class.getMethod("obtain", int.class, float.class, float.class, float.class,
                float.class, int.class, Object.class, ClipDescription.class, ClipData.class, SurfaceControl.class,
                IDragAndDropPermissions.class, boolean.class).invoke(null, action, x, y, 0f, 0f, 0, dragged, null, null, null, null, false);
        target.dispatchDragEvent(event);
    }

    static List<View> listeners() {
        List<View> views = new ArrayList<>();
        // These are all the views that can receive drag events: grid cells, dock cells and page
        // dividers.
        for (AppItem item : MainActivity.pagerItems) views.add(item.getCellLayout());
        for (AppItem item : MainActivity.bottomItems) views.add(item.getCellLayout());
        views.addAll(MainActivity.pageDividers);
        return views;
    }

    /**
     * Long-presses the icon in cell from and drags it the way the framework reports it: the drag
     * arrives in the middle of target (a cell or page strip), rests there or near its left edge,
     * then is dropped in the middle of drop.
     */
    static void drag(int from, View target, boolean edge, View drop) throws Exception {
        View dragged = MainActivity.pagerItems.get(from).getRootLayout();
        dragged.performLongClick();
        // As the window does when a drag starts: no view holds the drag focus yet.
        Field focus = ViewRootImpl.class.getDeclaredField("mCurrentDragView");
        focus.setAccessible(true);
        focus.set(dragged.getViewRootImpl(), null);
        List<View> views = listeners();
        // The framework sends STARTED to every listener before any location report.
        for (View v : views) send(v, DragEvent.ACTION_DRAG_STARTED, 0, 0, dragged);
        int y = target.getHeight() / 2;
        send(target, DragEvent.ACTION_DRAG_LOCATION, target.getWidth() / 2, y, dragged);
        // The 600 ms pauses let delayed hover work, such as a page turn or a swap, run while the
        // pointer rests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Edge mode rests at one eighth of the width instead of the middle; for example, 10 px in
        // an 80 px cell.
        int x = edge ? target.getWidth() / 8 : target.getWidth() / 2;
        send(target, DragEvent.ACTION_DRAG_LOCATION, x, y, dragged);
        send(target, DragEvent.ACTION_DRAG_LOCATION, x, y, dragged);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        send(drop, DragEvent.ACTION_DRAG_LOCATION, drop.getWidth() / 2, drop.getHeight() / 2, dragged);
        send(drop, DragEvent.ACTION_DROP, drop.getWidth() / 2, drop.getHeight() / 2, dragged);
        LauncherFixture.idle();
        // ENDED also goes to every listener, as it does after a real drop.
        for (View v : views) send(v, DragEvent.ACTION_DRAG_ENDED, 0, 0, dragged);
        LauncherFixture.idle();
    }

    static List<AppItem> saved(String bottom) {
        LauncherDatabase database = new LauncherDatabase(MainActivity.appContext);
        database.open();
        List<AppItem> tiles = database.getTiles(bottom);
        database.close();
        return tiles;
    }

    static void awaitSave() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Save threads are nested classes of MainActivity; joining them makes a later database
            // read see the saved rows.
            if (t.getClass().getName().startsWith(MainActivity.class.getName() + "$")) t.join();
        }
    }

    @Test
    public void longPressShakesAndDragsMoveSwapAndPageIconsThenBackSavesTheLayout() throws Exception {
        LauncherFixture.installDefaultApps();
        MainActivity activity = LauncherFixture.start().get();
        View phone = MainActivity.pagerItems.get(0).getRootLayout();
        phone.performLongClick();
        // The long-pressed icon shakes, and the other cells show their edit badge.
        assertNotNull(phone.getAnimation());
        assertEquals(View.VISIBLE, MainActivity.pagerItems.get(1).getEditBadgeView().getVisibility());

        drag(0, cell(5), false, cell(5));
        assertNull(app(0));
        assertEquals(LauncherFixture.DIALER, app(5));

        // Resting near the left edge of Camera's cell makes a swap: Browser goes to cell 2 and
        // Camera to cell 1.
        drag(1, cell(2), true, cell(2));
        assertEquals(LauncherFixture.CAMERA, app(1));
        assertEquals(LauncherFixture.BROWSER, app(2));

        // Resting on divider 1 turns to page 2 before the drop lands in cell 25; divider 2 later
        // turns back to page 1.
        drag(3, MainActivity.pageDividers.get(1), false, cell(25));
        assertEquals(2, MainActivity.viewPager.getCurrentItem());
        assertNull(app(3));
        assertEquals(LauncherFixture.SETTINGS, app(25));
        drag(25, MainActivity.pageDividers.get(2), false, cell(4));
        assertEquals(1, MainActivity.viewPager.getCurrentItem());
        assertEquals(LauncherFixture.SETTINGS, app(4));

        activity.onBackPressed();
        assertEquals(View.GONE, MainActivity.pagerItems.get(1).getEditBadgeView().getVisibility());
        assertNull(MainActivity.pagerItems.get(1).getRootLayout().getAnimation());
        awaitSave();
        List<AppItem> saved = saved("false");
        // The expected saved order after the moves: cells 0 and 3 empty, Camera and Browser
        // swapped, Settings in 4 and Dialer in 5.
        String[] order = {null, LauncherFixture.CAMERA, LauncherFixture.BROWSER, null, LauncherFixture.SETTINGS, LauncherFixture.DIALER};
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], saved.get(i).getPackageName() == null ? null : saved.get(i).getPackageName().split("##")[1]);
        }
    }

    @Test
    public void aSwapIsUndoneWhenTheDragMovesOnAndADropOnItsOwnCellChangesNothing() throws Exception {
        LauncherFixture.installDefaultApps();
        LauncherFixture.start();
        // The swap made while resting on cell 2 is undone once the drop lands in empty cell 6:
        // Camera goes back to 2 and Browser moves to 6.
        drag(1, cell(2), true, cell(6));
        assertNull(app(1));
        assertEquals(LauncherFixture.CAMERA, app(2));
        assertEquals(LauncherFixture.BROWSER, app(6));
        // An icon dropped on its own cell stays there and is visible.
        drag(2, cell(2), false, cell(2));
        assertEquals(LauncherFixture.CAMERA, app(2));
        assertEquals(View.VISIBLE, MainActivity.pagerItems.get(2).getRootLayout().getVisibility());
    }
}
