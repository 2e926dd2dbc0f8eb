/*
 * Shows a square-cornered popup whose one displayed row removes a home-screen widget. On tap, the
 * widget's host view is taken out of MainActivity.widgetContainer and its record is deleted from
 * LauncherDatabase. The widget id is read from the host view's tag under R.string.TAG_WIDGET_ID,
 * so whoever builds the host must store an Integer there. The whole layout is created in code in
 * onCreate, and the window's transparent background leaves only the gray box visible.
 */
package ilauncher.launcher.com.ilauncher7;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import ilauncher.lw.com.ilauncher7.database.LauncherDatabase;

public class WidgetRemoveDialog extends Dialog {

    public Context context;
    /**
     * Dialog width; each row is size/7 tall with size/30 left padding, so size 900 gives 128 and
     * 30 pixels.
     */
    int size;
    /**
     * The container wrapping the widget; it is removed as a whole and carries the widget id as a
     * tag.
     */
    LinearLayout hostView;

    public WidgetRemoveDialog(Context context, int size, String message, LinearLayout hostView) {
        super(context);
        this.context = context;
        this.size = size;
        this.hostView = hostView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int height = size / 7;
        int padding = size / 30;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout rootView = new LinearLayout(context);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT));
        rootView.setOrientation(LinearLayout.VERTICAL);
        // The transparent window plus the zero-radius gray drawable give a flat box without the
        // default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        GradientDrawable background = new GradientDrawable();

        background.setCornerRadius(0);
        background.setColor(Color.parseColor("#D7D7D7"));
        rootView.setBackgroundDrawable(background);

        LinearLayout bottomView = new LinearLayout(context);
        bottomView.setLayoutParams(new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.WRAP_CONTENT));
        bottomView.setOrientation(LinearLayout.VERTICAL);
        rootView.addView(bottomView);

        TextView line = new TextView(context);
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
        line.setBackgroundColor(Color.GRAY);
        bottomView.addView(line);

        TextView removeWidget = new TextView(context);
        removeWidget.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height));
        removeWidget.setText(context.getResources().getString(R.string.removeWidget));
        removeWidget.setTextSize(16);
        removeWidget.setTypeface(null, Typeface.BOLD);
        removeWidget.setTextColor(Color.BLUE);
        removeWidget.setPadding(padding, 0, 0, 0);
        removeWidget.setGravity(Gravity.CENTER);
        bottomView.addView(removeWidget);
        removeWidget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes the host from the shared static container, which has to be set up before
                // this dialog is tapped.
                MainActivity.widgetContainer.removeView(hostView);

                // The cast unboxes, so the tag must hold an Integer; a missing tag makes this line
                // throw.
                int appWidgetId = (Integer) hostView.getTag(R.string.TAG_WIDGET_ID);

                // A new database handle is opened and closed around the single delete, so no
                // connection stays open after the click.
                LauncherDatabase db = new LauncherDatabase(context);
                db.open();
                db.deleteWidget(appWidgetId);
                db.close();

                dismiss();
            }
        });

        TextView removeLine = new TextView(context);
        removeLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
        removeLine.setBackgroundColor(Color.GRAY);

        TextView refreshWidget = new TextView(context);
        refreshWidget.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height));
        refreshWidget.setText(context.getResources().getString(R.string.refresh));
        refreshWidget.setTextSize(16);
        refreshWidget.setTypeface(null, Typeface.BOLD);
        refreshWidget.setTextColor(Color.BLUE);
        refreshWidget.setPadding(padding, 0, 0, 0);
        refreshWidget.setGravity(Gravity.CENTER);
        // This row's action only closes the dialog; it touches neither the widget nor the
        // database.
        refreshWidget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(rootView);
    }
}
