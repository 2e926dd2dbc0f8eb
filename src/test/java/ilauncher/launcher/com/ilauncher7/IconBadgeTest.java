package ilauncher.launcher.com.ilauncher7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ilauncher.lw.com.ilauncher7.apps.PreferenceKeys;

/** Missed calls on the phone icon, unread SMS on the messaging icon. */
@RunWith(RobolectricTestRunner.class)
public class IconBadgeTest {

    private static final Uri SMS = Uri.parse("content://sms/inbox");
    private final Application app = RuntimeEnvironment.getApplication();

    /** A call log or SMS store: one table per last path segment. */
    public static class Store extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table calls(type integer, new integer)");
            db.execSQL("create table inbox(read integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert(uri.getLastPathSegment(), null, values);
            return uri;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(uri.getLastPathSegment(), values, selection, args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Before
    public void setUp() {
        LauncherFixture.installDefaultApps();
        Robolectric.setupContentProvider(Store.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(Store.class, "sms");
        call(CallLog.Calls.MISSED_TYPE, 1);
        call(CallLog.Calls.MISSED_TYPE, 1);
        call(CallLog.Calls.MISSED_TYPE, 0);
        call(CallLog.Calls.INCOMING_TYPE, 1);
        sms(0);
        sms(0);
        sms(0);
        sms(1);
    }

    private void call(int type, int isNew) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.NEW, isNew);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    private void sms(int read) {
        ContentValues values = new ContentValues();
        values.put("read", read);
        app.getContentResolver().insert(SMS, values);
    }

    /** The badge on the dock icon at index, or null when it has none. */
    private static TextView badge(int index) {
        View root = MainActivity.bottomItems.get(index).getRootLayout();
        return MainActivity.bottomItems.get(index).getBadgeView() == null ? null : (TextView) ((android.view.ViewGroup) root).getChildAt(2);
    }

    private static void assertBadge(String text, TextView badge) {
        assertEquals(text == null ? View.GONE : View.VISIBLE, badge.getVisibility());
        if (text != null) assertEquals(text, String.valueOf(badge.getText()));
    }

    @Test
    public void phoneShowsNewMissedCallsAndMessagingUnreadSms() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_SMS);
        LauncherFixture.start();
        assertBadge("2", badge(0));
        assertBadge("3", badge(1));
    }

    @Test
    public void badgesNeedTheirPermissionAreHiddenAtZeroAndOnlyOnPhoneAndMessaging() {
        ActivityController<MainActivity> controller = LauncherFixture.start();
        assertBadge(null, badge(0));
        assertBadge(null, badge(1));
        assertFalse(MainActivity.prefs.getBoolean(PreferenceKeys.readCallLogGrantedKey, true));
        assertFalse(MainActivity.prefs.getBoolean(PreferenceKeys.readSmsGrantedKey, true));
        assertNull(badge(2));
        assertNull(badge(3));

        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        controller.pause().resume();
        assertBadge(null, badge(0));
        assertBadge("3", badge(1));
        assertTrue(MainActivity.prefs.getBoolean(PreferenceKeys.readSmsGrantedKey, false));

        ContentValues read = new ContentValues();
        read.put("read", 1);
        app.getContentResolver().update(SMS, read, null, null);
        controller.pause().resume();
        assertBadge(null, badge(1));
    }
}
