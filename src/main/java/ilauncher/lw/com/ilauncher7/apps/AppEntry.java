/*
 * Wraps one launchable app's ApplicationInfo and ResolveInfo and works out its display name on
 * demand. loadLabel decides whether the app is installed by checking that its APK source file
 * exists. It then takes the activity label from the PackageManager, or falls back to the package
 * name. getLabel and getActivityName return null until loadLabel and loadActivityName have run.
 */
package ilauncher.lw.com.ilauncher7.apps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import java.io.File;

/**
 * A custom object for apps on device
 */
public class AppEntry {
    private final Context context;
    private final ApplicationInfo applicationInfo;
    private final ResolveInfo resolveInfo;
    private final File sourceFile;
    private String label;
    private boolean installed;

    private String activityName;



    public AppEntry(Context context, ApplicationInfo applicationInfo, ResolveInfo resolveInfo) {
        super();
        this.context = context;
        this.applicationInfo = applicationInfo;
        this.resolveInfo = resolveInfo;
        this.sourceFile = new File(applicationInfo.sourceDir);
    }
    private String cachedLabel;


    public String getActivityName() {
        return activityName;
    }
    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public String getPackageName() {
        return getApplicationInfo().packageName;
    }

    public String getLabel() {
        return label;
    }

    public void loadActivityName(){
        this.activityName = resolveInfo.activityInfo.name;
    }

    public void loadLabel() {
        // installed starts false, so the first call always loads. Later calls reload only while
        // the entry is still marked uninstalled, so a package-name label is replaced by the real
        // label once the file appears.
        if ((label == null && cachedLabel == null) || ! installed) {
            if (! sourceFile.exists()) {
                installed = false;
                label = applicationInfo.packageName;
            } else {
                installed = true;
                CharSequence labelCandidate = resolveInfo.activityInfo.loadLabel(context.getPackageManager());
                label = labelCandidate != null ? labelCandidate.toString() : applicationInfo.packageName;
            }

        }
    }

    public void setSearchText(String string) {

    }

}
