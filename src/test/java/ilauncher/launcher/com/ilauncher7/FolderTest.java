/*
 * Robolectric tests of folders, built on EditModeTest's drag helpers. Dropping one app on another
 * makes a folder, which is named in its open view, takes more apps, grows past its first slots and
 * is reloaded from the database after a restart. The name field sits in folderNameLayout. Closing
 * the folder by a container tap, Back or the home key applies the typed name to the cell label and
 * to the saved row.
 */
package ilauncher.launcher.com.ilauncher7;

import static ilauncher.launcher.com.ilauncher7.EditModeTest.app;
import static ilauncher.launcher.com.ilauncher7.EditModeTest.cell;
import static ilauncher.launcher.com.ilauncher7.EditModeTest.drag;
import static ilauncher.launcher.com.ilauncher7.EditModeTest.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ilauncher.lw.com.ilauncher7.model.AppItem;

/** Folders made, named, filled, grown and kept over a restart. */
@RunWith(RobolectricTestRunner.class)
public class FolderTest {

    static List<AppItem> children(int index) {
        return MainActivity.pagerItems.get(index).getChildren();
    }

    /**
     * Slots are keyed with '##' like grid tiles; an empty slot gives null.
     */
    static String child(int index, int slot) {
        String key = children(index).get(slot).getPackageName();
        return key == null ? null : key.split("##")[1];
    }

    @Test
    public void appDroppedOnAppMakesANamedFolderThatTakesMoreAppsGrowsAndSurvivesARestart() throws Exception {
        LauncherFixture.installDefaultApps();
        // The two extra apps supply enough icons to overflow the folder.
        LauncherFixture.install("org.example.one", "One", false);
        LauncherFixture.install("org.example.two", "Two", false);
        MainActivity activity = LauncherFixture.start().get();
        // Dropping Dialer on Browser's cell makes a folder there with nine slots, Browser first
        // and Dialer second.
        drag(0, cell(1), false, cell(1));
        assertNull(app(0));
        assertEquals("FOLDER", MainActivity.pagerItems.get(1).getType());
        assertEquals(9, children(1).size());
        assertEquals(LauncherFixture.BROWSER, child(1, 0));
        assertEquals(LauncherFixture.DIALER, child(1, 1));
        assertEquals(View.VISIBLE, MainActivity.folderContainer.getVisibility());
        EditText name = (EditText) MainActivity.folderNameLayout.getChildAt(0);
        assertEquals("", name.getText().toString());
        name.setText("Work");
        // Tapping the container around the folder closes it and applies the name to the label and
        // to the saved grid row.
        MainActivity.folderContainer.performClick();
        LauncherFixture.idle();
        assertEquals(View.INVISIBLE, MainActivity.folderContainer.getVisibility());
        assertEquals("Work", MainActivity.pagerItems.get(1).getLabelView().getText().toString());
        assertEquals("Work", saved("false").get(1).getLabel());

        drag(2, cell(1), false, cell(1));
        assertEquals(LauncherFixture.CAMERA, child(1, 2));
        int[] apps = {3, 20, 21, 22, 23, 24, 25};
        // Camera plus these seven make ten apps, one more than nine slots, so the folder grows to
        // 18 slots; the tenth app, from cell 25, lands in slot 9.
        for (int from : apps) drag(from, cell(1), false, cell(1));
        assertEquals(18, children(1).size());
        assertEquals("org.example.zebra", child(1, 9));

        activity.onBackPressed();
        EditModeTest.awaitSave();
        // A fresh start reads the saved folder back from the database.
        LauncherFixture.start();
        assertEquals("FOLDER", MainActivity.pagerItems.get(1).getType());
        assertEquals("Work", MainActivity.pagerItems.get(1).getLabel());
        assertEquals(18, children(1).size());
        assertEquals(LauncherFixture.CAMERA, child(1, 2));
        MainActivity.pagerItems.get(1).getRootLayout().performClick();
        LauncherFixture.idle();
        assertEquals(View.VISIBLE, MainActivity.folderContainer.getVisibility());
        assertEquals("Work", ((EditText) MainActivity.folderNameLayout.getChildAt(0)).getText().toString());

        // A soft keyboard sends no key events: Back and Home keep the name it typed.
        type("Play");
        activity.onBackPressed();
        LauncherFixture.idle();
        assertEquals("Play", MainActivity.pagerItems.get(1).getLabelView().getText().toString());
        assertEquals("Play", saved("false").get(1).getLabel());
        MainActivity.pagerItems.get(1).getRootLayout().performClick();
        LauncherFixture.idle();
        type("Games");
        // The home-key broadcast also closes the folder and keeps the typed name.
        HomeKeyTest.homeKey("homekey");
        assertFalse(MainActivity.folderOpen);
        assertEquals("Games", MainActivity.pagerItems.get(1).getLabelView().getText().toString());
    }

    /** Replaces the open folder's name the way a soft keyboard does, through its input connection. */
    static void type(String name) {
        EditText field = (EditText) MainActivity.folderNameLayout.getChildAt(0);
        InputConnection input = field.onCreateInputConnection(new EditorInfo());
        // Selecting everything and then committing replaces the whole name in one edit.
        input.setSelection(0, field.length());
        input.commitText(name, 1);
    }

    @Test
    public void aFolderMadeInTheDockKeepsItsNameAndTheGridItsLabels() throws Exception {
        LauncherFixture.installDefaultApps();
        LauncherFixture.start();
        // Dropping on dock cell 1 builds the folder in the dock.
        drag(0, MainActivity.bottomItems.get(1).getCellLayout(), false, MainActivity.bottomItems.get(1).getCellLayout());
        assertEquals("FOLDER", MainActivity.bottomItems.get(1).getType());
        ((EditText) MainActivity.folderNameLayout.getChildAt(0)).setText("Dock");
        MainActivity.folderContainer.performClick();
        LauncherFixture.idle();
        assertEquals("Dock", saved("true").get(1).getLabel());
        // The dock folder's name goes only into the dock rows; grid row 1 keeps Chrome.
        assertEquals("Chrome", saved("false").get(1).getLabel());
    }
}
