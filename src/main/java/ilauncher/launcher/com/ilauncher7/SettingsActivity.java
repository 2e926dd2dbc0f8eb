/*
 * Settings menu with seven tappable rows, all wired to this activity's onClick, which tells them
 * apart by which view object was clicked. onCreate applies the saved locale, sets a blurred
 * wallpaper background and attaches the listeners. The rows open the language screen, a share
 * chooser, store pages, a feedback email chooser, the privacy page in a browser, or the system
 * home or settings screen. onResume finishes the activity while IS_LANGUAGE_CHANGED is set, so
 * picking a language also closes this screen when control returns here.
 */
package ilauncher.launcher.com.ilauncher7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ilauncher.lw.com.ilauncher7.apps.LauncherUtils;

public class SettingsActivity extends Activity implements View.OnClickListener {

    /**
     * Static, and set to the current instance in onCreate; the privacy and default-launcher
     * branches start their activities through it.
     */
    public static Activity activity;
    RelativeLayout mainLayout;
    LinearLayout languageLayout,shareLayout,rateUsLayout,removeAdsLayout,feedbackLayout,privacyLayout,makeDefaultLayout;
    SharedPreferences prefs;

    // Uses the lower half of the wallpaper, blurred, as the background
    public void applyBlurredBackground() {
        Bitmap bitmap=MainActivity.wallpaperBitmap;
        if(bitmap!=null) {
            Bitmap cropBitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2, MainActivity.wallpaperBitmap.getWidth(), MainActivity.wallpaperBitmap.getHeight() / 2);
            BitmapDrawable bd = new BitmapDrawable(getResources(), LauncherUtils.blurBitmap(cropBitmap, 0.2f, 10));
            mainLayout.setBackgroundDrawable(bd);
        }
    }


    @Override
    public void onClick(View v) {
        // Reference comparison works because each field holds the exact view object found in
        // onCreate.
        if (v == languageLayout) {
            startActivity(new Intent(SettingsActivity.this,LanguageActivity.class));
        }
        else if (v == shareLayout) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT,"Download this launcher");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Give a new style to your phone https://play.google.com/store/apps/details?id=ilauncher.lw.com.ilauncher7&hl=en");
            startActivity(Intent.createChooser(sendIntent, "Share via"));
            // The chooser is already dispatched by startActivity, so finishing right away does not
            // cancel it; settings simply closes behind it.
            finish();
        }
        else if (v == rateUsLayout) {
            try {
                // startActivity throws when no app handles the market URI; the exception is
                // printed and the screen stays open.
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=ilauncher.lw.com.ilauncher7")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (v == removeAdsLayout) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=ilauncher.lw.com.ilauncher7pro")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (v == feedbackLayout) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@apps.example" });
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "FeedBack : iLauncher7");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Write your feedback here : ");
            startActivity(Intent.createChooser(emailIntent, "Send your feedback using:"));
        }
        else if (v == privacyLayout) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://apps.example/privacy_policy.html")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (v == makeDefaultLayout) {
                Intent i = null;
                // ACTION_HOME_SETTINGS exists from API 21 (Lollipop); older versions fall back to
                // the general settings screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    i = new Intent(Settings.ACTION_HOME_SETTINGS);
                } else {
                    i = new Intent(Settings.ACTION_SETTINGS);
                }
                try {
                    activity.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);

        activity=this;
        prefs=getSharedPreferences("ilauncher.lw.com.ilauncher7",Context.MODE_PRIVATE);
        LauncherUtils.applySavedLocale(activity,prefs);


        mainLayout=((RelativeLayout)findViewById(R.id.mainRelLay));
        // mainLayout must be assigned first, because applyBlurredBackground sets its background.
        applyBlurredBackground();

        languageLayout = ((LinearLayout) findViewById(R.id.languageLay));
        shareLayout = ((LinearLayout) findViewById(R.id.shareLay));
        rateUsLayout = ((LinearLayout) findViewById(R.id.rateUsLay));
        removeAdsLayout = ((LinearLayout) findViewById(R.id.removeAdsLay));
        feedbackLayout = ((LinearLayout) findViewById(R.id.feedbackLay));
        privacyLayout = ((LinearLayout) findViewById(R.id.privacyLay));
        makeDefaultLayout = ((LinearLayout) findViewById(R.id.makedefult));

        languageLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        rateUsLayout.setOnClickListener(this);
        removeAdsLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        makeDefaultLayout.setOnClickListener(this);
        LauncherUtils.makeStatusBarTransparent(activity);
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the check below applies on first launch as
        // well as on return from LanguageActivity.
        super.onResume();

        // The flag stays set for MainActivity.onResume, which clears it and recreates the launcher
        // in the new language.
        if(prefs.getBoolean("IS_LANGUAGE_CHANGED",false)){
            finish();
        }
    }
}
