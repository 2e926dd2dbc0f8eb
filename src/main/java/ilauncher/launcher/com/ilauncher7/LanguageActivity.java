/*
 * Lists the supported languages and, on a tap, saves and applies the chosen locale, then closes.
 * The list shows languageNames in order, and the click handler turns each position into a language
 * code with a switch, so the array and the cases must stay in the same order. setLanguage stores
 * the code under PreferenceKeys.languageCodeKey in MainActivity.prefs. It then sets the process
 * default locale and this context's resource configuration, shows a toast, and finishes. The
 * IS_LANGUAGE_CHANGED flag raised before each change is what SettingsActivity.onResume checks to
 * close itself.
 */
package ilauncher.launcher.com.ilauncher7;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import ilauncher.lw.com.ilauncher7.apps.LauncherUtils;
import ilauncher.lw.com.ilauncher7.apps.PreferenceKeys;

public class LanguageActivity extends Activity {

    ListView listView;
    RelativeLayout mainLayout;
    Activity activity;
    /**
     * 23 entries, indexes 0 to 22, matching switch cases 0 to 22 below; adding a language needs an
     * entry here and a case at the same index.
     */
    String[] languageNames={"العربية(Arabic) ","简体中文 (Chinese simplified)","中國傳統的 (Chinese traditional)",
            "English","français (French)","Deutsche (German)","ελληνικά (Greek)","हिंदी (Hindi)",
            "Magyar (Hungarian)","bahasa Indonesia (Indonesian)","italiano (Italian)","日本語 (Japanese)",
            "Melayu (Malay)","Polskie (Polish)","português (Portugues)","Română (Romanian)",
            "русский (Russian)","Српски (Serbian)","Español (Spanish)","ไทย (Thai)",
            "Türk (Turkish)","український (Ukrainian)","Tiếng Việt (Vietnamese)"};

    // Uses the lower half of the wallpaper, blurred, as the background
    public void applyBlurredBackground() {
        Bitmap bitmap=MainActivity.wallpaperBitmap;
        if(bitmap!=null) {
            // Crops the bottom half: for a 1080x1920 wallpaper it starts at row 960 and keeps
            // 1080x960, and an odd height such as 1921 still fits, with y = 960 and height 960.
            Bitmap cropBitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2, MainActivity.wallpaperBitmap.getWidth(), MainActivity.wallpaperBitmap.getHeight() / 2);
            BitmapDrawable bd = new BitmapDrawable(getResources(), LauncherUtils.blurBitmap(cropBitmap, 0.2f, 10));
            mainLayout.setBackgroundDrawable(bd);
        }
    }

    private void setLanguage(String code) {

        // Saved before the locale is applied, so the choice persists even though this activity
        // finishes straight afterwards.
        MainActivity.prefs.edit().putString(PreferenceKeys.languageCodeKey,code).apply();

        // For most codes the string is used as the language. "zh-rTW" and "zh-rCN" are
        // resource-qualifier style and name no language on their own, so they are swapped for the
        // traditional and simplified Chinese locale constants.
        Locale myLocale = new Locale(code);
        if(code.equals("zh-rTW")){
            myLocale = Locale.TRADITIONAL_CHINESE;
        }else if(code.equals("zh-rCN")){
            myLocale = Locale.SIMPLIFIED_CHINESE;
        }
        // setDefault changes the default locale for the whole process, not just this activity.
        Locale.setDefault(myLocale);

        // A fresh Configuration carrying only the locale is pushed into the base context's
        // resources, so strings looked up through them from now on use the new language.
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext()
                .getResources().getDisplayMetrics());

        Toast.makeText(LanguageActivity.this, getResources().getString(R.string.languageSet), Toast.LENGTH_LONG).show();

        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_activity);
        mainLayout=(RelativeLayout)findViewById(R.id.mainLayLang);
        applyBlurredBackground();

        activity=this;
        final SharedPreferences prefs = getSharedPreferences("ilauncher.lw.com.ilauncher7", Context.MODE_PRIVATE);
        LauncherUtils.applySavedLocale(activity,prefs);

        listView = (ListView) findViewById(R.id.listView);
        ArrayList<String> listLanguages = new ArrayList<>();

        Collections.addAll(listLanguages,languageNames);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(LanguageActivity.this, R.layout.simple_item_textview, listLanguages);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Raised on every tap, even when the same language is picked again, and before
                // setLanguage finishes this activity.
                prefs.edit().putBoolean("IS_LANGUAGE_CHANGED",true).apply();

                switch (position){
                    case 0:
                        setLanguage("ar");
                        break;
                    case 1:
                        setLanguage("zh-rCN");
                        break;
                    case 2:
                        setLanguage("zh-rTW");
                        break;
                    case 3:
                        setLanguage("en");
                        break;
                    case 4:
                        setLanguage("fr");
                        break;
                    case 5:
                        setLanguage("de");
                        break;
                    case 6:
                        setLanguage("el");
                        break;
                    case 7:
                        setLanguage("hi");
                        break;
                    case 8:
                        setLanguage("hu");
                        break;
                    case 9:
                        // "in" is the older ISO code that Java uses for Indonesian.
                        setLanguage("in");
                        break;
                    case 10:
                        setLanguage("it");
                        break;
                    case 11:
                        setLanguage("ja");
                        break;
                    case 12:
                        setLanguage("ms");
                        break;
                    case 13:
                        setLanguage("pl");
                        break;
                    case 14:
                        setLanguage("pt");
                        break;
                    case 15:
                        setLanguage("ro");
                        break;
                    case 16:
                        setLanguage("ru");
                        break;
                    case 17:
                        setLanguage("sr");
                        break;
                    case 18:
                        setLanguage("es");
                        break;
                    case 19:
                        setLanguage("th");
                        break;
                    case 20:
                        setLanguage("tr");
                        break;
                    case 21:
                        setLanguage("uk");
                        break;
                    case 22:
                        setLanguage("vi");
                        break;
                    // Cannot be reached with 23 list items, but any other position falls back to
                    // English.
                    default:
                        setLanguage("en");
                        break;
                }
            }
        });

        LauncherUtils.makeStatusBarTransparent(activity);
    }
}
