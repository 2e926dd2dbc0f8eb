/*
 * Robolectric test of the app drawer fragment with the default apps installed. It checks the
 * alphabetic list with its section rows, the side-index jump, search filtering with its clear
 * button, and launching an app from a row. rows() renders every adapter position as text, so the
 * whole list can be compared with one expected list.
 */
package ilauncher.launcher.com.ilauncher7;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ilauncher.lw.com.ilauncher7.drawer.NavigationDrawerFragment;

/** The app drawer's letter sections, side index, search and clear, and launch from a row. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * A bracketed entry is a section header and comes before the labels that start with that
     * letter; there are eight sections in all.
     */
    private static final List<String> ALL = Arrays.asList("[A]", "Apple Pie", "[C]", "Camera", "Chrome", "[L]", "Launcher", "[M]", "Messages",
            "[N]", "Notebook", "[P]", "Phone", "[S]", "Settings", "[Z]", "Zebra");

    /** What each row shows: "[letter]" for a section row, the label for an app row. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            // A null convert view makes the adapter build a fresh row each time, so no recycled
            // row's content leaks into the result.
            View row = list.getAdapter().getView(position, null, list);
            // Only section rows have this view; when it is null the row is an app row and its name
            // is read instead.
            TextView section = row.findViewById(R.id.sectionTextView);
            rows.add(section != null ? "[" + section.getText() + "]" : ((TextView) row.findViewById(R.id.appNameTextView)).getText().toString());
        }
        return rows;
    }

    @Test
    public void drawerShowsLetterSectionsJumpsFiltersClearsAndLaunches() {
        LauncherFixture.installDefaultApps();
        MainActivity activity = LauncherFixture.start().get();
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        ListView list = drawer.getListView();
        assertEquals(ALL, rows(list));

        LinearLayout index = drawer.getView().findViewById(R.id.sideIndex);
        assertEquals(8, index.getChildCount());
        // A touch at 6.5/8 of the height lands in the middle of the seventh of eight equal slots,
        // index 6, which is S in A C L M N P S Z.
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, index.getHeight() * 6.5f / 8, 0));
        LauncherFixture.idle();
        assertEquals("S", ((TextView) drawer.getView().findViewById(R.id.alphabetSideIndexTextView)).getText().toString());
        // The list selects the [S] header, at position 13.
        assertEquals(ALL.indexOf("[S]"), list.getSelectedItemPosition());

        // Upper-case PIE still matches Apple Pie, so the filter ignores case, and the section rows
        // drop out of the results.
        NavigationDrawerFragment.searchField.setText("PIE");
        ImageView clear = drawer.getView().findViewById(R.id.cancelSearchIv);
        assertEquals(Arrays.asList("Apple Pie"), rows(list));
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertEquals(View.GONE, index.getVisibility());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(new ComponentName("org.example.apple", "org.example.apple.MainActivity"), shadowOf(activity).getNextStartedActivity().getComponent());

        clear.performClick();
        assertEquals(ALL, rows(list));
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals(View.VISIBLE, index.getVisibility());
    }
}
