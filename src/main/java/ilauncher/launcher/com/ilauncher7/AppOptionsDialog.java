/*
 * Builds an options popup for one launcher item entirely in code during onCreate. It has a header
 * row with the icon and label, followed by a vertical list of tappable rows separated by 2-pixel
 * gray lines. A row either starts a system activity, writes MainActivity static fields
 * (pendingApps, needsRefresh, selectedPosition, needsPageRefresh), or empties the passed item in
 * place. All row actions except app info then dismiss the dialog. Every size comes from the size
 * argument and MainActivity.unitSize.
 */
package ilauncher.launcher.com.ilauncher7;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import ilauncher.lw.com.ilauncher7.apps.LauncherUtils;
import ilauncher.lw.com.ilauncher7.model.AppItem;

/**
 * Options popup for a home-screen item; the item's type selects the menu: "SIMPLE" gets app
 * actions, "FOLDER" gets folder deletion, and any other type shows only the header.
 */
public class AppOptionsDialog extends Dialog {
    /**
     * Used to create every view, to read string resources and to start the settings and uninstall
     * activities.
     */
    public Context context;
    /**
     * Layout basis: dialog width is size - size/4, the icon side is size/7 and each action row is
     * size/9 tall; for size 720 that gives 540, 102 and 80 pixels.
     */
    int size;
    /**
     * Read for the header, and changed in place by the remove-from-folder row.
     */
    AppItem item;
    /**
     * Read only by the delete-folder row, which copies it into MainActivity.selectedPosition.
     */
    int position;
    /**
     * When true, a SIMPLE item also gets the remove-from-folder row above app info.
     */
    boolean inFolder;

    public AppOptionsDialog(Context context, int size, AppItem item, int position, boolean inFolder) {
        super(context);
        this.context = context;
        this.size = size;
        this.item = item;
        this.position = position;
        this.inFolder = inFolder;
    }

