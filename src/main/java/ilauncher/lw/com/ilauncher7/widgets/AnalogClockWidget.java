/*
 * Builds an analog clock card in code: a rounded outer column holding a header row with a title
 * and a settings icon, and a body with an AnalogClock. The width argument scales every part, and
 * colorCode picks one of two background pairs. The size argument is handed only to the
 * WidgetRemoveDialog that the settings icon opens. create returns the card without attaching it to
 * any parent.
 */
package ilauncher.lw.com.ilauncher7.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AnalogClock;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ilauncher.launcher.com.ilauncher7.R;
import ilauncher.launcher.com.ilauncher7.WidgetRemoveDialog;

public class AnalogClockWidget {

  /**
   * All heights derive from width: the header is width/3, the icon a width/5 square and the body
   * width. For example, width 300 gives a 100 px header, a 60 px icon and a 300 px clock area.
   * colorCode must be non-null, since its prefix is read.
   */
  public static LinearLayout create(final Context context, final int size, int width, String colorCode){
    LinearLayout  layout = new LinearLayout(context);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    params.setMargins(10, 10, 10, 10);
    layout.setLayoutParams(params);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setGravity(Gravity.CENTER);

    GradientDrawable           draw = new GradientDrawable();
    // Only the prefix is tested, so "#FFFFFFFF" takes this branch and "#FF000000" takes the other.
    if(colorCode.startsWith("#FFF")) {
      draw.setColor(Color.parseColor("#8CFFFFFF"));
      // The eight radii are x/y pairs for the top-left, top-right, bottom-right and bottom-left
      // corners, so all four corners are rounded here.
      draw.setCornerRadii(new float[]{20, 20, 20, 20, 20, 20, 20, 20});
      draw.setStroke(1, Color.parseColor("#99FFFFFF"));
    }
    else{
      draw.setColor(Color.parseColor("#bdbdbd"));
      draw.setCornerRadii(new float[]{20, 20, 20, 20, 20, 20, 20, 20});
      draw.setStroke(1, Color.parseColor("#7e7e7e"));
    }
    final int sdk = Build.VERSION.SDK_INT;
    // View.setBackground needs API 16, so older devices get a drawable resource instead of the
    // built drawable.
    if(sdk >= Build.VERSION_CODES.JELLY_BEAN) {
      layout.setBackground(draw);
    } else {
      layout.setBackgroundResource(R.drawable.round_corner_fill_white);
    }

    LinearLayout  headerLayout = new LinearLayout(context);
    headerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width/3));
    headerLayout.setOrientation(LinearLayout.HORIZONTAL);
    headerLayout.setGravity(Gravity.CENTER);
    // With a weight sum of 2 and the title's weight of 2, the title takes all spare width and
    // pushes the fixed-size icon to the right end.
    headerLayout.setWeightSum(2);
    layout.addView(headerLayout);

    GradientDrawable           drawable = new GradientDrawable();
    drawable.setColor(Color.parseColor("#0050EF"));
    // Only the top two corners are rounded, so the header's bottom edge meets the card body
    // squarely.
    drawable.setCornerRadii(new float[]{20, 20, 20, 20, 0, 0, 0, 0});
    drawable.setStroke(1, Color.parseColor("#99FFFFFF"));
    if(sdk >= Build.VERSION_CODES.JELLY_BEAN) {
      headerLayout.setBackground(drawable);
    } else {
      headerLayout.setBackgroundResource(R.drawable.round_corner_fill_white_textbox);
    }

    TextView      headerTextView = new TextView(context);
    headerTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, width/3, 2));
    headerTextView.setText(context.getResources().getString(R.string.analogClock));
    headerTextView.setPadding(20,5,5,5);
    headerTextView.setGravity(Gravity.LEFT);
    headerTextView.setTextColor(Color.parseColor("#FFFFFFFF"));
    headerTextView.setTextSize(16);
    headerLayout.addView(headerTextView);

    ImageView         settingsImage = new ImageView(context);
    LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(width/5, width/5);
    imageParam.setMargins(0,0,20,0);
    settingsImage.setLayoutParams(imageParam);
    settingsImage.setBackgroundResource(R.drawable.settings_white);
    headerLayout.addView(settingsImage);
    settingsImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The icon's parent is the header row, and the header's parent is the whole card, so the
        // dialog receives the card. Moving the icon out of the header, or the header out of the
        // card, breaks this cast.
        LinearLayout card = (LinearLayout) ((LinearLayout) view.getParent()).getParent();
        Dialog      dialog = new WidgetRemoveDialog(context, size, "Analog Clock", card);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The dialog is docked at the bottom of the screen, and clearing the dim flag leaves the
        // screen behind it undimmed.
        wlp.gravity   = Gravity.BOTTOM;
        wlp.flags     &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.show();
      }
    });

    LinearLayout  bodyLayout   = new LinearLayout(context);
    LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width);
    lParams.setMargins(0,10,0,0);
    bodyLayout.setLayoutParams(lParams);
    bodyLayout.setOrientation(LinearLayout.VERTICAL);
    bodyLayout.setGravity(Gravity.CENTER);
    layout.addView(bodyLayout);

    AnalogClock analogClock = new AnalogClock(context);
    analogClock.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width));
    bodyLayout.addView(analogClock);

    return layout;
  }
}
