package ilauncher.lw.com.ilauncher7.apps;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import ilauncher.launcher.com.ilauncher7.MainActivity;
import ilauncher.launcher.com.ilauncher7.R;
import ilauncher.launcher.com.ilauncher7.RateDialog;
import ilauncher.lw.com.ilauncher7.database.LauncherDatabase;
import ilauncher.lw.com.ilauncher7.model.AppItem;
import ilauncher.lw.com.ilauncher7.model.KeyValuePair;
import ilauncher.lw.com.ilauncher7.ui.AppGrid;
import ilauncher.lw.com.ilauncher7.ui.AppIconBuilder;
import ilauncher.lw.com.ilauncher7.ui.PageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers of the launcher. An app is keyed "activityName##packageName"; a key without
 * "##" is a bare package name.
 */
public class LauncherUtils {

    private static final String PREFS_NAME = "ilauncher.lw.com.ilauncher7";
    private static final String BADGE_CALLS = "CALLS";
    private static final String BADGE_SMS = "SMS";

    private static final Map<String, Drawable> iconCache = new HashMap<>();

    private static final String[][] DEFAULT_PACKAGES = {
            {"Phone", "com.android.dialer"}, {"Phone", "com.google.android.dialer"},
            {"Contacts", "com.android.contacts"}, {"Contacts", "com.google.android.contacts"},
            {"Messages", "com.android.mms"}, {"Messages", "com.google.android.apps.messaging"},
            {"Browser", "com.android.browser"}, {"Chrome", "com.android.chrome"},
            {"Camera", "com.android.camera2"}, {"Camera", "com.google.android.GoogleCamera"},
            {"Gallery", "com.android.gallery3d"}, {"Photos", "com.google.android.apps.photos"},
            {"Calendar", "com.android.calendar"}, {"Calendar", "com.google.android.calendar"},
            {"Clock", "com.android.deskclock"}, {"Clock", "com.google.android.deskclock"},
            {"Calculator", "com.android.calculator2"}, {"Calculator", "com.google.android.calculator"},
            {"Email", "com.android.email"}, {"Gmail", "com.google.android.gm"},
            {"Maps", "com.google.android.apps.maps"},
            {"Music", "com.android.music"}, {"Play Music", "com.google.android.music"},
            {"Play Store", "com.android.vending"}
    };

    public static void initialize() {
        iconCache.clear();
    }

    private static String packageOf(String key) {
        int at = key.indexOf("##");
        return at < 0 ? key : key.substring(at + 2);
    }

