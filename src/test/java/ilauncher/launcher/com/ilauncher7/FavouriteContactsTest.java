/*
 * Robolectric tests of the favourites widget on the widget page. A fake contacts provider serves
 * rows from the static ROWS list, which each test fills before the launcher starts. startAndGrant
 * then grants the contacts and call permissions and reports the result as the permission dialog
 * would, and awaitLoad waits for the widget to fill its grid or show its empty text. The widget,
 * its empty text and its grid are looked up again on every call, because the widget can be
 * rebuilt.
 */
package ilauncher.launcher.com.ilauncher7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ilauncher.lw.com.ilauncher7.apps.PreferenceKeys;

/** The widget page's favourites widget: starred contacts from the contacts provider, tap to call, "no favourite" text. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteContactsTest {

    /**
     * Shared by the provider and the tests; it outlives a single test, so each test clears it
     * first.
     */
    static final List<Object[]> ROWS = new ArrayList<>();

    /** The contacts provider's phone rows: contact_id, display_name, data1, photo_thumb_uri, starred. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"contact_id", "display_name", "data1", "photo_thumb_uri", "starred"});
            for (Object[] row : ROWS) {
                // A selection starting with starred keeps only rows whose starred column, read as
                // text, equals the first argument, so 1 keeps the starred contacts. Any other
                // selection, or none, returns every row.
                if (selection == null || !selection.startsWith("starred") || String.valueOf(row[4]).equals(args[0])) cursor.addRow(row);
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Starts the launcher, lets the user grant the contacts permissions and waits for the widget to load. */
    private MainActivity startAndGrant() throws InterruptedException {
        // Registered before the launcher starts, so its contact queries reach this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        LauncherFixture.installDefaultApps();
        MainActivity activity = LauncherFixture.start().get();
        String[] permissions = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        int granted = PackageManager.PERMISSION_GRANTED;
        // Granting in the shadow does not call back into the activity, so the result is delivered
        // by hand with the activity's own request code.
        activity.onRequestPermissionsResult(activity.permissionRequestCode, permissions, new int[]{granted, granted, granted});
        assertTrue(MainActivity.prefs.getBoolean(PreferenceKeys.contactsPermissionKey, false));
        awaitLoad();
        return activity;
    }

    private static void awaitLoad() throws InterruptedException {
        // Polls at most 250 times at 20 ms, about 5 seconds, until the grid has an adapter or the
        // empty text shows. Sleeping gives the background load time to run, and idling delivers
        // its posted result. The loop never fails on its own; the asserts that follow do.
        for (int i = 0; i < 250 && grid().getAdapter() == null && emptyText().getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            LauncherFixture.idle();
        }
    }

    private static LinearLayout widget() {
        for (int i = 0; i < MainActivity.widgetContainer.getChildCount(); i++) {
            View child = MainActivity.widgetContainer.getChildAt(i);
            // Integer.valueOf(1).equals copes with a missing tag or one that is not an Integer;
            // the child tagged 1 is the favourites widget.
            if (Integer.valueOf(1).equals(child.getTag(R.string.TAG_WIDGET_ID))) return (LinearLayout) child;
        }
        throw new AssertionError("no favourites widget");
    }

    private static TextView emptyText() {
        return (TextView) widget().getChildAt(1);
    }

    private static GridView grid() {
        return (GridView) widget().getChildAt(2);
    }

    @Test
    public void starredContactsShowUpToFourNamesAndATapCallsTheNumber() throws Exception {
        ROWS.clear();
        // Alice appears twice under contact 1 and Bob is not starred, so the widget must show each
        // contact once, leave Bob out and stop at four, which leaves Frank out.
        ROWS.add(new Object[]{1L, "Alice", "555-0101", null, 1});
        ROWS.add(new Object[]{2L, "Bob", "555-0102", null, 0});
        ROWS.add(new Object[]{3L, "Carol", "555-0103", null, 1});
        ROWS.add(new Object[]{1L, "Alice", "555-0199", null, 1});
        ROWS.add(new Object[]{4L, "Dave", "555-0104", null, 1});
        ROWS.add(new Object[]{5L, "Erin", "555-0105", null, 1});
        ROWS.add(new Object[]{6L, "Frank", "555-0106", null, 1});
        MainActivity activity = startAndGrant();

        assertEquals(View.VISIBLE, grid().getVisibility());
        assertEquals(View.GONE, emptyText().getVisibility());
        ListAdapter adapter = grid().getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, grid()).findViewById(R.id.nameFavUser)).getText().toString());
        }
        assertEquals(List.of("Alice", "Carol", "Dave", "Erin"), names);

        // Position 1 is Carol, and the call intent must carry her number.
        grid().performItemClick(adapter.getView(1, null, grid()), 1, 1);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-0103", call.getDataString());

        // The widget rebuilt on another contact list leaves the earlier grid's taps alone.
        GridView earlier = grid();
        // Carol is removed and the pager turns to the widget page, which reloads the widget with
        // Alice, Dave, Erin and Frank.
        ROWS.remove(2);
        MainActivity.viewPager.setCurrentItem(0);
        awaitLoad();
        assertEquals(4, grid().getAdapter().getCount());
        // The earlier adapter still maps position 1 to Carol, so its tap still calls her number.
        earlier.performItemClick(adapter.getView(1, null, earlier), 1, 1);
        assertEquals("tel:555-0103", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void noStarredContactShowsTheNoFavouriteText() throws Exception {
        ROWS.clear();
        ROWS.add(new Object[]{2L, "Bob", "555-0102", null, 0});
        startAndGrant();

        // A single unstarred contact means no favourites: the grid is hidden and the text is
        // shown.
        assertEquals(View.GONE, grid().getVisibility());
        assertEquals(View.VISIBLE, emptyText().getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.noFavourite), emptyText().getText().toString());
    }
}
