/*
 * Builds the recent-apps panel: a blue title bar with a clear label and a settings icon, then one
 * row of up to four app tiles from the given list, or a no-recent-apps message. Each tile carries
 * its package name as a view tag, which AppClickListener reads to launch the app through
 * LauncherUtils. The clear label swaps the tiles for the message, then clears the recent list in
 * LauncherDatabase. The settings icon opens a WidgetRemoveDialog for the panel. The row must stay
 * the panel's second child, since the clear handler finds it by index.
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
import android.widget.TextView;

import ilauncher.launcher.com.ilauncher7.MainActivity;
import ilauncher.launcher.com.ilauncher7.R;
import ilauncher.launcher.com.ilauncher7.WidgetRemoveDialog;
import ilauncher.lw.com.ilauncher7.apps.LauncherUtils;
import ilauncher.lw.com.ilauncher7.database.LauncherDatabase;
import ilauncher.lw.com.ilauncher7.model.KeyValuePair;

import java.util.List;

public class RecentAppsWidget {

    /**
     * Root panel of the most recent createRecentAppsView call; each call replaces it.
     */
    LinearLayout container;

    /**
     * Appends one horizontal row to root. Here width is the tile size, not the panel width, and
     * apps must not be null. Only the first four entries are shown, in list order, each as a
     * width-by-width tile; any further entries are dropped. An empty list gives a centred message
     * width/3 tall instead.
     */
    private void populateRecentApps(final Context context, LinearLayout root, String textColor, int width, List<KeyValuePair> apps) {
        LinearLayout row = new LinearLayout(context);
        LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                width
        );
        rowParam.setMargins(0, 10, 0, 0);
        row.setLayoutParams(rowParam);
        row.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(row);

        if (apps.size() <= 0) {
            TextView text = new TextView(context);
            text.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    width / 3)
            );
            text.setText(context.getResources().getString(R.string.noRecentApp));
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.parseColor(textColor));
            text.setTextSize(16);

            row.setGravity(Gravity.CENTER);
            row.addView(text);
        } else {

            for (int i = 0; i < apps.size() && i < 4; i++) {
                row.setGravity(Gravity.LEFT);
                row.addView(createAppItem(context, width, width, apps.get(i).getKey(), apps.get(i).getValue(), textColor));
            }
        }
    }

    /**
     * Builds a vertical width-by-height tile with the icon in a half-size rounded box above the
     * label. The package name is stored under the R.string.PACKAGE_NAME tag key for
     * AppClickListener to read back. Example: a 200 px tile gets a 100 px icon box and passes
     * 200/30 = 6 to createIconView.
     */
    public LinearLayout createAppItem(Context context, int width, int height, String title, String packageName, String textColor) {
        LinearLayout item = new LinearLayout(context);
        item.setLayoutParams(
                new LinearLayout.LayoutParams(
                        width,
                        height
                )
        );

        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.setTag(R.string.PACKAGE_NAME, packageName);

        LinearLayout appIcon = new LinearLayout(context);
        appIcon.setLayoutParams(
                new LinearLayout.LayoutParams(
                        width / 2,
                        height / 2
                )
        );
        item.addView(appIcon);
        appIcon.setBackgroundResource(R.drawable.icon_round_corner);
        appIcon.addView(LauncherUtils.createIconView(context, width / 2, height / 2, title, 0, width / 30, packageName));


        TextView name = LauncherUtils.createLabelView(context, 5, title, packageName);
        name.setPadding(5, 0, 5, 0);
        name.setTextColor(Color.parseColor(textColor));
        item.addView(name);

        // A new listener for each tile; it holds no state and reads the package name from the
        // tapped view.
        item.setOnClickListener(new AppClickListener());
        return item;
    }

    /**
     * width is the panel width and is divided by four for the tiles, so 800 gives 200 px tiles in
     * a 200 px tall row. height sets the title bar (height/3) and the icon (height/5). textColor
     * must parse with Color.parseColor; a value starting with #FFF selects the translucent light
     * panel.
     */
    public LinearLayout createRecentAppsView(final Context context, final int width, int height, String textColor, List<KeyValuePair> apps) {

        container = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        linearLayoutParam.setMargins(10, 10, 10, 10);
        container.setLayoutParams(linearLayoutParam);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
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
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            container.setBackground(wrapper);
        } else {
            container.setBackgroundResource(R.drawable.round_corner_fill_white);
        }

        LinearLayout title = new LinearLayout(context);
        title.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        height / 3
                )
        );
        title.setOrientation(LinearLayout.HORIZONTAL);
        title.setGravity(Gravity.CENTER);
        // Weight 2 on the title text fills the free width, so the wrap-content clear label and the
        // fixed-size icon sit at the right end.
        title.setWeightSum(2.0f);
        container.addView(title);

        GradientDrawable titleBackground = new GradientDrawable();
        titleBackground.setColor(Color.parseColor("#0050EF")); // Changes this drawable to use a single color instead of a gradient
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
                height / 3, 2.0f)
        );
        text.setText(context.getResources().getString(R.string.recentlyUsedApp));
        text.setPadding(20, 5, 5, 5);
        text.setGravity(Gravity.LEFT);
        text.setTextColor(Color.parseColor("#FFFFFFFF"));
        text.setTextSize(16);

        title.addView(text);

        TextView clear = new TextView(context);
        clear.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                height / 3)
        );
        clear.setText(context.getResources().getString(R.string.clear));
        clear.setGravity(Gravity.RIGHT);
        clear.setPadding(5, 5, 20, 5);
        clear.setTextColor(Color.parseColor("#FFFFFFFF"));
        clear.setTextSize(16);

        title.addView(clear);

        ImageView icon = new ImageView(context);
        LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(height / 5, height / 5);
        iconParam.setMargins(0, 0, 20, 0);
        icon.setLayoutParams(iconParam);
        icon.setImageResource(R.drawable.settings_white);
        title.addView(icon);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's parent is the title bar, whose parent is the panel; the dialog gets
                // the panel, with bottom gravity and no dimming behind it.
                LinearLayout linearLayout = (LinearLayout) v.getParent();
                LinearLayout parent = (LinearLayout) linearLayout.getParent();
                Dialog removeDialog = new WidgetRemoveDialog(context, width, "Recent Used App", parent);
                Window window = removeDialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.BOTTOM;
                wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                window.setAttributes(wlp);
                removeDialog.show();
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clear label's parent is the title bar, and its parent is the panel. Child 0
                // is the title and child 1 is the row added by populateRecentApps, so inserting a
                // view between them would break this lookup.
                LinearLayout row = (LinearLayout) ((LinearLayout) view.getParent().getParent()).getChildAt(1);
                row.removeAllViews();
                // The replacement message is height/3 tall, whereas the initial empty message uses
                // the tile width divided by three.
                row.setGravity(Gravity.CENTER);
                TextView text = new TextView(context);
                text.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        height / 3)
                );
                text.setText(context.getResources().getString(R.string.noRecentApp));
                text.setGravity(Gravity.CENTER);
                text.setTextColor(Color.parseColor(textColor));
                text.setTextSize(16);
                row.addView(text);
                // The on-screen row is cleared first, then the stored list; the database is opened
                // and closed around this one call.
                LauncherDatabase database = new LauncherDatabase(context);
                database.open();
                database.clearRecentUsed();
                database.close();
            }
        });

        // Called after the title bar is added, so the row lands at child index 1, where the clear
        // handler expects it.
        populateRecentApps(context, container, textColor, width / 4, apps);
        return container;

    }

    public class AppClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // String.valueOf turns a missing tag into the text "null" rather than throwing, and
            // that string is passed on as the package name.
            String pkgName = String.valueOf(view.getTag(R.string.PACKAGE_NAME));

            // Launches through MainActivity.activity rather than the tapped view's context.
            LauncherUtils.launchActivityIfNeeded(MainActivity.activity, pkgName);

        }
    }
}
