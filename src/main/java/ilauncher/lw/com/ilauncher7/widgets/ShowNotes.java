/*
 * Shows the saved notes. onCreate binds either the list or the empty-state texts from
 * MainActivity.savedNotes. The add text and the add icon both open AddNotes with no extras, so
 * each starts a new note. When AddNotes has set PreferenceKeys.noteSaved, onResume reloads the
 * notes from LauncherDatabase, rebinds the list and rewrites NotesWidget's summary text.
 */
package ilauncher.lw.com.ilauncher7.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ilauncher.launcher.com.ilauncher7.MainActivity;
import ilauncher.launcher.com.ilauncher7.R;
import ilauncher.lw.com.ilauncher7.apps.LauncherUtils;
import ilauncher.lw.com.ilauncher7.apps.PreferenceKeys;
import ilauncher.lw.com.ilauncher7.database.LauncherDatabase;

/**
 * Lists the notes held in MainActivity.savedNotes and reloads them on return once a note has been
 * saved.
 */
public class ShowNotes extends Activity {

    /**
     * Each onCreate overwrites these static fields, so they point at the views of the ShowNotes
     * instance created last.
     */
    public static TextView  addNotesTextView, emptyTextView;
    public static ListView notesList;
    ImageView addNotesButton;
    Context           context;
    Activity          activity;
    public static LinearLayout headerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shownotes_layout);
        context = this;
        activity = this;
        int                   screenWidth = getResources().getDisplayMetrics().widthPixels ;

        addNotesTextView        = (TextView) findViewById(R.id.addNotesTv);
        emptyTextView           = (TextView) findViewById(R.id.textView8);
        notesList               = (ListView) findViewById(R.id.listView);
        headerLayout            = (LinearLayout) findViewById(R.id.headerShowNotes);
        addNotesButton          = (ImageView) findViewById(R.id.addNotesIV);

        LinearLayout.LayoutParams headLay = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth/6);
        headerLayout.setLayoutParams(headLay);
        headerLayout.setBackgroundColor(Color.parseColor("#0050EF"));
        addNotesTextView.setTextColor(Color.parseColor("#0050EF"));

        // MainActivity.savedNotes must be non-null here. A non-empty list shows the list and hides
        // both empty-state texts; an empty one does the reverse.
        if(MainActivity.savedNotes.size() > 0){
            notesList.setVisibility(View.VISIBLE);
            addNotesTextView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.GONE);
            NotesAdapter adapter = new NotesAdapter(context, MainActivity.savedNotes);
            notesList.setAdapter(adapter);
        }
        else{
            addNotesTextView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.VISIBLE);
            notesList.setVisibility(View.GONE);
        }

        addNotesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No extras are passed, so AddNotes keeps sequenceNo at -1 and opens with blank
                // fields.
                startActivity(new Intent(ShowNotes.this, AddNotes.class));
            }
        });

        addNotesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ShowNotes.this, AddNotes.class));
            }
        });

        LauncherUtils.makeStatusBarTransparent(activity);
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate; unless the flag is already set then, nothing is
        // reloaded and the display comes from onCreate alone.
        super.onResume();

        // Reload the notes when one was saved meanwhile
        if(PreferenceKeys.noteSaved) {
            // Clearing the flag before the reload makes each save trigger a single reload.
            PreferenceKeys.noteSaved = false;
            // clear empties the current list object, which the earlier adapter also holds, before
            // the field is replaced by the list read from the database.
            MainActivity.savedNotes.clear();
            LauncherDatabase database = new LauncherDatabase(context);
            database.open();
            MainActivity.savedNotes = database.getSavedNotes();
            database.close();

            if(MainActivity.savedNotes.size() > 0){
                notesList.setVisibility(View.VISIBLE);
                addNotesTextView.setVisibility(View.GONE);
                emptyTextView.setVisibility(View.GONE);
                NotesAdapter adapter = new NotesAdapter(context, MainActivity.savedNotes);
                notesList.setAdapter(adapter);
            }
            else{
                addNotesTextView.setVisibility(View.VISIBLE);
                emptyTextView.setVisibility(View.VISIBLE);
                notesList.setVisibility(View.GONE);
            }

            // The count comes first: 3 notes give "3 ", then the savedNotes string, a line break
            // and the tapToView string. NotesWidget.summaryView is used without a null check, so
            // it must already exist here.
            if(MainActivity.savedNotes.size() > 0){
                NotesWidget.summaryView.setText(MainActivity.savedNotes.size() + " " + context.getResources().getString(R.string.savedNotes) + "\n" + context.getResources().getString(R.string.tapToView));
            }
            else{
                NotesWidget.summaryView.setText(context.getResources().getString(R.string.noSavedNote)+"\n"+context.getResources().getString(R.string.tapToAdd));
            }
        }
    }
}
