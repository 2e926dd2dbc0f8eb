/*
 * Builds the notes panel: a blue title bar with a settings icon above a body that shows how many
 * notes MainActivity.savedNotes holds. Tapping the body starts the ShowNotes activity, and the
 * settings icon opens a WidgetRemoveDialog for the whole panel. The count text is built once at
 * creation from the shared list. The summary view is also stored in the static summaryView.
 */
package ilauncher.lw.com.ilauncher7.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ilauncher.launcher.com.ilauncher7.MainActivity;
import ilauncher.launcher.com.ilauncher7.R;
import ilauncher.launcher.com.ilauncher7.WidgetRemoveDialog;

public class NotesWidget {

    /**
     * Each createNotesView call replaces this field, so it refers only to the summary of the most
     * recently built notes panel; it stays null until the first call.
     */
    public static TextView summaryView;

    /**
     * Every size derives from width alone: with width 300 the title bar is 100 px tall, the icon
     * 60 px square and the body 300 px tall. textColor must be a string Color.parseColor accepts;
     * one starting with #FFF picks the translucent light panel, and any other value picks the grey
     * one.
     */
    public static LinearLayout createNotesView(final Context context, final int width, String textColor) {
        LinearLayout root = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        linearLayoutParam.setMargins(10, 10, 10, 10);
        root.setLayoutParams(linearLayoutParam);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        GradientDrawable wrapper = new GradientDrawable();
        if (textColor.startsWith("#FFF")) {
            wrapper.setColor(Color.parseColor("#8CFFFFFF")); // Changes this drawable to use a single color instead of a gradient
            wrapper.setCornerRadii(new float[] { 20, 20, 20, 20, 20, 20, 20, 20 });
            wrapper.setStroke(1, Color.parseColor("#99FFFFFF"));
        } else {
            wrapper.setColor(Color.parseColor("#bdbdbd")); // Changes this drawable to use a single color instead of a gradient
            wrapper.setCornerRadii(new float[] { 20, 20, 20, 20, 20, 20, 20, 20 });
            wrapper.setStroke(1, Color.parseColor("#7e7e7e"));
        }
        // setBackground exists from API 16; older versions use a drawable resource instead.
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            root.setBackground(wrapper);
        } else {
            root.setBackgroundResource(R.drawable.round_corner_fill_white);
        }

        LinearLayout title = new LinearLayout(context);
        title.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        width / 3
                )
        );
        title.setOrientation(LinearLayout.HORIZONTAL);
        title.setGravity(Gravity.CENTER);
        // Weight sum 2 matched by the title text's weight 2 lets the label fill the bar's free
        // width, leaving the fixed-size icon at the right.
        title.setWeightSum(2.0f);
        root.addView(title);

        GradientDrawable titleBackground = new GradientDrawable();
        titleBackground.setColor(Color.parseColor("#0050EF")); // Changes this drawable to use a single color instead of a gradient
        // Only the top-left and top-right corners are rounded, since only the first four radius
        // values are non-zero, so the bar joins the body squarely.
        titleBackground.setCornerRadii(new float[] { 20, 20, 20, 20, 0, 0, 0, 0 });
        titleBackground.setStroke(1, Color.parseColor("#99FFFFFF"));
        if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            title.setBackground(titleBackground);
        } else {
            title.setBackgroundResource(R.drawable.round_corner_fill_white_textbox);
        }

        TextView text = new TextView(context);
        text.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                width / 3, 2.0f)
        );
        text.setText(context.getResources().getString(R.string.notes));
        text.setPadding(20, 5, 5, 5);
        text.setGravity(Gravity.LEFT);
        text.setTextColor(Color.parseColor("#FFFFFFFF"));
        text.setTextSize(16);

        title.addView(text);

        ImageView icon = new ImageView(context);
        LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(width / 5, width / 5);
        iconParam.setMargins(0, 0, 20, 0);
        icon.setLayoutParams(iconParam);
        // The drawable is set as the background, so it stretches to fill the width/5 square.
        icon.setBackgroundResource(R.drawable.settings_white);
        title.addView(icon);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's parent is the title bar, and its parent is the root panel handed to
                // the dialog. The dialog width comes from MainActivity.screenWidth, not from the
                // width argument.
                LinearLayout linearLayout = (LinearLayout) v.getParent();
                LinearLayout parent = (LinearLayout) linearLayout.getParent();
                Dialog removeDialog = new WidgetRemoveDialog(context, MainActivity.screenWidth, "notes", parent);
                Window window = removeDialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                // Anchored at the bottom of the screen, with dimming behind the dialog switched
                // off.
                wlp.gravity = Gravity.BOTTOM;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
                removeDialog.show();
            }
        });

        LinearLayout content = new LinearLayout(context);
        LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                width
        );
        contentParam.setMargins(0, 10, 0, 0);
        content.setLayoutParams(contentParam);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        root.addView(content);
        // The whole body takes taps, not just the text, and the intent names ShowNotes explicitly.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShowNotes.class);
                context.startActivity(intent);
            }
        });

        summaryView = new TextView(context);
        LinearLayout.LayoutParams summaryParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        summaryView.setLayoutParams(summaryParam);
        // A null or empty MainActivity.savedNotes shows the "add" prompt. Three items give "3 "
        // plus the saved-notes label, then the tap-to-view line.
        if(MainActivity.savedNotes != null && MainActivity.savedNotes.size() > 0) {
            summaryView.setText(MainActivity.savedNotes.size() + " " + context.getResources().getString(R.string.savedNotes) + "\n" + context.getResources().getString(R.string.tapToView) );

        }
        else{
            summaryView.setText(context.getResources().getString(R.string.noSavedNote) + "\n" + context.getResources().getString(R.string.tapToAdd));
        }
        summaryView.setGravity(Gravity.CENTER);
        // The summary uses the caller's text colour, while the title keeps white text on blue.
        summaryView.setTextColor(Color.parseColor(textColor));
        summaryView.setTextSize(18);
        content.addView(summaryView);


        return root;
    }
}
