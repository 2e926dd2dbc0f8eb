package ilauncher.lw.com.ilauncher7.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import ilauncher.launcher.com.ilauncher7.R;
import ilauncher.lw.com.ilauncher7.apps.PreferenceKeys;
import ilauncher.lw.com.ilauncher7.database.LauncherDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the notes list (ShowNotes), each a note's title over its date. A tap opens the note in
 * AddNotes; a long press asks, then deletes it and lets ShowNotes reload.
 */
public class NotesAdapter extends BaseAdapter {

    private ArrayList<Note> notes = new ArrayList<Note>();
    Context                 context;

    public NotesAdapter(Context activityContext, List<Note> data) {
        notes.addAll(data);
        context     = activityContext;
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Object getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LinearLayout v = (LinearLayout) convertView;

        if (v == null) {
            v = new LinearLayout(context);
            v.setOrientation(LinearLayout.VERTICAL);
            v.setPadding(30, 20, 30, 20);
            TextView titleView = new TextView(context);
            titleView.setTextSize(18);
            v.addView(titleView);
            TextView dateView = new TextView(context);
            dateView.setTextSize(12);
            v.addView(dateView);
        }

        final Note note = notes.get(position);
        ((TextView) v.getChildAt(0)).setText(note.getTitle());
        ((TextView) v.getChildAt(1)).setText(note.getDate());

        // AddNotes edits the note whose NOTES_SEQ comes as "sequenceno".
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddNotes.class);
                intent.putExtra("name", note.getTitle());
                intent.putExtra("message", note.getContent());
                intent.putExtra("sequenceno", note.getPosition());
                context.startActivity(intent);
            }
        });

        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_menu_delete).setTitle(note.getTitle()).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LauncherDatabase database = new LauncherDatabase(context);
                        database.open();
                        database.deleteNote(note.getTitle());
                        database.close();
                        // The flag makes ShowNotes.onResume reload the list and the widget summary.
                        PreferenceKeys.noteSaved = true;
                        ((ShowNotes) context).onResume();
                    }
                }).setNegativeButton(R.string.cancel, null).show();
                return true;
            }
        });
        return v;
    }
}
