/*
 * Builds a rate-this-app prompt entirely in code and shows it at once. A bold title, a message,
 * and two tappable text rows are stacked in one vertical LinearLayout, with 2-pixel grey lines
 * between them. Sizes and paddings come from the screen width. Rate opens the app's store page
 * through a market URI, then calls LauncherUtils.updatePrefState(0, 3, prefs). Later calls
 * updatePrefState(0, 1, prefs). Both dismiss the dialog.
 */
package ilauncher.launcher.com.ilauncher7;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import ilauncher.lw.com.ilauncher7.apps.LauncherUtils;

public class RateDialog {

    public static void show(final Context context,  final SharedPreferences prefs){

        // The dialog is as wide as the screen. For 1080 px, paddingWidth is 90, the message's
        // bottom padding is 1080/18 = 60, and each button's vertical padding is 90/3 = 30.
        final int dialogWidth = context.getResources().getDisplayMetrics().widthPixels;
        int paddingWidth = dialogWidth / 12;

        final Dialog dialog = new Dialog(context);

        dialog.getWindow().setBackgroundDrawableResource(R.drawable.round_corner_apprater_dialog);

        // Must come before setContentView, which is called only at the end once every view has
        // been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout outerLayout = new LinearLayout(context);
        outerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        outerLayout.setOrientation(LinearLayout.VERTICAL);

        TextView titleView = new TextView(context);
        titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        titleView.setText(context.getResources().getString(R.string.rateOurApp));
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(20);
        titleView.setPadding(5, 5, 5, 5);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setGravity(Gravity.CENTER);
        outerLayout.addView(titleView);

        TextView messageView = new TextView(context);
        messageView.setText(context.getResources().getString(R.string.rateMessage));
        messageView.setTextColor(Color.BLACK);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(paddingWidth, 10, paddingWidth, dialogWidth/18);
        outerLayout.addView(messageView);

        LinearLayout line1 = new LinearLayout(context);
        // A 2-pixel-tall strip stretched to full width acts as the divider line.
        line1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
        line1.setBackgroundColor(Color.GRAY);
        outerLayout.addView(line1);

        TextView rateBtn = new TextView(context);
        rateBtn.setTextColor(Color.parseColor("#000000"));
        rateBtn.setGravity(Gravity.CENTER);
        rateBtn.setTextSize(18);
        int buttonPadding=paddingWidth/3;
        rateBtn.setPadding(paddingWidth, buttonPadding, paddingWidth, buttonPadding);
        rateBtn.setText(context.getResources().getString(R.string.rateFiveStar));
        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If startActivity throws, for example because no app handles the market URI,
                // updatePrefState is skipped and the exception is swallowed, but the dialog is
                // still dismissed.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=ilauncher.lw.com.ilauncher7")));
                    LauncherUtils.updatePrefState(0, 3,prefs);
                }catch (Exception e){}
                dialog.dismiss();
            }
        });
        outerLayout.addView(rateBtn);


        LinearLayout line2 = new LinearLayout(context);
        line2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
        line2.setBackgroundColor(Color.GRAY);
        outerLayout.addView(line2);


        TextView laterBtn = new TextView(context);
        laterBtn.setTextColor(Color.parseColor("#000000"));
        laterBtn.setGravity(Gravity.CENTER);
        laterBtn.setTextSize(18);
        laterBtn.setPadding(paddingWidth, buttonPadding, paddingWidth, buttonPadding);
        laterBtn.setText(context.getResources().getString(R.string.reminder));
        laterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LauncherUtils.updatePrefState(0, 1,prefs);
                dialog.dismiss();
            }
        });
        outerLayout.addView(laterBtn);


        // Set after every child has been added, then shown; the caller gets no handle to the
        // dialog.
        dialog.setContentView(outerLayout);
        dialog.show();

    }
}