    /**
     * Opens the system app-details screen for the item's package. A stored name containing "##" is
     * cut to the segment after the first "##", so "a##com.example.app" becomes "com.example.app".
     */
    private void openAppDetails() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        String packageName = item.getPackageName();
        if (packageName != null && packageName.contains("##")) {
            packageName = packageName.split("##")[1];
        }
        intent.setData(Uri.parse("package:" + packageName));
        context.startActivity(intent);
    }

    /**
     * Applies the same "##" cut as openAppDetails, then starts ACTION_UNINSTALL_PACKAGE for that
     * package; nothing here waits for the user's answer.
     */
    private void uninstallApp() {
        String packageName = item.getPackageName();
        if (packageName != null && packageName.contains("##")) {
            packageName = packageName.split("##")[1];
        }
        Uri packageUri = Uri.parse("package:" + packageName);
        Intent uninstallIntent =
                new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
        context.startActivity(uninstallIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView at the end of onCreate, because window features cannot
        // be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout rootView = new LinearLayout(context);
        // The root height is a fixed 500 pixels no matter how many rows get added below.
        rootView.setLayoutParams(new LinearLayout.LayoutParams(size-size/4, 500));
        rootView.setOrientation(LinearLayout.VERTICAL);
        // The transparent window background lets the rounded GradientDrawable show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(MainActivity.unitSize * 2);
        background.setColor(Color.parseColor("#D7D7D7"));
        rootView.setBackgroundDrawable(background);

        LinearLayout topLayout = new LinearLayout(context);
        topLayout.setLayoutParams(new LinearLayout.LayoutParams(size-size/4, LinearLayout.LayoutParams.WRAP_CONTENT));
        topLayout.setPadding(MainActivity.unitSize * 2, MainActivity.unitSize * 2, MainActivity.unitSize * 2, MainActivity.unitSize * 2);
        rootView.addView(topLayout);

        ImageView icon = new ImageView(context);
        icon.setLayoutParams(new RelativeLayout.LayoutParams(size / 7, size / 7));
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        icon.setBackgroundResource(R.drawable.icon_round_corner);
        icon.setPadding(MainActivity.unitSize * 2, MainActivity.unitSize * 2, MainActivity.unitSize * 2, MainActivity.unitSize * 2);
        topLayout.addView(icon);

        TextView label = new TextView(context);
        label.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        label.setText(item.getLabel());
        label.setTextSize(15);
        label.setTypeface(null, Typeface.BOLD);
        label.setTextColor(Color.BLACK);
        label.setPadding(MainActivity.unitSize, 0, 0, 0);
        label.setGravity(Gravity.CENTER_VERTICAL);
        topLayout.addView(label);

        LinearLayout bottomView = new LinearLayout(context);
        bottomView.setLayoutParams(new LinearLayout.LayoutParams(size-size/4, ViewGroup.LayoutParams.WRAP_CONTENT));
        bottomView.setOrientation(LinearLayout.VERTICAL);
        rootView.addView(bottomView);

        // Separators throughout are 2-pixel-tall gray TextViews that fill the width.
        TextView line = new TextView(context);
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
        line.setBackgroundColor(Color.GRAY);
        bottomView.addView(line);

        // The type picks the rows below; the label is what the header shows.
        if ("SIMPLE".equals(item.getType())) {

            // Only SIMPLE items load an icon from their package; FOLDER uses a fixed drawable, and
            // any other type keeps the rounded placeholder background.
            LauncherUtils.loadIcon(context, icon, item.getPackageName());

            if (inFolder) {
                TextView removeFromFolder = new TextView(context);
                removeFromFolder.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, size / 9));
                removeFromFolder.setText(context.getResources().getString(R.string.removeFromFolder));
                removeFromFolder.setTextSize(15);
                removeFromFolder.setTypeface(null, Typeface.BOLD);
                removeFromFolder.setTextColor(Color.BLUE);
                removeFromFolder.setPadding(MainActivity.unitSize, 0, 0, 0);
                removeFromFolder.setGravity(Gravity.CENTER);
                bottomView.addView(removeFromFolder);

                removeFromFolder.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Make a clean copy of the item before clearing it
                        AppItem cleanCopy = new AppItem();
                        // The copy must be taken before the clearing below, because those setters
                        // null the same fields. Only package name, label and type carry over, so
                        // hint and children are not copied.
                        cleanCopy.setPackageName(item.getPackageName());
                        cleanCopy.setLabel(item.getLabel());
                        cleanCopy.setType(item.getType());
                        // The copy is only queued in the shared MainActivity.pendingApps list;
                        // this dialog does not place it anywhere.
                        MainActivity.pendingApps.add(cleanCopy);
                        // The original item is emptied rather than removed, so its slot stays with
                        // null fields and no views.
                        item.setRootLayout(null);
                        item.setIconBaseLayout(null);
                        item.setLabelView(null);
                        item.setLabel(null);
                        item.setPackageName(null);
                        item.setType(null);
                        item.setHint(null);
                        item.setChildren(null);
                        // The cell layout is not nulled above, so its child views are cleared
                        // here directly.
                        item.getCellLayout().removeAllViews();

                        dismiss();
                    }
                });

                TextView removeFromFolderLine = new TextView(context);
                removeFromFolderLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
                removeFromFolderLine.setBackgroundColor(Color.GRAY);
                bottomView.addView(removeFromFolderLine);
            }

            TextView appInfo = new TextView(context);
            appInfo.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, size / 9));
            appInfo.setText(context.getResources().getString(R.string.appInfo));
            appInfo.setTextSize(15);
            appInfo.setTypeface(null, Typeface.BOLD);
            appInfo.setTextColor(Color.BLUE);
            appInfo.setPadding(MainActivity.unitSize, 0, 0, 0);
            appInfo.setGravity(Gravity.CENTER);
            bottomView.addView(appInfo);

            TextView appInfoLine = new TextView(context);
            appInfoLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
            appInfoLine.setBackgroundColor(Color.GRAY);
            bottomView.addView(appInfoLine);

            // The uninstall row exists only when LauncherUtils.isSystemApp returns false for the
            // stored package name.
            if (!LauncherUtils.isSystemApp(item.getPackageName(), context)) {
                TextView uninstall = new TextView(context);
                uninstall.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, size / 9));
                uninstall.setText(context.getResources().getString(R.string.uninstall));
                uninstall.setTextSize(15);
                uninstall.setTypeface(null, Typeface.BOLD);
                uninstall.setTextColor(Color.BLUE);
                uninstall.setPadding(MainActivity.unitSize, 0, 0, 0);
                uninstall.setGravity(Gravity.CENTER);
                bottomView.addView(uninstall);

                uninstall.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The flag is set before the uninstall screen starts; nothing here checks
                        // whether the user confirmed it.
                        MainActivity.needsRefresh = true;
                        uninstallApp();
                        dismiss();
                    }
                });
            }

            // App info does not dismiss, so the dialog stays open behind the settings screen.
            appInfo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openAppDetails();
                }
            });
        } else if ("FOLDER".equals(item.getType())) {
            // Replaces the rounded placeholder background with the folder drawable; no package
            // icon is loaded.
            icon.setBackgroundResource(R.drawable.icon_folder);

            TextView deleteFolder = new TextView(context);
            deleteFolder.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, size / 9));
            deleteFolder.setText(context.getResources().getString(R.string.deleteFolder));
            deleteFolder.setTextSize(15);
            deleteFolder.setTypeface(null, Typeface.BOLD);
            deleteFolder.setTextColor(Color.BLUE);
            deleteFolder.setPadding(MainActivity.unitSize, 0, 0, 0);
            deleteFolder.setGravity(Gravity.CENTER);
            bottomView.addView(deleteFolder);

            deleteFolder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deletion is only signalled: the position and the page-refresh flag are left
                    // in MainActivity statics, and nothing here removes the folder.
                    MainActivity.selectedPosition = position;
                    MainActivity.needsPageRefresh = true;
                    dismiss();
                }
            });
        }
        setContentView(rootView);
    }
}
