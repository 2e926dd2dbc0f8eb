/*
 * Robolectric tests that open and close the launcher's control center by tap, swipe, title touch,
 * home-key broadcast and the Menu key, and check that each tile changes the matching system state
 * and its own look. Every test reaches the panel through static views on MainActivity, so the
 * helpers read the current UI instead of keeping references. The helpers call LauncherFixture.idle
 * after each gesture, before any assertion reads state. A tile counts as on when its icon base's
 * background was made from the white circle drawable.
 */
package ilauncher.launcher.com.ilauncher7;

import static android.provider.Settings.System.ACCELEROMETER_ROTATION;
import static android.provider.Settings.System.SCREEN_BRIGHTNESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;

import ilauncher.lw.com.ilauncher7.apps.PreferenceKeys;
import ilauncher.lw.com.ilauncher7.settings.SetWallPaper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowDialog;

/** The control center opens and closes; toggles, slider, write-settings dialog, links and shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class ControlCenterTest {

    /**
     * The application context, used for the system services and Settings.System values that the
     * tests compare against.
     */
    Context context = RuntimeEnvironment.getApplication();
    MainActivity activity;

    @Before
    public void startLauncher() {
        LauncherFixture.installDefaultApps();
        LauncherFixture.start();
        activity = LauncherFixture.start().get();
    }

    private static boolean open() {
        return MainActivity.controlCenter.getVisibility() == View.VISIBLE;
    }

    /** A finger down at (x, y), moved up by dy in 20 ms and lifted. */
    private static void touch(View view, float x, float y, int dy) {
        // All three events share one down time, and dy is subtracted from y, so a positive dy
        // moves up and zero gives a touch in place. Example: y 100 and dy 200 give a move at 0 and
        // the lift at -100; integer halving turns dy 5 into a move of 2.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y - dy, 0));
        LauncherFixture.idle();
    }

    private static void tap(View view) {
        // The click runs the view's listener with no touch events; idling afterwards lets anything
        // it posted take effect.
        view.performClick();
        LauncherFixture.idle();
    }

    private static boolean on(View tileBase) {
        // Uses the shadow's record of the resource the background drawable was created from; any
        // drawable not made from that resource counts as off.
        return shadowOf(tileBase.getBackground()).getCreatedFromResId() == R.drawable.circle_white_corner;
    }

    /** Taps the tile of this icon base; true when it then shows white (on). */
    private static boolean toggle(View tileBase) {
        // The click listener is on the tile, the icon base's parent, not on the base itself.
        tap((View) tileBase.getParent());
        return on(tileBase);
    }

    private void put(String name, int value) {
        Settings.System.putInt(context.getContentResolver(), name, value);
    }

    private int setting(String name) {
        // -1 marks a setting that was never written.
        return Settings.System.getInt(context.getContentResolver(), name, -1);
    }

    private static ViewGroup tiles() {
        // The tile grid is the first child of the panel's first child; the child indexes used in
        // the tests follow that layout's order.
        return (ViewGroup) ((ViewGroup) MainActivity.controlCenterPanel.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void opensFromArrowSwipeIndicatorAndMenuKeyAndClosesAgain() {
        View arrow = activity.findViewById(R.id.bottonOptionClick);
        // Bluetooth is switched on before the panel opens, so the first tile check shows that the
        // tile reflects the existing state.
        BluetoothAdapter.getDefaultAdapter().enable();
        touch(arrow, 1, 1, 0);
        assertTrue(open());
        assertTrue(on(MainActivity.bluetoothTileBase));
        tap(MainActivity.controlCenter);
        assertFalse(open());

        View root = (View) MainActivity.controlCenter.getParent();
        // Swipes start one pixel below the arrow's top edge, on the panel's parent.
        float y = arrow.getTop() + 1;
        // A negative dy drags down and must leave the panel closed; the positive one drags up and
        // opens it.
        touch(root, 1, y, -200);
        assertFalse(open());
        touch(root, 1, y, 200);
        assertTrue(open());
        // Tapping the first tile also closes the panel.
        tap(tiles().getChildAt(0));
        assertFalse(open());

        touch(activity.findViewById(R.id.titles), 1, 1, 0);
        assertTrue(open());
        // The launcher hears the home key as this broadcast with the reason homekey.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        LauncherFixture.idle();
        assertFalse(open());

        // Menu must open the panel even while the drawer is open; passing false opens the drawer
        // without animation.
        MainActivity.drawerLayout.openDrawer(GravityCompat.START, false);
        View decor = activity.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        LauncherFixture.idle();
        assertTrue(open());
    }

    @Test
    public void eachToggleChangesTheSystemStateAndItsTile() {
        // Known starting values: brightness 200 must show on the slider, and rotation 0 starts
        // that tile off.
        put(SCREEN_BRIGHTNESS, 200);
        put(ACCELEROMETER_ROTATION, 0);
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        touch(activity.findViewById(R.id.bottonOptionClick), 1, 1, 0);
        assertEquals(200, MainActivity.brightnessSlider.getProgress());

        // In each pair the tap runs first. The && form needs both the tile and the system state
        // on, and assertFalse of || needs both off. Bluetooth starts off and wifi starts on, so
        // their first taps go in opposite directions.
        assertTrue(toggle(MainActivity.bluetoothTileBase) && bluetooth.isEnabled());
        assertFalse(toggle(MainActivity.bluetoothTileBase) || bluetooth.isEnabled());
        assertFalse(toggle(MainActivity.wifiTileBase) || wifi.isWifiEnabled());
        assertTrue(toggle(MainActivity.wifiTileBase) && wifi.isWifiEnabled());
        // Turning brightness on writes 10 and turning it off writes 255; both differ from the 200
        // set above, so each write can be seen.
        assertTrue(toggle(MainActivity.brightnessTileBase) && setting(SCREEN_BRIGHTNESS) == 10);
        assertFalse(toggle(MainActivity.brightnessTileBase) || setting(SCREEN_BRIGHTNESS) != 255);
        assertTrue(toggle(MainActivity.rotationTileBase) && setting(ACCELEROMETER_ROTATION) == 1);
        assertFalse(toggle(MainActivity.rotationTileBase) || setting(ACCELEROMETER_ROTATION) != 0);

        // A touch at x 0 drags the slider to its minimum; the test expects progress 0 and the same
        // value written to Settings.System.
        touch(MainActivity.brightnessSlider, 0, 1, 0);
        assertEquals(0, MainActivity.brightnessSlider.getProgress());
        assertEquals(0, setting(SCREEN_BRIGHTNESS));
    }

    @Test
    public void withoutWriteSettingsAccessTheTilesAskForItUntilItIsGranted() {
        ShadowAppOpsManager appOps = shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE));
        // With the app op set to errored and the saved grant flag false, the restart below begins
        // without write-settings access.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity.prefs.edit().putBoolean(PreferenceKeys.writeSettingsGrantedKey, false).commit();
        ActivityController<MainActivity> controller = LauncherFixture.start();
        activity = controller.get();
        put(ACCELEROMETER_ROTATION, 0);
        // The tap must leave the tile off and the setting unwritten, and show the permission
        // dialog instead.
        assertFalse(toggle(MainActivity.rotationTileBase) || setting(ACCELEROMETER_ROTATION) != 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permMsg), shadowOf(dialog).getMessage().toString());
        // Accepting must open the system screen that grants write-settings access to this package.
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS", intent.getAction());
        assertEquals("package:" + context.getPackageName(), intent.getDataString());

        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The test expects the pause and resume to notice the grant and store it in the
        // preference; after that the tile works without another dialog.
        controller.pause().resume();
        LauncherFixture.idle();
        assertTrue(MainActivity.prefs.getBoolean(PreferenceKeys.writeSettingsGrantedKey, false));
        assertTrue(toggle(MainActivity.rotationTileBase) && setting(ACCELEROMETER_ROTATION) == 1);
    }

    @Test
    public void settingsTileLinksAndShortcutsStartTheirIntents() {
        // Tile 7 is a group whose even-indexed children are the links; the odd ones are not
        // tapped.
        ViewGroup tiles = tiles(), links = (ViewGroup) tiles.getChildAt(7);
        View[] views = {tiles.getChildAt(5), links.getChildAt(0), links.getChildAt(2), links.getChildAt(4),
                tiles.getChildAt(9), tiles.getChildAt(10), tiles.getChildAt(11)};
        String[] intents = {Settings.ACTION_SETTINGS, "market://details?id=ilauncher.lw.com.ilauncher7pro;",
                "market://details?id=ilauncher.lw.com.ilauncher7;", SettingsActivity.class.getSimpleName() + ";",
                MediaStore.ACTION_IMAGE_CAPTURE, SetWallPaper.class.getSimpleName() + ";", AlarmClock.ACTION_SET_ALARM};
        for (int i = 0; i < views.length; i++) {
            tap(views[i]);
            // The appended ';' lets an expected string that ends in ';' also match at the very
            // end. That ';' keeps a name from matching a longer one, such as ilauncher7 inside
            // ilauncher7pro, or one class name inside a longer name.
            String uri = shadowOf(activity).getNextStartedActivity().toUri(0) + ";";
            assertTrue(uri, uri.contains(intents[i]));
        }
        // Tile 8 opens the app drawer.
        tap(tiles.getChildAt(8));
        // Robolectric draws no frames, so the drawer's slide is finished here as a frame would.
        MainActivity.drawerLayout.computeScroll();
        LauncherFixture.idle();
        assertTrue(MainActivity.drawerLayout.isDrawerOpen(GravityCompat.START));
    }
}
