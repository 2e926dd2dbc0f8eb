/*
 * Drives the notes feature through the launcher. The notes widget on the widget page starts
 * ShowNotes, its add button or a row tap starts AddNotes, and saving returns to the list. Each
 * result is checked three ways: the rows in ShowNotes' static list, the notes read back from
 * LauncherDatabase, and the text NotesWidget shows on the home screen. Every write pauses the list
 * before AddNotes runs and resumes it afterwards, as the platform would, so whatever the list does
 * on resume runs before the checks.
 */
package ilauncher.launcher.com.ilauncher7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ilauncher.lw.com.ilauncher7.apps.PreferenceKeys;
import ilauncher.lw.com.ilauncher7.database.LauncherDatabase;
import ilauncher.lw.com.ilauncher7.widgets.AddNotes;
import ilauncher.lw.com.ilauncher7.widgets.Note;
import ilauncher.lw.com.ilauncher7.widgets.NotesWidget;
import ilauncher.lw.com.ilauncher7.widgets.ShowNotes;

/** The notes list, add, untitled add, empty note, edit by a tap, delete by a long press, widget summary. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    MainActivity home;

    @Before
    public void startLauncher() {
        LauncherFixture.installDefaultApps();
        home = LauncherFixture.start().get();
    }

    /** Taps the notes widget on the widget page and opens the notes list it starts. */
    private ActivityController<ShowNotes> openNotes() {
        // Every child of the widget page is scanned, but only the one tagged with widget id 5 is
        // clicked, on its second child, the body below the header.
        for (int i = 0; i < MainActivity.widgetContainer.getChildCount(); i++) {
            View child = MainActivity.widgetContainer.getChildAt(i);
            if (Integer.valueOf(5).equals(child.getTag(R.string.TAG_WIDGET_ID))) ((LinearLayout) child).getChildAt(1).performClick();
        }
        // In Robolectric the click only records the intent. It is checked here and then used to
        // build ShowNotes by hand.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ShowNotes.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ShowNotes.class, intent).setup();
    }

    /** Opens AddNotes with the intent the list started, types (null keeps the text), saves, and returns to the list. */
    private void write(ActivityController<ShowNotes> list, String title, String message) {
        // Takes the intent the list recorded for the last tap, from the add button or a row, so
        // callers must tap before calling write.
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        // Pausing before AddNotes starts and resuming after it finishes mimics the list being
        // covered.
        list.pause();
        AddNotes add = Robolectric.buildActivity(AddNotes.class, intent).setup().get();
        // Passing null leaves whatever AddNotes pre-filled, which is how an edit keeps the note's
        // title.
        if (title != null) ((EditText) add.findViewById(R.id.textView4)).setText(title);
        if (message != null) ((EditText) add.findViewById(R.id.editText)).setText(message);
        add.findViewById(R.id.button).performClick();
        // Save closes AddNotes even for an empty note, as the second test shows.
        assertTrue(add.isFinishing());
        list.resume();
        // Runs the work posted to the main looper during resume before the caller checks anything.
        LauncherFixture.idle();
    }

    /**
     * Matches on the row's first child, the title text. The test fails if no row has exactly that
     * title.
     */
    private View row(String title) {
        for (int i = 0; i < ShowNotes.notesList.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) ShowNotes.notesList.getChildAt(i);
            if (((TextView) row.getChildAt(0)).getText().toString().equals(title)) return row;
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Reads the notes straight from the database as title:content strings. They are sorted so
     * storage order doesn't matter: notes (b, x) and (a, y) give [a:y, b:x].
     */
    private List<String> saved() {
        LauncherDatabase db = new LauncherDatabase(home);
        db.open();
        List<String> notes = new ArrayList<>();
        for (Note note : db.getSavedNotes()) notes.add(note.getTitle() + ":" + note.getContent());
        db.close();
        Collections.sort(notes);
        return notes;
    }

    /**
     * Builds the widget text expected for count notes. For example, 2 gives "2 " + savedNotes, a
     * newline and tapToView, while 0 gives the no-note line and the tap-to-add line.
     */
    private String summary(int count) {
        return count > 0 ? count + " " + home.getString(R.string.savedNotes) + "\n" + home.getString(R.string.tapToView)
                : home.getString(R.string.noSavedNote) + "\n" + home.getString(R.string.tapToAdd);
    }

    @Test
    public void addEditAndDeleteANoteAndTheWidgetSummaryFollows() {
        // Set to true so the last assert can show that the notes flow left it unchanged.
        PreferenceKeys.adsEnabled = true;
        assertEquals(summary(0), NotesWidget.summaryView.getText().toString());
        ActivityController<ShowNotes> list = openNotes();
        // With no notes the list is hidden and the add prompt is shown in its place.
        assertEquals(View.GONE, ShowNotes.notesList.getVisibility());
        assertEquals(View.VISIBLE, ShowNotes.addNotesTextView.getVisibility());

        list.get().findViewById(R.id.addNotesIV).performClick();
        write(list, "Shopping", "milk");
        assertEquals(List.of("Shopping:milk"), saved());
        assertEquals(View.VISIBLE, ShowNotes.notesList.getVisibility());
        assertEquals(summary(1), NotesWidget.summaryView.getText().toString());

        // Tapping a row opens AddNotes on that note. With a null title only the message is
        // replaced, so the one row changes and no second row is added.
        row("Shopping").performClick();
        write(list, null, "bread");
        assertEquals(List.of("Shopping:bread"), saved());

        row("Shopping").performLongClick();
        // The long press opens a confirm dialog, and its positive button deletes the note.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LauncherFixture.idle();
        assertEquals(List.of(), saved());
        assertEquals(View.GONE, ShowNotes.notesList.getVisibility());
        assertEquals(summary(0), NotesWidget.summaryView.getText().toString());
        // The notes reload leaves the app's ads setting as it was.
        assertTrue(PreferenceKeys.adsEnabled);
    }

    @Test
    public void anEmptyNoteIsNotSavedAndAnUntitledOneIsNamedFromItsMessage() {
        ActivityController<ShowNotes> list = openNotes();
        ShowNotes.addNotesTextView.performClick();
        // With both fields empty nothing is saved and no toast appears, yet AddNotes still
        // finishes, as write asserts.
        write(list, "", "");
        assertEquals(List.of(), saved());
        assertNull(ShadowToast.getTextOfLatestToast());

        ShowNotes.addNotesTextView.performClick();
        // An untitled note takes its title from its message.
        write(list, "", "call mum");
        list.get().findViewById(R.id.addNotesIV).performClick();
        // The title is cut from the message: "call mum" is kept whole, while this longer message
        // gives only 0123456789.
        write(list, "", "0123456789 and then a lot more words");
        assertEquals(List.of("0123456789:0123456789 and then a lot more words", "call mum:call mum"), saved());
        assertEquals(home.getString(R.string.noteSaveSuccessful), ShadowToast.getTextOfLatestToast());
        assertEquals(summary(2), NotesWidget.summaryView.getText().toString());
        // The adapter count confirms that the list itself holds both notes, not only the database.
        assertEquals(2, ShowNotes.notesList.getAdapter().getCount());
    }
}