    /**
     * The launcher activity the key names, or the first one of a bare package; null when none.
     */
    private static ResolveInfo findLauncherActivity(Context c, String key) {
        String packageName = packageOf(key);
        int at = key.indexOf("##");
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : c.getPackageManager().queryIntentActivities(mainIntent, 0)) {
            if (info.activityInfo.packageName.equals(packageName)
                    && (at < 0 || info.activityInfo.name.equals(key.substring(0, at)))) {
                return info;
            }
        }
        return null;
    }

    private static boolean handles(Context c, Intent intent, String packageName) {
        for (ResolveInfo info : c.getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo.packageName.equals(packageName)) return true;
        }
        return false;
    }

    private static Intent dialIntent() {
        return new Intent(Intent.ACTION_DIAL);
    }

    private static Intent smsIntent() {
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
    }

    private static AppItem newAppItem(Context c, ResolveInfo app, int row) {
        AppItem item = new AppItem();
        item.setRow(row);
        item.setType("SIMPLE");
        item.setLabel(app.activityInfo.loadLabel(c.getPackageManager()).toString());
        item.setPackageName(app.activityInfo.name + "##" + app.activityInfo.packageName);
        return item;
    }

    public static void addAppItem(List<AppItem> list, int row, List<KeyValuePair> pairs, int index) {
        AppItem item = new AppItem();
        item.setRow(row);
        item.setType("SIMPLE");
        item.setLabel(pairs.get(index).getKey());
        item.setPackageName(pairs.get(index).getValue());
        list.add(item);
    }

    public static void setItemTags(List<AppItem> items, int i, RelativeLayout root, RelativeLayout cell) {
        AppItem item = items.get(i);
        root.setTag(R.string.APP_TYPE, item.getType());
        root.setTag(R.string.APP_NAME, item.getLabel());
        root.setTag(R.string.PACKAGE_NAME, item.getPackageName());
        if ("FOLDER".equals(item.getType())) {
            root.setTag(R.string.FOLDER_LIST, item.getChildren());
        }
        item.setCellLayout(cell);
    }

    /**
     * The root of a plain app tile: AppIconBuilder's tile with the app's icon in the icon base
     * instead of a folder preview, and a badge before the edit badge on the phone and messaging
     * apps only. The views are stored on the item.
     */
    public static RelativeLayout buildAppItemView(Context c, List<AppItem> items, int width, int height, int unitSize, int index, RelativeLayout cell) {
        AppItem item = items.get(index);
        RelativeLayout rootLayout = AppIconBuilder.buildAppIcon(c, items, width, height, unitSize, width - width / 3, width - width / 3, index, false, false, cell);
        RelativeLayout iconBase = item.getIconBaseLayout();
        iconBase.setBackgroundResource(R.drawable.icon_round_corner);
        iconBase.removeAllViews();

        ImageView appIcon = new ImageView(c);
        appIcon.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        appIcon.setPadding(unitSize, unitSize, unitSize, unitSize);
        appIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        loadIcon(c, appIcon, item.getPackageName());
        iconBase.addView(appIcon);

        TextView badge = null;
        String packageName = packageOf(item.getPackageName());
        String badgeType = handles(c, dialIntent(), packageName) ? BADGE_CALLS
                : handles(c, smsIntent(), packageName) ? BADGE_SMS : null;
        if (badgeType != null) {
            badge = new TextView(c);
            RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(unitSize * 7, unitSize * 7);
            badgeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            badgeParams.addRule(RelativeLayout.ALIGN_RIGHT, iconBase.getId());
            badge.setLayoutParams(badgeParams);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.RED);
            badge.setBackgroundDrawable(dot);
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(10);
            badge.setGravity(Gravity.CENTER);
            badge.setTag(badgeType);
            rootLayout.addView(badge, 2);
            updateBadgeCount(c, item.getLabel(), index, badge);
        }
        item.setBadgeView(badge);
        return rootLayout;
    }

    /**
     * One cell of AppGrid.buildGrid. In reverse mode (a folder's preview) only the app's icon
     * image is placed.
     */
    public static void buildAppIconLayout(Context c, List<AppItem> apps, int cellWidth, int cellHeight, int dividerSpace, int iconWidth, int iconHeight, RelativeLayout container, int x, int y, int k, boolean reverse, boolean useLargeIconsInAll) {
        AppItem item = apps.get(k);
        if (reverse) {
            if ("SIMPLE".equals(item.getType())) {
                ImageView icon = new ImageView(c);
                icon.setLayoutParams(new RelativeLayout.LayoutParams(iconWidth, iconHeight));
                icon.setX(x);
                icon.setY(y);
                loadIcon(c, icon, item.getPackageName());
                container.addView(icon);
            }
            return;
        }
        RelativeLayout cell = new RelativeLayout(c);
        cell.setLayoutParams(new RelativeLayout.LayoutParams(cellWidth, cellHeight));
        cell.setX(x);
        cell.setY(y);
        container.addView(cell);
        item.setCellLayout(cell);
        if ("SIMPLE".equals(item.getType())) {
            cell.addView(buildAppItemView(c, apps, cellWidth, cellHeight, dividerSpace, k, cell));
        } else if ("FOLDER".equals(item.getType())) {
            cell.addView(AppIconBuilder.buildAppIcon(c, apps, cellWidth, cellHeight, dividerSpace, iconWidth, iconHeight, k, useLargeIconsInAll, false, cell));
        }
    }

    /**
     * The open folder: a pager of 3 x 3 pages, one for every nine items, on a rounded background.
     */
    public static void buildFolderPager(Context c, List<AppItem> folderItems, int screenWidth, int screenHeight, RelativeLayout folderLayout) {
        int width = screenWidth * 4 / 5;
        int cellSize = (width - width / 20) / 3;
        ViewPager pager = new ViewPager(c);
        pager.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
        pager.setBackgroundResource(R.drawable.icon_round_corner_dark);
        PageAdapter adapter = new PageAdapter();
        for (int k = 0; k < folderItems.size(); k += 9) {
            adapter.addPage(AppGrid.buildGrid(c, k, width, width, cellSize, cellSize, folderItems, 0, false, 3, 3, false, false), k / 9);
        }
        pager.setAdapter(adapter);
        folderLayout.addView(pager);
    }

    public static void loadIcon(Context c, ImageView view, String key) {
        Drawable icon = iconCache.get(key);
        if (icon == null) {
            PackageManager packageManager = c.getPackageManager();
            int at = key.indexOf("##");
            try {
                icon = at < 0 ? packageManager.getApplicationIcon(key)
                        : packageManager.getActivityIcon(new ComponentName(packageOf(key), key.substring(0, at)));
            } catch (PackageManager.NameNotFoundException e) {
                try {
                    icon = packageManager.getApplicationIcon(packageOf(key));
                } catch (PackageManager.NameNotFoundException e1) {
                    icon = packageManager.getDefaultActivityIcon();
                }
            }
            iconCache.put(key, icon);
        }
        // Each view gets its own instance, so views of different sizes don't share bounds.
        Drawable.ConstantState state = icon.getConstantState();
        view.setImageDrawable(state != null ? state.newDrawable(c.getResources()) : icon);
    }

    public static ImageView createIconView(Context c, int width, int height, String title, int margin, int padding, String key) {
        ImageView icon = new ImageView(c);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(margin, margin, margin, margin);
        icon.setLayoutParams(params);
        icon.setPadding(padding, padding, padding, padding);
        icon.setContentDescription(title);
        loadIcon(c, icon, key);
        return icon;
    }

    public static TextView createLabelView(Context c, int padding, String title, String key) {
        TextView label = new TextView(c);
        label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        label.setPadding(padding, padding, padding, padding);
        label.setText(title);
        label.setGravity(Gravity.CENTER);
        label.setSingleLine(true);
        label.setEllipsize(TextUtils.TruncateAt.END);
        return label;
    }

    /**
     * Starts the app the key names in a new task and counts the launch for the recent-apps
     * widget. A key that resolves to no app does nothing.
     */
    public static void launchActivityIfNeeded(Context c, String key) {
        ResolveInfo app = findLauncherActivity(c, key);
        if (app == null) return;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        c.startActivity(intent);
        LauncherDatabase database = new LauncherDatabase(c);
        database.open();
        database.incrementAppUsage(key, app.activityInfo.loadLabel(c.getPackageManager()).toString());
        database.close();
    }

    public static boolean isPackageInstalled(String key, Context c) {
        try {
            c.getPackageManager().getPackageInfo(packageOf(key), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isSystemApp(String key, Context c) {
        try {
            ApplicationInfo info = c.getPackageManager().getApplicationInfo(packageOf(key), 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The saved dock, or four cells with the launcher apps for dialling, SMS, web links and the
     * camera; a cell stays empty where no app does. Every dock item is selected.
     */
    public static List<AppItem> loadDefaultApps(FragmentActivity activity) {
        LauncherDatabase database = new LauncherDatabase(activity);
        database.open();
        List<AppItem> savedItems = database.getTiles("true");
        database.close();
        if (savedItems != null) {
            return savedItems;
        }
        Intent[] intents = {dialIntent(), smsIntent(),
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com")),
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE)};
        List<AppItem> items = new ArrayList<>();
        for (int i = 0; i < intents.length; i++) {
            AppItem item = null;
            for (ResolveInfo handler : activity.getPackageManager().queryIntentActivities(intents[i], 0)) {
                ResolveInfo app = findLauncherActivity(activity, handler.activityInfo.packageName);
                if (app != null) {
                    item = newAppItem(activity, app, i + 1);
                    break;
                }
            }
            if (item == null) {
                item = new AppItem();
                item.setRow(i + 1);
            }
            item.setSelected(true);
            items.add(item);
        }
        return items;
    }

    /**
     * The launcher entry of the system settings app, or null when there is none.
     */
    public static AppItem loadDefaultHomeItem(int row, Context c) {
        ResolveInfo settings = c.getPackageManager().resolveActivity(new Intent(Settings.ACTION_SETTINGS), 0);
        if (settings == null) return null;
        ResolveInfo app = findLauncherActivity(c, settings.activityInfo.packageName);
        return app == null ? null : newAppItem(c, app, row);
    }

    /**
     * Label and package name of common apps, without defaultItem's package.
     */
    public static List<KeyValuePair> getDefaultPackages(AppItem defaultItem) {
        String skip = defaultItem != null && defaultItem.getPackageName() != null ? packageOf(defaultItem.getPackageName()) : null;
        List<KeyValuePair> pairs = new ArrayList<>();
        for (String[] entry : DEFAULT_PACKAGES) {
            if (entry[1].equals(skip)) continue;
            KeyValuePair pair = new KeyValuePair();
            pair.setKey(entry[0]);
            pair.setValue(entry[1]);
            pairs.add(pair);
        }
        return pairs;
    }

    /**
     * A new bitmap: the input scaled by scale and box blurred with radius.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, float scale, int radius) {
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap result = Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) return result;
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        blurRows(pixels, buffer, width, height, radius);
        blurRows(buffer, pixels, height, width, radius);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each row of in (w x h) over 2 * r + 1 pixels, edges repeated, and writes the
     * result transposed into out (h x w).
     */
    private static void blurRows(int[] in, int[] out, int w, int h, int r) {
        int div = r * 2 + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + Math.min(Math.max(i, 0), w - 1)];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = ((a / div) << 24) | ((red / div) << 16) | ((green / div) << 8) | (blue / div);
                int p1 = in[row + Math.min(x + r + 1, w - 1)];
                int p2 = in[row + Math.max(x - r, 0)];
                a += (p1 >>> 24) - (p2 >>> 24);
                red += ((p1 >> 16) & 0xff) - ((p2 >> 16) & 0xff);
                green += ((p1 >> 8) & 0xff) - ((p2 >> 8) & 0xff);
                blue += (p1 & 0xff) - (p2 & 0xff);
            }
        }
    }

    /**
     * The image file sub-sampled by powers of two to about the screen's size.
     */
    public static Drawable decodeScaledDrawable(String path, Context c) {
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= metrics.widthPixels
                && options.outHeight / (sampleSize * 2) >= metrics.heightPixels) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return new BitmapDrawable(c.getResources(), BitmapFactory.decodeFile(path, options));
    }

    /**
     * A control-center toggle tile at (x, y): "ITEM_DRAG" the tile, "ICON_BASE" its round
     * background, "ICON" the image.
     */
    public static Map<String, Object> buildDragItemViews(Context c, int drawable, int size, int unitSize, boolean on, int x, int y) {
        RelativeLayout tile = new RelativeLayout(c);
        tile.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
        tile.setX(x);
        tile.setY(y);
        RelativeLayout iconBase = new RelativeLayout(c);
        RelativeLayout.LayoutParams baseParams = new RelativeLayout.LayoutParams(size - unitSize * 4, size - unitSize * 4);
        baseParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        iconBase.setLayoutParams(baseParams);
        iconBase.setBackgroundResource(on ? R.drawable.circle_white_corner : R.drawable.circle_black_corner);
        tile.addView(iconBase);
        ImageView icon = new ImageView(c);
        icon.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        icon.setPadding(unitSize * 4, unitSize * 4, unitSize * 4, unitSize * 4);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setImageResource(drawable);
        iconBase.addView(icon);
        Map<String, Object> views = new HashMap<>();
        views.put("ITEM_DRAG", tile);
        views.put("ICON_BASE", iconBase);
        views.put("ICON", icon);
        return views;
    }

    public static RelativeLayout buildEmptySlotLayout(Context c, int drawable, int size, int unitSize, int x, int y) {
        return (RelativeLayout) buildDragItemViews(c, drawable, size, unitSize, false, x, y).get("ITEM_DRAG");
    }

    public static void makeStatusBarTransparent(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Applies the stored language the way LanguageActivity.setLanguage does.
     */
    public static void applySavedLocale(Activity activity, SharedPreferences prefs) {
        String code = prefs.getString(PreferenceKeys.languageCodeKey, null);
        if (code == null) return;
        Locale locale = new Locale(code);
        if (code.equals("zh-rTW")) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else if (code.equals("zh-rCN")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        }
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
    }

    public static int getVersionCode(Context c) {
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * New missed calls on the phone app's badge, unread SMS on the messaging app's, each read only
     * while its permission is granted; the badge is hidden at zero.
     */
    public static void updateBadgeCount(Context c, String label, int index, TextView badge) {
        SharedPreferences prefs = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int count = 0;
        if (BADGE_CALLS.equals(badge.getTag())) {
            boolean granted = ContextCompat.checkSelfPermission(c, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;
            prefs.edit().putBoolean(PreferenceKeys.readCallLogGrantedKey, granted).apply();
            if (granted) {
                count = countRows(c, CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NEW + "=?",
                        new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE), "1"});
            }
        } else if (BADGE_SMS.equals(badge.getTag())) {
            boolean granted = ContextCompat.checkSelfPermission(c, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
            prefs.edit().putBoolean(PreferenceKeys.readSmsGrantedKey, granted).apply();
            if (granted) {
                count = countRows(c, Uri.parse("content://sms/inbox"), "read=?", new String[]{"0"});
            }
        }
        badge.setText(String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    private static int countRows(Context c, Uri uri, String selection, String[] args) {
        Cursor cursor = c.getContentResolver().query(uri, null, selection, args, null);
        if (cursor == null) return 0;
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts one launch while the rating is not done.
     */
    public static void onLauncherCreated(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (!prefs.getBoolean(PreferenceKeys.ratingDoneKey, false)) {
            prefs.edit().putInt(PreferenceKeys.raterRunningIndexKey, prefs.getInt(PreferenceKeys.raterRunningIndexKey, 0) + 1).apply();
        }
    }

    /**
     * Shows the rating prompt once the launch count has reached its target.
     */
    public static void onPagerResumed(SharedPreferences prefs) {
        if (!prefs.getBoolean(PreferenceKeys.ratingDoneKey, false)
                && prefs.getInt(PreferenceKeys.raterRunningIndexKey, 0) >= prefs.getInt(PreferenceKeys.raterTargetIndexKey, 9)) {
            RateDialog.show(MainActivity.activity, prefs);
        }
    }

    /**
     * Stores runningIndex as the launch count; state 3 (rated) marks the rating done.
     */
    public static void updatePrefState(int runningIndex, int state, SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PreferenceKeys.raterRunningIndexKey, runningIndex);
        if (state == 3) {
            editor.putBoolean(PreferenceKeys.ratingDoneKey, true);
        }
        editor.apply();
    }
}
