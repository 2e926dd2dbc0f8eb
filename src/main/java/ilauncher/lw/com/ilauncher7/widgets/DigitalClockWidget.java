/*
 * Builds a digital clock card with the same outer column, header row and settings icon as
 * AnalogClockWidget, and a body showing the time and a date line. On API 17 and later the time is
 * a TextClock; on older devices it is a text label fixed at the moment create runs. colorCode
 * chooses the card background by its prefix and also colours the time and date text, so it must be
 * a string Color.parseColor accepts. size only reaches the WidgetRemoveDialog opened from the
 * settings icon.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import ilauncher.launcher.com.ilauncher7.R;
import ilauncher.launcher.com.ilauncher7.WidgetRemoveDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DigitalClockWidget {

  /**
   * The header and the date line are width/3 tall, the icon is a width/5 square and the body is
   * width tall. For example, width 240 gives 80 px, 48 px and 240 px.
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
      // The eight radii are x/y pairs for the four corners, starting top-left and going clockwise,
      // so every corner is rounded.
      draw.setCornerRadii(new float[]{20, 20, 20, 20, 20, 20, 20, 20});
      draw.setStroke(1, Color.parseColor("#99FFFFFF"));
    }
    else{
      draw.setColor(Color.parseColor("#bdbdbd"));
      draw.setCornerRadii(new float[]{20, 20, 20, 20, 20, 20, 20, 20});
      draw.setStroke(1, Color.parseColor("#7e7e7e"));
    }
    final int sdk = Build.VERSION.SDK_INT;
    // View.setBackground needs API 16, so older devices use a drawable resource instead.
    if(sdk >= Build.VERSION_CODES.JELLY_BEAN) {
      layout.setBackground(draw);
    } else {
      layout.setBackgroundResource(R.drawable.round_corner_fill_white);
    }

    LinearLayout  headerLayout = new LinearLayout(context);
    headerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width/3));
    headerLayout.setOrientation(LinearLayout.HORIZONTAL);
    headerLayout.setGravity(Gravity.CENTER);
    // With a weight sum of 2 and the title's weight of 2, the title absorbs all spare width and
    // the icon sits at the right end.
    headerLayout.setWeightSum(2);
    layout.addView(headerLayout);

    GradientDrawable           drawable = new GradientDrawable();
    drawable.setColor(Color.parseColor("#0050EF"));
    // Only the top corners are rounded, so the header joins the card body with a straight edge.
    drawable.setCornerRadii(new float[]{20, 20, 20, 20, 0, 0, 0, 0});
    drawable.setStroke(1, Color.parseColor("#99FFFFFF"));
    if(sdk >= Build.VERSION_CODES.JELLY_BEAN) {
      headerLayout.setBackground(drawable);
    } else {
      headerLayout.setBackgroundResource(R.drawable.round_corner_fill_white_textbox);
    }

    TextView      headerTextView = new TextView(context);
    headerTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, width/3, 2));
    headerTextView.setText(context.getResources().getString(R.string.digitalClock));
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
        // The icon's parent is the header row, and the header's parent is the card, so the whole
        // card goes to the dialog; this cast depends on that nesting.
        LinearLayout card = (LinearLayout) ((LinearLayout) view.getParent()).getParent();
        Dialog      dialog = new WidgetRemoveDialog(context, size, "Digital Clock", card);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The dialog sits at the bottom of the screen, and clearing the dim flag keeps the screen
        // behind it undimmed.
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

    TextView  timeTextView = new TextView(context);
    timeTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    // One Calendar snapshot feeds both the fallback time and the date line, so both reflect the
    // moment create ran.
    Calendar mcurrentTime = Calendar.getInstance();

    // TextClock exists from API 17 on; older devices get a static time
    if(sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      TextClock clock = new TextClock(context);
      clock.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      // A TextClock formats and updates its own time; only its colour and its 24 sp size are set
      // here.
      clock.setTextColor(Color.parseColor(colorCode));
      clock.setTextSize(24);
      bodyLayout.addView(clock);
    }
    else{
      // "hh" is the 12-hour field and the pattern has no AM/PM marker, so 03:07 looks the same in
      // the early morning and the mid-afternoon.
      String    time = new SimpleDateFormat("hh:mm").format(mcurrentTime.getTime());
      timeTextView.setText(time);
      timeTextView.setGravity(Gravity.CENTER);
      timeTextView.setTextColor(Color.parseColor(colorCode));
      timeTextView.setTextSize(24);
      bodyLayout.addView(timeTextView);
    }

    // The label is the full month name and the two-digit day, a comma, then the full weekday name,
    // all in the default locale. It stays as built until create is called again.
    String dateString = new SimpleDateFormat("MMMM dd").format(mcurrentTime.getTime());
    String dayString  = new SimpleDateFormat("EEEE").format(mcurrentTime.getTime());

    TextView      dateTextView = new TextView(context);
    dateTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, width/3));
    dateTextView.setText(dateString+", "+dayString);
    dateTextView.setTextColor(Color.parseColor(colorCode));
    dateTextView.setTextSize(16);
    bodyLayout.addView(dateTextView);

    return layout;
  }


}
