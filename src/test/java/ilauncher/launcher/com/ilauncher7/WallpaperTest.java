/*
 * Exercises SetWallPaper with the home activity paused behind it, then resumes home to check the
 * chosen wallpaper is drawn. The stored choice is read back from LauncherDatabase settings through
 * PreferenceKeys.cache. What is on screen is checked by sampling the centre pixel of a view's
 * background bitmap. The gallery path runs the whole chain by hand: the storage permission, the
 * pick result, CropImage and the CropImageMessage confirm, each built from the intent the previous
 * step recorded.
 */
package ilauncher.launcher.com.ilauncher7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import eu.janmuller.android.simplecropimage.CropImage;
import ilauncher.lw.com.ilauncher7.apps.PreferenceKeys;
import ilauncher.lw.com.ilauncher7.database.LauncherDatabase;
import ilauncher.lw.com.ilauncher7.drawer.NavigationDrawerFragment;
import ilauncher.lw.com.ilauncher7.settings.SetWallPaper;

/** A bundled wallpaper chosen and set, Set without a choice, and a gallery image cropped and confirmed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    ActivityController<MainActivity> home;
    SetWallPaper screen;

    @Before
    public void openWallpaperScreen() {
        LauncherFixture.installDefaultApps();
        home = LauncherFixture.start();
        // Home is paused here so that its later resume is what applies the new wallpaper.
        home.pause();
        screen = Robolectric.buildActivity(SetWallPaper.class).setup().get();
    }

    private ViewGroup layout() {
        // The first child of the content frame is the screen's root layout. Its direct children
        // hold the buttons and, at index 1, the group of bundled thumbnails.
        return (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void tap(int label) {
        for (int i = 0; i < layout().getChildCount(); i++) {
            View child = layout().getChildAt(i);
            // Buttons are matched by their localized label, so their position doesn't matter; if
            // no label matches, nothing is clicked.
            if (child instanceof Button && ((Button) child).getText().toString().equals(screen.getString(label))) child.performClick();
        }
        LauncherFixture.idle();
    }

    /**
     * loadSettings fills the static PreferenceKeys.cache, so the value can still be read after the
     * database is closed.
     */
    private static String storedWallpaper(Context context) {
        LauncherDatabase db = new LauncherDatabase(context);
        db.open();
        db.loadSettings();
        db.close();
        return PreferenceKeys.cache.get("WALLPAPER");
    }

    /** The background's centre pixel, within the few steps a JPEG crop or a blur may shift it. */
    private static boolean shows(int colour, View view) {
        Bitmap bitmap = ((BitmapDrawable) view.getBackground()).getBitmap();
        // Only the centre pixel is compared. For example, a pixel 3 off in red and 2 off in blue
        // sums to 5 and passes, while a total of 8 or more fails.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Math.abs(Color.red(pixel) - Color.red(colour)) + Math.abs(Color.green(pixel) - Color.green(colour))
                + Math.abs(Color.blue(pixel) - Color.blue(colour)) < 8;
    }

    @Test
    public void aChosenBundledWallpaperIsStoredAndBackHomeDrawnBehindHomeDockAndDrawer() {
        // The reference colour comes from the bundled image itself. The first assert shows home
        // did not already draw it, so the later asserts prove a change.
        int first = BitmapFactory.decodeResource(screen.getResources(), R.drawable.wallpaper1).getPixel(5, 5);
        assertFalse(shows(first, MainActivity.bottomLayout));

        ((ViewGroup) layout().getChildAt(1)).getChildAt(0).performClick();
        tap(R.string.setWallpaper);
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.wallpaperSetSuccess), ShadowToast.getTextOfLatestToast());
        // The stored value is the resource name of the chosen drawable.
        assertEquals("wallpaper1", storedWallpaper(screen));

        home.resume();
        LauncherFixture.idle();
        // After resume the same image is drawn behind the drawer layout, the dock and the
        // navigation drawer.
        assertTrue(shows(first, MainActivity.drawerLayout));
        assertTrue(shows(first, MainActivity.bottomLayout));
        assertTrue(shows(first, NavigationDrawerFragment.drawerBackground));
    }

    @Test
    public void setWithoutAChoiceKeepsTheScreenOpen() {
        tap(R.string.setWallpaper);
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.plsSelectWall), ShadowToast.getTextOfLatestToast());
        // The stored setting keeps the value this fresh launcher already held.
        assertEquals("wallpaper2", storedWallpaper(screen));
    }

    @Test
    public void aGalleryImageIsCroppedAndYesStoresTheCroppedFile() throws Exception {
        tap(R.string.selectWallGallery);
        // The gallery button first asks for storage permission, using request code 25, which is
        // passed back below.
        assertEquals(25, shadowOf(screen).getLastRequestedPermission().requestCode);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Robolectric doesn't call back by itself, so the grant is both applied to the application
        // and delivered by hand. Only then is the pick intent started.
        screen.onRequestPermissionsResult(25, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 300×300 solid red PNG in a temp file is returned as the picked image.
        File photo = File.createTempFile("photo", ".png");
        photo.deleteOnExit();
        Bitmap image = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        Activity cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        // The cropper's result code and intent are fed back to the screen, which then starts
        // CropImageMessage.
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        Intent message = shadowOf(screen).getNextStartedActivity();
        CropImageMessage confirm = Robolectric.buildActivity(CropImageMessage.class, message).setup().get();
        // Yes finishes both the confirm screen and SetWallPaper. It stores galleryWallpaper and
        // the cropped file's path in shared preferences.
        confirm.findViewById(R.id.buttonYesLay).performClick();
        assertTrue(confirm.isFinishing());
        assertTrue(screen.isFinishing());
        assertEquals("galleryWallpaper", storedWallpaper(confirm));
        String path = confirm.getSharedPreferences("ilauncher.lw.com.ilauncher7", Context.MODE_PRIVATE).getString("GALLERY_IMAGE_FILE_PATH", null);
        Bitmap stored = BitmapFactory.decodeFile(path);
        // The cropped file is 200 wide and 300 high from a 300×300 source, so the crop cut only
        // the width.
        assertEquals(200, stored.getWidth());
        assertEquals(300, stored.getHeight());

        home.resume();
        LauncherFixture.idle();
        // The red shows behind both the drawer layout and the dock, within the small tolerance
        // that shows allows.
        assertTrue(shows(Color.RED, MainActivity.drawerLayout));
        assertTrue(shows(Color.RED, MainActivity.bottomLayout));
    }
}
