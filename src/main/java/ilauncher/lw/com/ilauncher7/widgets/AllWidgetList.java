/*
 * Lets the user pick one of six widgets to place on the launcher. Each tile in the layout calls
 * addWidget with a display name and a type number from 1 to 6. addWidget stores the pair through
 * LauncherDatabase. If the database accepts it, addWidget publishes the type through static
 * PreferenceKeys fields and closes the screen. The back arrow closes the screen without adding
 * anything.
 */
package ilauncher.lw.com.ilauncher7.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ilauncher.launcher.com.ilauncher7.R;
import ilauncher.lw.com.ilauncher7.apps.LauncherUtils;
import ilauncher.lw.com.ilauncher7.apps.PreferenceKeys;
import ilauncher.lw.com.ilauncher7.database.LauncherDatabase;

public class AllWidgetList extends Activity {

    Context         context;
    Activity        activity;
    LinearLayout    headerLayout;

    /**
     * The position is stored as its decimal string, e.g. 3 becomes "3". On success it records the
     * position in PreferenceKeys.addedWidgetType and closes. On failure the screen stays open behind
     * an alert.
     */
    private void addWidget(String name, int position){
        LauncherDatabase database = new LauncherDatabase(AllWidgetList.this);
        database.open();
        // The database is opened and closed around this single call, so it is not held open while
        // the alert is shown or after finish.
        boolean result = database.addWidget(name, position+"");
        database.close();
        if(result){
            // Both flags are set before finish, so they are already in place by the time this
            // activity is gone.
            PreferenceKeys.widgetAdded = true;
            PreferenceKeys.addedWidgetType = position;
            finish();
        }
        else{
            // The OK listener is empty because an AlertDialog button already dismisses the dialog,
            // which leaves the user free to pick another tile.
            new AlertDialog.Builder(AllWidgetList.this).setTitle(getResources().getString(R.string.informationWidget)).setMessage(getResources().getString(R.string.canNotAddWidget)).
                    setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {}
                    }).setIcon(android.R.drawable.ic_dialog_alert).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_widget_layout);
        context = this;
        activity = this;
        int                   screenWidth = getResources().getDisplayMetrics().widthPixels ;

        headerLayout = (LinearLayout) findViewById(R.id.allWidgetLinLay);
        // The header height is one sixth of the screen width, e.g. 120 px on a 720 px wide screen.
        LinearLayout.LayoutParams headLay = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth / 6);
        headerLayout.setLayoutParams(headLay);
        headerLayout.setBackgroundColor(Color.parseColor("#0050EF"));

        ImageView backButton    = (ImageView) findViewById(R.id.backImgWidget);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.widget1);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type numbers follow the tile order from 1 to 6, and addWidget stores each number
                // as text next to its name.
                addWidget("Favourite Contact", 1);
            }
        });

        linearLayout = (LinearLayout) findViewById(R.id.widget2);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addWidget("Recently Used App", 2);
            }
        });

        linearLayout = (LinearLayout) findViewById(R.id.widget3);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AnalogClockWidget and DigitalClockWidget pass this same "Digital Clock" string,
                // and "Analog Clock" below, to WidgetRemoveDialog.
                addWidget("Digital Clock", 3);
            }
        });

        linearLayout = (LinearLayout) findViewById(R.id.widget4);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addWidget("Analog Clock", 4);
            }
        });

        linearLayout = (LinearLayout) findViewById(R.id.widget5);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addWidget("Notes", 5);
            }
        });

        linearLayout = (LinearLayout) findViewById(R.id.widget6);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addWidget("Calender", 6);
            }
        });

        LauncherUtils.makeStatusBarTransparent(activity);
    }
}
