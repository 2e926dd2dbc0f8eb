package ilauncher.launcher.com.ilauncher7;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ilauncher.lw.com.ilauncher7.apps.PreferenceKeys;
import ilauncher.lw.com.ilauncher7.database.LauncherDatabase;
import ilauncher.lw.com.ilauncher7.model.KeyValuePair;
import ilauncher.lw.com.ilauncher7.settings.SetWallPaper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.time.Duration;
import java.io.IOException;
import java.util.List;

/** Installs apps the way a device has them, and starts the launcher as a user opens it. */
public class LauncherFixture {

    public static final String DIALER = "com.android.dialer";
    public static final String BROWSER = "com.android.chrome";
    public static final String MESSAGING = "com.android.messaging";
    public static final String CAMERA = "com.android.camera2";
    public static final String SETTINGS = "com.android.settings";

    /** A dialer, messaging, browser, camera, settings and a few plain apps. */
    public static void installDefaultApps() {
        install(DIALER, "Phone", false, filter(Intent.ACTION_DIAL, null));
        install(MESSAGING, "Messages", false, filter(Intent.ACTION_SENDTO, "smsto"));
        IntentFilter web = filter(Intent.ACTION_VIEW, "http");
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        install(BROWSER, "Chrome", false, web);
        install(CAMERA, "Camera", false, filter(MediaStore.ACTION_IMAGE_CAPTURE, null));
        install(SETTINGS, "Settings", true, filter(Settings.ACTION_SETTINGS, null));
        install("org.example.notes", "Notebook", false);
        install("org.example.zebra", "Zebra", false);
        install("org.example.apple", "Apple Pie", false);
    }

    public static ComponentName install(String packageName, String label, boolean system, IntentFilter... filters) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        app.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        try {
            File apk = File.createTempFile(packageName, ".apk");
            apk.deleteOnExit();
            app.sourceDir = apk.getAbsolutePath();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".MainActivity";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = app;
        activity.exported = true;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        pm.installPackage(info);
        pm.addOrUpdateActivity(activity);
        ComponentName component = new ComponentName(packageName, activity.name);
        IntentFilter launcher = filter(Intent.ACTION_MAIN, null);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, launcher);
        for (IntentFilter extra : filters) {
            pm.addIntentFilterForActivity(component, extra);
        }
        return component;
    }

    static IntentFilter filter(String action, String scheme) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) filter.addDataScheme(scheme);
        return filter;
    }

    /**
     * Builds, starts and resumes MainActivity and lets the main looper settle. Each start begins
     * as a new process would, with the launcher's static state at its defaults.
     */
    public static ActivityController<MainActivity> start() {
        MainActivity.editMode = false;
        MainActivity.folderMode = false;
        MainActivity.folderOpen = false;
        MainActivity.needsRefresh = false;
        MainActivity.needsPageRefresh = false;
        MainActivity.selectedPosition = -1;
        MainActivity.pendingApps.clear();
        PreferenceKeys.cache.clear();
        PreferenceKeys.widgetAdded = false;
        PreferenceKeys.addedWidgetType = -1;
        PreferenceKeys.adsEnabled = false;
        PreferenceKeys.noteSaved = false;
        PreferenceKeys.wallpaperChanged = false;
        SetWallPaper.selectedWallpaper = null;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** The first view under view whose tag (for tag 0: whose text) is value, or null. */
    public static View find(View view, int tag, String value) {
        Object found = tag != 0 ? view.getTag(tag) : view instanceof TextView ? String.valueOf(((TextView) view).getText()) : null;
        if (value.equals(found)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = find(((ViewGroup) view).getChildAt(i), tag, value);
            if (child != null) return child;
        }
        return null;
    }

    /** The launch counts the recent-apps widget shows, as stored. */
    public static List<KeyValuePair> recentApps() {
        LauncherDatabase database = new LauncherDatabase(RuntimeEnvironment.getApplication());
        database.open();
        List<KeyValuePair> apps = database.getRecentApps();
        database.close();
        return apps;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
