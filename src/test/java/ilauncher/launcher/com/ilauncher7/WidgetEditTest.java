/*
 * Covers editing the widget page: removing a widget through its header menu, adding it back from
 * AllWidgetList, refusing a duplicate, and the contacts permission that rebuilds the favourites
 * widget. Widgets on screen are found by the id tag on MainActivity.widgetContainer's children.
 * Saved widgets are read from LauncherDatabase's widget rows, so every change is checked in both
 * places. AllWidgetList is built from the intent the edit button recorded, and a choice only
 * appears on home after a pause and resume.
 */
package ilauncher.launcher.com.ilauncher7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ilauncher.lw.com.ilauncher7.apps.PreferenceKeys;
import ilauncher.lw.com.ilauncher7.database.LauncherDatabase;
import ilauncher.lw.com.ilauncher7.widgets.AllWidgetList;
import ilauncher.lw.com.ilauncher7.widgets.IntSetting;

/** Removing a widget, adding it back, the "can't add" alert, and the contacts permission. */
@RunWith(RobolectricTestRunner.class)
public class WidgetEditTest {

    @Before
    public void installApps() {
        LauncherFixture.installDefaultApps();
    }

    /**
     * Returns the first child tagged with that id, or null when the widget isn't on the page.
     */
    private static View widget(int id) {
        for (int index = 0; index < MainActivity.widgetContainer.getChildCount(); index++) {
            View child = MainActivity.widgetContainer.getChildAt(index);
            if (Integer.valueOf(id).equals(child.getTag(R.string.TAG_WIDGET_ID))) return child;
        }
        return null;
    }

    private static List<Integer> savedWidgets() {
        LauncherDatabase db = new LauncherDatabase(RuntimeEnvironment.getApplication());
        db.open();
        List<Integer> ids = new ArrayList<>();
        // Keeps the stored order and any duplicates, so a widget saved twice would be listed
        // twice.
        for (IntSetting widget : db.getWidgets()) ids.add(widget.getValue());
        db.close();
        return ids;
    }

    private static View withText(View view, int text) {
        return LauncherFixture.find(view, 0, view.getResources().getString(text));
    }


    @Test
    public void removedWidgetLeavesPageAndTableAndComesBackFromTheList() {
        ActivityController<MainActivity> controller = LauncherFixture.start();
        // A widget's first child is its header, and the header's second child opens the menu that
        // offers removal.
        ViewGroup header = (ViewGroup) ((ViewGroup) widget(3)).getChildAt(0);
        header.getChildAt(1).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.string.removeWidget).performClick();
        // Idling lets the removal's posted work finish before the page and the table are checked.
        LauncherFixture.idle();
        assertNull(widget(3));
        assertFalse(savedWidgets().contains(3));

        // The edit button is found by its text anywhere inside the pager.
        withText(MainActivity.pagerContainer, R.string.edit).performClick();
        Intent pick = shadowOf(controller.get()).getNextStartedActivity();
        AllWidgetList list = Robolectric.buildActivity(AllWidgetList.class, pick).setup().get();
        list.findViewById(R.id.widget3).performClick();
        assertTrue(list.isFinishing());
        // Pausing and resuming home brings the chosen widget onto the page, where it is appended
        // last.
        controller.pause().resume();
        assertEquals(MainActivity.widgetContainer.getChildCount() - 1, MainActivity.widgetContainer.indexOfChild(widget(3)));
        assertTrue(savedWidgets().contains(3));

        // The same pick intent is used again. Widget 3 is already present, so the list stays open
        // and shows the can't-add alert.
        list = Robolectric.buildActivity(AllWidgetList.class, pick).setup().get();
        list.findViewById(R.id.widget3).performClick();
        assertFalse(list.isFinishing());
        assertEquals(list.getString(R.string.canNotAddWidget), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        int shown = MainActivity.widgetContainer.getChildCount();
        controller.pause().resume();
        // Neither the page nor the table gains a second copy.
        assertEquals(shown, MainActivity.widgetContainer.getChildCount());
        assertEquals(1, Collections.frequency(savedWidgets(), 3));
    }

    @Test
    public void contactsPermissionIsAskedAtStartAndTheAnswerRebuildsFavourites() {
        MainActivity activity = LauncherFixture.start().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The start-up request uses the activity's own request code and includes READ_CONTACTS
        // among its permissions.
        assertEquals(activity.permissionRequestCode, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_CONTACTS));
        View favourites = widget(1);
        int position = MainActivity.widgetContainer.indexOfChild(favourites);

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // Denial stores false under contactsPermissionKey and leaves the favourites view as it
        // was.
        assertFalse(MainActivity.prefs.getBoolean(PreferenceKeys.contactsPermissionKey, true));
        assertSame(favourites, widget(1));

        // The grant is applied to the application as well as reported, so any permission check the
        // launcher makes passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertTrue(MainActivity.prefs.getBoolean(PreferenceKeys.contactsPermissionKey, false));
        // Granting replaces the favourites widget with a new view in the same position.
        assertNotSame(favourites, widget(1));
        assertEquals(position, MainActivity.widgetContainer.indexOfChild(widget(1)));

        // Once the permission has been answered, a new start makes no request.
        LauncherFixture.start();
        assertNull(shadowOf(MainActivity.activity).getLastRequestedPermission());
    }
}
