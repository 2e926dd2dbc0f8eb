/*
 * An activity, built entirely in code, that lets the user pick one of two bundled wallpapers, the
 * system wallpaper, or a cropped gallery image. A bundled or system choice goes into the static
 * selectedWallpaper, then into PreferenceKeys.cache and the launcher database under "WALLPAPER",
 * with PreferenceKeys.wallpaperChanged set before the activity finishes. The gallery path is a
 * chain of activity results. It checks the storage permission on API 23 and later, then picks an
 * image under request code 1. The image is copied into tempPhotoFile and cropped at 2:3 under
 * request code 3. The cropped file is then decoded and saved as a PNG whose name goes into
 * PreferenceKeys.croppedImageName.
 */
package ilauncher.lw.com.ilauncher7.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import ilauncher.launcher.com.ilauncher7.CropImageMessage;
import ilauncher.launcher.com.ilauncher7.R;
import ilauncher.lw.com.ilauncher7.apps.LauncherUtils;
import ilauncher.lw.com.ilauncher7.apps.PreferenceKeys;
import ilauncher.lw.com.ilauncher7.database.LauncherDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class  SetWallPaper extends Activity {


    /**
     * Both screen sizes are read in buildLayout from the default display; almost every size on the
     * page is derived from the width.
     */
    int screenWidth;
    int screenHeight;
    SharedPreferences prefs;
    /**
     * The picked image is copied here, and the same path is handed to the cropper and read back
     * after cropping; onCreate places it on external storage when mounted, otherwise in the app's
     * files directory.
     */
    private File tempPhotoFile;
    Context context;
    /**
     * Static reference to the running activity, set in onCreate.
     */
    public static Activity instance;
    /**
     * Checked in onRequestPermissionsResult; 25 keeps it apart from the activity request codes 1
     * and 3.
     */
    public int permissionRequestCode = 25;
    /**
     * Null until a choice is made, then "wallpaper1", "wallpaper2" or "SystemWallpaper". Being
     * static and not reset in onCreate, a value from an earlier visit in the same process still
     * satisfies the done button's check.
     */
    public static String selectedWallpaper;


    /**
     * Copies in 1024-byte chunks until read returns -1. It writes only bytesRead bytes of each
     * chunk, so a short last read adds no leftover buffer bytes. Neither stream is closed here;
     * the caller's try-with-resources closes both.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    private RelativeLayout buildLayout(final Context c){

        RelativeLayout mainLayout;

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        // Padding and button height scale with the width, e.g. width 1080 gives padding 72 and
        // button height 108.
        int padding = screenWidth/15;
        int buttonHeight = screenWidth/10;

        mainLayout = new RelativeLayout(c);
        RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        mainLayout.setLayoutParams(mainLayoutParams);
        mainLayout.setBackgroundColor(Color.WHITE);

        //TITLE LAYOUT
        LinearLayout titleLayout = new LinearLayout(c);
        // The title bar is width/8 tall (135 at width 1080), and both preview cells are placed at
        // setY(width/8) directly beneath it.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth/8);
        titleLayout.setLayoutParams(titleParams);
        mainLayout.addView(titleLayout);
        titleLayout.setBackgroundColor(Color.parseColor("#D7D7D7"));
        titleLayout.setGravity(Gravity.CENTER);
        titleLayout.setX(0);
        titleLayout.setY(0);

        //TITLE
        TextView title = new TextView(c);
        title.setText(c.getResources().getString(R.string.wallpaper));
        titleLayout.addView(title);
        title.setTextColor(Color.BLACK);
        title.setTextSize(15);

        //Table
        LinearLayout table = new LinearLayout(c);
        // Each preview cell is half the width wide and three quarters of the width tall, a 2:3
        // shape (540 by 810 at width 1080), the same ratio launchCropper asks for.
        LinearLayout.LayoutParams tableParams = new LinearLayout.LayoutParams(screenWidth/2, (screenWidth/2 + (screenWidth/4)));
        table.setLayoutParams(tableParams);
        table.setY(screenWidth/8);
        table.setPadding(padding, padding, padding, padding);
        mainLayout.addView(table);

        final ImageView wallpaper1 = new ImageView(c);
        LinearLayout.LayoutParams wallpaper1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        wallpaper1.setLayoutParams(wallpaper1Params);
        table.addView(wallpaper1);
        wallpaper1.setImageResource(R.drawable.wallpaper1);

        //Table
        final LinearLayout table2 = new LinearLayout(c);
        LinearLayout.LayoutParams tableParams2 = new LinearLayout.LayoutParams(screenWidth/2, (screenWidth/2 + (screenWidth/4)));
        table2.setLayoutParams(tableParams2);
        // Shifting the second cell by half the width puts the two previews side by side.
        table2.setX(screenWidth/2);
        table2.setY(screenWidth/8);
        mainLayout.addView(table2);
        table2.setPadding(padding, padding, padding, padding);

        final ImageView wallpaper2 = new ImageView(c);
        LinearLayout.LayoutParams wallpaper2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        wallpaper2.setLayoutParams(wallpaper2Params);
        table2.addView(wallpaper2);
        wallpaper2.setImageResource(R.drawable.wallpaper2);



        // Selecting one preview clears the other's background with resource 0 and highlights this
        // one, so only one appears selected and selectedWallpaper holds its name.
        wallpaper1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wallpaper2.setBackgroundResource(0);
                wallpaper1.setBackgroundResource(R.drawable.wallpaper_selected);
                selectedWallpaper = "wallpaper1";
            }
        });

        wallpaper2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wallpaper1.setBackgroundResource(0);
                wallpaper2.setBackgroundResource(R.drawable.wallpaper_selected);
                selectedWallpaper = "wallpaper2";
            }
        });


        // Uses the context field, which onCreate assigns before calling buildLayout; moving that
        // assignment after buildLayout would break these calls.
        Button done = new Button(context);
        RelativeLayout.LayoutParams doneParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, buttonHeight);
        doneParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        doneParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        // The three buttons stack upward from the bottom edge: gallery at width/30, system at
        // 2*width/30 + buttonHeight, done at 3*width/30 + 2*buttonHeight. At width 1080 with
        // height 108 that is 36, 180 and 324. Below Jelly Bean only the done button is added, so
        // it takes the lowest slot at width/30.
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.JELLY_BEAN) {
            doneParams.setMargins(0, 0, 0, screenWidth * 3 / 30 + buttonHeight * 2);
        } else {
            doneParams.setMargins(0, 0,0,  screenWidth / 30);
        }
        done.setLayoutParams(doneParams);
        done.setBackgroundResource(R.drawable.wallpaper_selected);
        done.setText(context.getResources().getString(R.string.setWallpaper));
        mainLayout.addView(done);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            // Saving needs a prior choice. The value goes into the in-memory cache and the
            // database before finish, so both hold the same "WALLPAPER" value.
            if(selectedWallpaper != null) {
                Toast.makeText(SetWallPaper.this, context.getResources().getString(R.string.wallpaperSetSuccess), Toast.LENGTH_SHORT).show();
                PreferenceKeys.wallpaperChanged = true;
                PreferenceKeys.cache.put("WALLPAPER", selectedWallpaper);
                // The database is opened and closed around this single saveSetting call.
                LauncherDatabase db = new LauncherDatabase(SetWallPaper.this);
                db.open();
                db.saveSetting("WALLPAPER", selectedWallpaper);
                db.close();
                finish();
            }
            else{
                 Toast.makeText(SetWallPaper.this, context.getResources().getString(R.string.plsSelectWall), Toast.LENGTH_SHORT).show();
            }

            }
        });


        Button systemWallpaper = new Button(context);
        RelativeLayout.LayoutParams systemWallpaperParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, buttonHeight);
        systemWallpaperParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        systemWallpaperParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        systemWallpaperParams.setMargins(0, 0, 0, screenWidth * 2 / 30 + buttonHeight);
        systemWallpaper.setLayoutParams(systemWallpaperParams);
        systemWallpaper.setBackgroundResource(R.drawable.wallpaper_selected);
        systemWallpaper.setText(c.getResources().getString(R.string.useSysWallpaper));

        // The system and gallery buttons are added only on Jelly Bean and later; their listeners
        // are still set, but a button never added to the layout cannot be clicked.
        if (version >= Build.VERSION_CODES.JELLY_BEAN) {
            mainLayout.addView(systemWallpaper);
        }

        systemWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path needs no prior selection: it records "SystemWallpaper" the same way as
                // the done button and finishes at once.
                selectedWallpaper = "SystemWallpaper";
                Toast.makeText(SetWallPaper.this, context.getResources().getString(R.string.sysWallSetSuccess), Toast.LENGTH_SHORT).show();
                PreferenceKeys.wallpaperChanged = true;
                PreferenceKeys.cache.put("WALLPAPER", selectedWallpaper);
                LauncherDatabase db = new LauncherDatabase(SetWallPaper.this);
                db.open();
                db.saveSetting("WALLPAPER", selectedWallpaper);
                db.close();
                finish();

            }
        });


        Button selectGallery = new Button(context);
        RelativeLayout.LayoutParams selectParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, buttonHeight);
        selectParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        selectParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        selectParams.setMargins(0, 0, 0, screenWidth / 30);
        selectGallery.setLayoutParams(selectParams);
        selectGallery.setBackgroundResource(R.drawable.wallpaper_selected);
        selectGallery.setText(c.getResources().getString(R.string.selectWallGallery));
        if (version >= Build.VERSION_CODES.JELLY_BEAN) {
            mainLayout.addView(selectGallery);
        }


        selectGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // From API 23 the storage permission is requested at run time, under
                // permissionRequestCode, which onRequestPermissionsResult checks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        launchGalleryPicker();
                    } else {
                        ActivityCompat.requestPermissions(SetWallPaper.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                    }
                } else {
                    launchGalleryPicker();
                }
            }
        });

        LauncherUtils.makeStatusBarTransparent(SetWallPaper.this);

        return mainLayout;
    }

    /**
     * Request code 1 sends the result to the copy step in onActivityResult.
     */
    private void launchGalleryPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and super.onActivityResult is also reached only in
        // that case.
        if (resultCode == RESULT_OK) {
            switch(requestCode) {
                // The picked content URI is streamed into tempPhotoFile before cropping; if
                // opening or copying fails, the error is logged and the cropper is not started.
                case 1:
                    try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                         FileOutputStream fileOutputStream = new FileOutputStream(tempPhotoFile)) {
                        copyStream(inputStream, fileOutputStream);
                        launchCropper();
                    } catch (Exception e) {
                        Log.e("IMAGE_CROP", "Error while creating temp file", e);
                    }
                    break;
                // The crop result carries "image-path"; without it nothing is saved. The bitmap is
                // decoded from tempPhotoFile because that is the path handed to the cropper.
                case 3:
                    if(data.getStringExtra("image-path") == null){
                        return;
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(tempPhotoFile.getPath());
                    saveCroppedBitmap(bitmap);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    private void launchCropper() {
        // The cropper reads and writes tempPhotoFile, scales the image, and keeps a 2:3 aspect to
        // match the preview cells.
        Intent intent = new Intent(this, eu.janmuller.android.simplecropimage.CropImage.class);
        intent.putExtra("image-path", tempPhotoFile.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 3);
        startActivityForResult(intent, 3);
    }

    private void saveCroppedBitmap(Bitmap bitmap){

        File sdCard = Environment.getExternalStorageDirectory();
        // The file is named after the current millis plus ".png", and croppedImageName keeps the
        // name for later lookup.
        PreferenceKeys.croppedImageName = String.valueOf(System.currentTimeMillis()) + ".png";
        // The images go into a directory named after the package on external storage; mkdirs
        // creates it when absent, and its result is not checked.
        File dir = new File (sdCard+"/ilauncher.lw.com.ilauncher7/");
        dir.mkdirs();
        File file = new File (dir, PreferenceKeys.croppedImageName);
        try (OutputStream fOut = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut); // saving the Bitmap to a file as a PNG
            fOut.flush();
            // CropImageMessage is started only after the PNG has been written and flushed; any
            // exception prints its stack trace and skips it.
            startActivity(new Intent(SetWallPaper.this, CropImageMessage.class));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context and instance are set before buildLayout because the button code uses the context
        // field.
        context = this;
        instance = SetWallPaper.this;
        prefs = getSharedPreferences("ilauncher.lw.com.ilauncher7", MODE_PRIVATE);
        // Called before buildLayout, which reads all of its string resources.
        LauncherUtils.applySavedLocale(instance, prefs);
        RelativeLayout mainLayout = buildLayout(this);
        setContentView(mainLayout);

        // tempPhotoFile is set only here, after the layout is built; clicks and activity results
        // that use it come later.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only this activity's request code is handled. The grant result is stored in prefs either
        // way, and a grant opens the same ACTION_PICK under request code 1 that
        // launchGalleryPicker uses. A failure to start it is shown as a long toast.
        if(requestCode == permissionRequestCode){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                prefs.edit().putBoolean("IS_READ_WRITE_PERMISSION_GRANTED", true).apply();
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 1);
                }catch (Exception e){
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
            else {
                prefs.edit().putBoolean("IS_READ_WRITE_PERMISSION_GRANTED", false).apply();
            }
        }
    }
}
