/*
 * Starts the launcher under Robolectric on a fixed 360×640dp xhdpi screen and presses Home. It
 * then prints the number of app pages, the first page's labels, the dock and the first text of
 * each widget, and saves a PNG of the whole window. The steps must run in order. The Home
 * broadcast has to be idled and the drawer's scroll completed before MainActivity's static lists
 * and views are read. Otherwise the drawer would still cover the pages in the picture.
 */
package ilauncher.launcher.com.ilauncher7;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ilauncher.lw.com.ilauncher7.model.AppItem;

/**
 * The start: opens the launcher in Robolectric as a user would, prints what the home screen shows
 * and writes a picture of it. Run with: mvn -q test -Dtest=LauncherStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {

    @Test
    public void start() throws Exception {
        LauncherFixture.installDefaultApps();
        MainActivity activity = LauncherFixture.start().get();
        // The first launch opens the drawer; the user presses Home to see the pages.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // Idling runs the broadcast's receiver work on the main looper before anything is read.
        LauncherFixture.idle();
        // Robolectric draws no frames, so the drawer's closing slide is finished here.
        MainActivity.drawerLayout.computeScroll();

        // Pages are counted as whole runs of 20 items, the size also taken for the first page
        // below. With integer division, 40 items print 2 and 45 items also print 2.
        System.out.println("App pages: " + MainActivity.pagerItems.size() / 20);
        // subList throws if fewer than 20 items are loaded, so this line also needs at least one
        // full page to exist.
        System.out.println("First page: " + labels(MainActivity.pagerItems.subList(0, 20)));
        System.out.println("Dock: " + labels(MainActivity.bottomItems));
        List<String> widgets = new ArrayList<>();
        for (int i = 0; i < MainActivity.widgetContainer.getChildCount(); i++) {
            widgets.add(describe(MainActivity.widgetContainer.getChildAt(i)));
        }
        System.out.println("Widget page: " + widgets);

        View window = activity.getWindow().getDecorView();
        // The decor view's laid-out size is used, and ARGB_8888 keeps alpha so transparent areas
        // stay transparent in the PNG.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode on the class is what makes this draw real pixels into the
        // bitmap.
        window.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, which for a Maven run is the
        // module root, so the file lands in target.
        File png = new File("target/launcher-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static List<String> labels(List<AppItem> items) {
        List<String> labels = new ArrayList<>();
        for (AppItem item : items) {
            // Slots with a null type print as "-", so each label keeps its grid position.
            labels.add(item.getType() == null ? "-" : item.getLabel());
        }
        return labels;
    }

    /** The first text a widget shows. */
    private static String describe(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        // The search is depth-first: the first non-empty text in child order wins. A view that is
        // neither text nor group returns "", and so does a group with no text anywhere inside it.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = describe(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) return text;
            }
        }
        return "";
    }
}
