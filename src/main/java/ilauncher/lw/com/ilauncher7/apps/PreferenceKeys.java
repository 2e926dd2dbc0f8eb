package ilauncher.lw.com.ilauncher7.apps;

import java.util.HashMap;
import java.util.Map;

/**
 * Keys and shared values used within the application
 */
public class PreferenceKeys {


    /**
     * One process-wide map; its contents last only as long as the process.
     */
    public static final Map<String, String> cache = new HashMap<>();

    /**
     * Stored values are found by these exact strings, so renaming one leaves data saved under the
     * old name unread.
     */
    public static String firstTimeInitKey = "IS_FIRST_TIME_INITIALIZATION";

    public static String adsCountKey = "ADS_COUNT_VALUE_KEY";
    public static String ratingDoneKey = "IS_RATING_DONE";

    //      App rater
    public static String raterRunningIndexKey = "APP_RATER_RUNNING_INDEX";
    public static String raterTargetIndexKey = "APP_RATER_TARGET_INDEX";
    public static String storeVersionCodeKey = "APP_STORE_VERSION_CODE";


    //      Permissions
    public static String readCallLogGrantedKey = "IS_PERMISSION_GRANTED_READ_CALL_LOG";
    public static String readSmsGrantedKey = "IS_PERMISSION_GRANTED_READ_SMS";
    public static String writeSettingsGrantedKey = "IS_PERMISSION_GRANTED_WRITE_SETTINGS";
    public static String contactsPermissionKey = "IS_PERMISSION_READ_WRITE_CONTACT";
    /**
     * Mutable process-wide state, reset to these defaults whenever the process restarts.
     */
    public static boolean widgetAdded = false;
    public static String croppedImageName;


    public static int addedWidgetType = -1;
    public static int launchCount = 1;

    public static boolean adsEnabled = false;
    // Set when a note is saved or deleted, so the notes list reloads on its next resume.
    public static boolean noteSaved = false;

    public static String languageCodeKey = "LANGUAGE_CODE";

    public static boolean wallpaperChanged = false;

}
