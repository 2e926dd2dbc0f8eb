/*
 * Shows the cropped gallery image for confirmation and, on yes, makes it the gallery wallpaper.
 * onCreate applies the saved locale, blackens the status bar on Lollipop and later, loads the
 * image, and draws thin black borders around both buttons and the image. Yes stores the file path
 * in shared preferences and passes it to LauncherUtils.decodeScaledDrawable. It records
 * "galleryWallpaper" under WALLPAPER in both PreferenceKeys.cache and LauncherDatabase, raises
 * PreferenceKeys.wallpaperChanged, and finishes this screen and any open SetWallPaper. No just
 * finishes.
 */
package ilauncher.launcher.com.ilauncher7;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ilauncher.lw.com.ilauncher7.database.LauncherDatabase;
import ilauncher.lw.com.ilauncher7.settings.SetWallPaper;
import ilauncher.lw.com.ilauncher7.apps.LauncherUtils;
import ilauncher.lw.com.ilauncher7.apps.PreferenceKeys;

public class CropImageMessage extends Activity{
	Activity activity;
	
	Context context;
	SharedPreferences prefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the framework refuses window features once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cropimagemessage);	
		activity=this;
		TextView message=(TextView)findViewById(R.id.textViewHeadWall);
		TextView backarrow=(TextView)findViewById(R.id.themepreviewbackarrow);
		TextView text=(TextView)findViewById(R.id.textView1);
		TextView yes=(TextView)findViewById(R.id.textViewYes);
		TextView no=(TextView)findViewById(R.id.textViewNo);
		
		context=this;
		// The other activities open this same preference file, so a locale saved through one of
		// them is applied here as well.
		prefs = getSharedPreferences("ilauncher.lw.com.ilauncher7", Context.MODE_PRIVATE);
		LauncherUtils.applySavedLocale(this, prefs);
		backarrow.setTextSize(25.0f);
		text.setTextSize(18.0f);
		yes.setTextSize(16.0f);
		no.setTextSize(16.0f);
		// status bar color changing
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar backgrounds
            // itself, which this flag turns on.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#000000"));
        }
		// Reads the image named by PreferenceKeys.croppedImageName in the app's folder on external
		// storage. BitmapFactory.decodeFile returns null if that file is missing or can't be
		// decoded, and the preview is then left empty.
		final String filePath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/ilauncher.lw.com.ilauncher7/"+PreferenceKeys.croppedImageName;
		Bitmap bit=BitmapFactory.decodeFile(filePath);
		ImageView cropedImage=(ImageView)findViewById(R.id.cropedImage);
		cropedImage.setImageBitmap(bit);
		
		
		LinearLayout buttonYesLayout = (LinearLayout) findViewById(R.id.buttonYesLay);
		LinearLayout buttonNoLayout = (LinearLayout) findViewById(R.id.buttonNoLay);
		// Each button gets its own GradientDrawable with a 2-pixel black stroke and a transparent
		// fill, so only the outline shows over the layout.
		GradientDrawable yesBackground = new GradientDrawable();
		yesBackground.setShape(GradientDrawable.RECTANGLE);
		yesBackground.setStroke(2, Color.BLACK);
		yesBackground.setColor(Color.TRANSPARENT);
		buttonYesLayout.setBackgroundDrawable(yesBackground);
		
		GradientDrawable noBackground = new GradientDrawable();
		noBackground.setShape(GradientDrawable.RECTANGLE);
		noBackground.setStroke(2, Color.BLACK);
		noBackground.setColor(Color.TRANSPARENT);
		buttonNoLayout.setBackgroundDrawable(noBackground);
		
		// No fill colour is set, so only the 2-pixel black outline frames the image.
		GradientDrawable imageBorder = new GradientDrawable();
		imageBorder.setShape(GradientDrawable.RECTANGLE);
		imageBorder.setStroke(2, Color.BLACK);
		((LinearLayout)findViewById(R.id.imgBackgroundLay)).setBackgroundDrawable(imageBorder);
		
		buttonYesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// apply() writes to disk in the background, but the new path is visible to later
				// reads of these preferences at once.
				prefs.edit().putString("GALLERY_IMAGE_FILE_PATH", filePath).apply();
				LauncherUtils.decodeScaledDrawable(filePath, context);
				Toast.makeText(activity, activity.getResources().getString(R.string.galleryWallApplied), Toast.LENGTH_SHORT).show();
				// The choice is kept in memory through the flag and the cache for the running
				// process, and in the database so it survives a restart.
				PreferenceKeys.wallpaperChanged=true;
				PreferenceKeys.cache.put("WALLPAPER", "galleryWallpaper");
				LauncherDatabase db=new LauncherDatabase(CropImageMessage.this);
				db.open();
				// The database is opened, written and closed within this one click, so no
				// connection is held after the activity finishes.
				db.saveSetting("WALLPAPER", "galleryWallpaper");
				db.close();
				// SetWallPaper.instance is a static reference that may be null; closing it means
				// the user does not land back on that screen after this one finishes.
				if(SetWallPaper.instance!=null){
					SetWallPaper.instance.finish();
				}
				CropImageMessage.this.finish();
			}
		});
		buttonNoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declining only closes this screen; nothing is saved and the wallpaper setting is
				// left as it was.
				CropImageMessage.this.finish();
			}
		});
		LauncherUtils.makeStatusBarTransparent(activity);
	}
	
}
