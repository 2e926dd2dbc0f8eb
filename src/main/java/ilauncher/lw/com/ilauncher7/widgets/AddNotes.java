/*
 * Edits one note. onCreate fills the title and message fields when the launching intent carries a
 * sequenceno extra, and every exit runs saveNote before the activity ends: the save button, the
 * back image, the back text and the system back key. saveNote writes the note with today's date
 * through LauncherDatabase and sets PreferenceKeys.noteSaved, which ShowNotes.onResume checks
 * before reloading its list. With no sequenceno extra, sequenceNo stays -1 and both fields start
 * empty.
 */
package ilauncher.lw.com.ilauncher7.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ilauncher.launcher.com.ilauncher7.R;
import ilauncher.lw.com.ilauncher7.apps.LauncherUtils;
import ilauncher.lw.com.ilauncher7.apps.PreferenceKeys;
import ilauncher.lw.com.ilauncher7.database.LauncherDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AddNotes extends Activity {

  Context         context;
  Activity        activity;
  EditText        titleEdit, messageEdit;
  LinearLayout    headerLayout;
  Button          saveButton;
  ImageView       backImage;
  TextView        backText;
  /**
   * Holds -1 when the intent had no sequenceno extra; either way it is passed unchanged to
   * LauncherDatabase.saveNote.
   */
  int             sequenceNo = -1;

  /**
   * Nothing is written when both fields are empty. The first inner branch is reached only with a
   * non-empty title, because the outer check already excludes the both-empty case it also tests.
   * An empty title with a message falls to the second branch.
   */
  private void saveNote(){
    String title = titleEdit.getText().toString();
    String message = messageEdit.getText().toString();
    if(!(title.equals("") && message.equals(""))){
      if(!title.equals("") || (title.equals("") && message.equals(""))){
        Calendar c = Calendar.getInstance();
        // The stored date is day/month/year with two-digit day and month and a four-digit year,
        // taken from the device's current time.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = df.format(c.getTime());
        LauncherDatabase database = new LauncherDatabase(context);
        database.open();
        database.saveNote(sequenceNo, title, message, formattedDate);
        database.close();
        PreferenceKeys.noteSaved = true;
        Toast.makeText(context, getResources().getString(R.string.noteSaveSuccessful), Toast.LENGTH_LONG).show();
      }
      else if(title.equals("") && !message.equals("")){
        // An untitled note takes its title from the message
        String subString = "";
        // The title is shortened only for messages longer than 30 characters, and then to the
        // first 10. A 45-character message gives a 10-character title; a 30-character message is
        // kept whole.
        if(message.length() > 30){
          subString = message.substring(0,10);
        }
        else{
          subString = message;
        }

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = df.format(c.getTime());
        LauncherDatabase database = new LauncherDatabase(context);
        database.open();
        database.saveNote(sequenceNo, subString, message, formattedDate);
        database.close();
        PreferenceKeys.noteSaved = true;
        Toast.makeText(context, getResources().getString(R.string.noteSaveSuccessful), Toast.LENGTH_LONG).show();
      }
    }
  }

  @Override
  public void onBackPressed(){
    // The default back handling calls finish, but finish only schedules the close, so saveNote
    // below still runs and stores the note.
    super.onBackPressed();
    saveNote();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.add_notes);
    context = this;
    activity = this;

    int                   screenWidth = getResources().getDisplayMetrics().widthPixels ;

    titleEdit       = (EditText) findViewById(R.id.textView4);
    messageEdit     = (EditText) findViewById(R.id.editText);
    saveButton      = (Button) findViewById(R.id.button);
    headerLayout    = (LinearLayout) findViewById(R.id.noteNameLay);
    backImage       = (ImageView) findViewById(R.id.backToSaveNoteIv);
    backText        = (TextView) findViewById(R.id.backToSaveNoteTv);

    // The header height is one sixth of the screen width, e.g. 180 px on a 1080 px wide screen.
    LinearLayout.LayoutParams headLay = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth/6);
    headerLayout.setLayoutParams(headLay);
    headerLayout.setBackgroundColor(Color.parseColor("#0050EF"));

    Intent i = getIntent();
    String name     = i.getStringExtra("name");
    String message  = i.getStringExtra("message");
    sequenceNo  = i.getIntExtra("sequenceno", -1);

    // Only an intent with a sequenceno extra fills the fields.
    if(sequenceNo != -1){
      titleEdit.setText(name);
      messageEdit.setText(message);
    }

    saveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        saveNote();
        finish();
      }
    });

    backImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        saveNote();
        finish();
      }
    });

    backText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        saveNote();
        finish();
      }
    });

    LauncherUtils.makeStatusBarTransparent(activity);
  }
}
