/*
 * Runs the launcher home screen. onCreate loads the installed launcher apps, the settings and the
 * wallpaper, then HomeFragment builds a pager whose page 0 holds widgets and whose later pages
 * each show 20 grid cells, plus a dock row and a slide-up control center. Cell state lives in the
 * static lists pagerItems and bottomItems, but the cell views are the source of truth, and
 * syncItemsFromViews copies view tags back into the lists after each change. A long press starts
 * edit mode and a system drag; onDrag records the hovered cell in openFolderLayout, runs delayed
 * hover and page-switch tasks while the finger rests, and on drop moves, swaps or merges icons
 * into folders. Folders open and close through openFolderAnimated and closeFolderAnimated, which
 * zoom the home frame around the folder cell, and layout changes are written back through
 * LauncherDatabase.saveLayout.
 */
package ilauncher.launcher.com.ilauncher7;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.viewpagerindicator.CirclePageIndicator;

import ilauncher.lw.com.ilauncher7.apps.AppEntry;
import ilauncher.lw.com.ilauncher7.apps.LauncherUtils;
import ilauncher.lw.com.ilauncher7.apps.PreferenceKeys;
import ilauncher.lw.com.ilauncher7.apps.SwipeTouchListener;
import ilauncher.lw.com.ilauncher7.database.LauncherDatabase;
import ilauncher.lw.com.ilauncher7.drawer.NavigationDrawerFragment;
import ilauncher.lw.com.ilauncher7.model.AppItem;
import ilauncher.lw.com.ilauncher7.model.KeyValuePair;
import ilauncher.lw.com.ilauncher7.settings.SetWallPaper;
import ilauncher.lw.com.ilauncher7.ui.AppGrid;
import ilauncher.lw.com.ilauncher7.ui.AppIconBuilder;
import ilauncher.lw.com.ilauncher7.ui.PageAdapter;
import ilauncher.lw.com.ilauncher7.widgets.AllWidgetList;
import ilauncher.lw.com.ilauncher7.widgets.AnalogClockWidget;
import ilauncher.lw.com.ilauncher7.widgets.DigitalClockWidget;
import ilauncher.lw.com.ilauncher7.widgets.FavouriteContactsWidget;
import ilauncher.lw.com.ilauncher7.widgets.IntSetting;
import ilauncher.lw.com.ilauncher7.widgets.Note;
import ilauncher.lw.com.ilauncher7.widgets.NotesWidget;
import ilauncher.lw.com.ilauncher7.widgets.RecentAppsWidget;
import ilauncher.lw.com.ilauncher7.widgets.WidgetItem;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import androidx.core.content.ContextCompat;

/**
 * Most state is static so that HomeFragment, dialogs and listener objects can reach it without a
 * reference to this activity. Several call sites build a throwaway MainActivity or HomeFragment
 * with new only to reach an instance method, and the methods reached that way do their work mostly
 * through these static fields. The fields also outlive one activity instance, and onCreate and
 * onCreateView overwrite them each time they run.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MainActivity extends FragmentActivity {

    /**
     * Request code passed to requestPermissions in requestContactPermissions;
     * onRequestPermissionsResult acts only on results that carry this same value.
     */
    public int permissionRequestCode = 23;

    /**
     * Launchable apps found by loadInstalledApps, sorted by label. onCreate fills it before
     * committing HomeFragment, and loadHomeItems reads it both to build a first layout and to find
     * apps not yet placed.
     */
    public static ArrayList<AppEntry> appInfos;
    /**
     * Saved notes, read by loadWidgetData together with the recent apps and the widget list.
     */
    public static ArrayList<Note> savedNotes;
    /**
     * Home grid cells, 20 per app page: entries 0-19 are the first page, 20-39 the second, and so
     * on. Each entry's cell layout is the cell view, and that view's first child, when
     * present, is the icon shown in the cell.
     */
    public static List<AppItem> pagerItems;
    /**
     * Dock cells, loaded in onCreateView by LauncherUtils.loadDefaultApps before the grid.
     * syncItemsFromViews tags each dock cell with IS_BOTTOM_LAYOUT true, and onDrag reads that tag
     * to tell dock drops from grid drops.
     */
    public static List<AppItem> bottomItems;
    /**
     * Apps waiting for an empty grid cell. refreshPagerItems places them from the second app page
     * on, adding pages when they do not fit, and then clears the list.
     */
    static List<AppItem> pendingApps = new ArrayList<AppItem>();
    /**
     * Index of the cell being dragged, tapped or opened as a folder. currentListType says whether
     * it indexes pagerItems or bottomItems, and for icons inside a folder it indexes that folder's
     * child list instead. ACTION_DRAG_ENDED sets it to -1 unless a folder is open.
     */
    static int selectedIndex;
    /**
     * Vertical column of widgets on pager page 0. Each child carries its widget type code under
     * TAG_WIDGET_ID, which is how onPageSelected and onRequestPermissionsResult find a widget to
     * rebuild in place.
     */
    public static LinearLayout widgetContainer;
    /**
     * Hover task, built anew by createFolderHoverTask on every long press. onDrag posts it with a
     * 150 ms delay once the drag point stops moving and removes it as soon as the point moves.
     */
    public static Runnable dragRunnable;
    /**
     * Page 0 of the pager: an ad banner container on top and, below it, a scroll view holding
     * widgetContainer.
     */
    public static RelativeLayout pagerContainer;
    public static ArrayList<WidgetItem> favouriteContacts;
    public static AdView adView;
    /**
     * Bookkeeping for a swap during a drag. swappedItem is the icon pushed out of the hovered
     * cell, and savedDropTarget is the dragged view it replaced, so leaving an emptied cell can
     * undo the swap. Both are reset to null after a drop.
     */
    public static RelativeLayout swappedItem = null, savedDropTarget = null;
    /**
     * Background layouts and icons of the control center's brightness, Bluetooth, Wi-Fi and
     * rotation tiles. They are kept so the touch handlers in onCreateView can restyle them from
     * the current system state each time the panel is raised.
     */
    static RelativeLayout brightnessTileBase, bluetoothTileBase, wifiTileBase, rotationTileBase;
    static ImageView brightnessTileIcon, bluetoothTileIcon, wifiTileIcon, rotationTileIcon;
    /**
     * draggedView is the root layout handed to startDrag as local state and read back in
     * ACTION_DRAG_STARTED. openFolderLayout is the cell or edge strip the drag last entered or the
     * cell last tapped, and while a folder overlay is open it is that folder's cell.
     * closeFolderAnimated sets it to null.
     */
    public static RelativeLayout draggedView, openFolderLayout;
    /**
     * dragStartX and dragStartY hold the point where the drag came to rest, with 0,0 meaning it is
     * moving. startItemDrag sets dragMaxWidth to an icon base width w plus w / 5 and dragPadding
     * to w / 5, so a 90 px base can grow once to 108 px during hover. indicatorHeight and
     * bottomHeight are derived from the screen width in onCreateView.
     */
    public static int dragStartX, dragStartY, dragMaxWidth, dragPadding, indicatorHeight, bottomHeight;
    /**
     * unitSize is contentWidth / 100, the step used for margins and small sizes. rowGap is the
     * vertical space left for each row once five icon rows fill a page.
     */
    static int unitSize, rowGap;
    /**
     * Overlay that holds an open folder's pager and title. openFolderView rebuilds its content
     * each time a folder opens, and closeFolderAnimated hides it when the fold animation ends.
     */
    static RelativeLayout folderContainer;
    private NavigationDrawerFragment navigationDrawer;
    public static Context appContext;
    public static Activity activity;
    /**
     * Title bar above an open folder, holding the name editor and the clear button.
     */
    static RelativeLayout folderNameLayout;
    /**
     * Sizes computed once in onCreateView from the display. iconWidth and iconHeight are both
     * contentWidth / 4, and widgetHeight is a fifth of pageHeight.
     */
    static int iconWidth, iconHeight, widgetHeight, pageHeight, contentWidth;
    /**
     * Loaded in onCreate. showItemIcons starts it on each occupied cell in edit mode, and
     * hideItemIcons clears it.
     */
    static Animation shakeAnimation;
    /**
     * Options dialog for a plain app, opened from its edit badge; folder dialogs are not stored
     * here.
     */
    public static AppOptionsDialog folderDialog;
    /**
     * Either "pagerList" or "bottomList", naming the list that selectedIndex refers to. The folder
     * title code and the folder animations pick their list and their offsets from it.
     */
    static String currentListType;
    /**
     * Fragment container frame. The folder animations scale it between 1 and 5.8 around the folder
     * cell, so the home screen zooms toward the folder.
     */
    static FrameLayout containerFrame;
    /**
     * Thin strips at the left and right edge of each app page, added in pairs, so even indices are
     * left strips and odd ones right strips. createPageSwitchTask relies on that order to choose
     * the direction.
     */
    static List<RelativeLayout> pageDividers;
    /**
     * Page-switch task, built by createPageSwitchTask on each long press and posted 500 ms after
     * the drag comes to rest.
     */
    public static Runnable pageSwitchTask;
    /**
     * Brightness slider with range 0 to 255, the range of the system SCREEN_BRIGHTNESS setting.
     */
    static SeekBar brightnessSlider;
    static LinearLayout bottomLayout;
    /**
     * Current wallpaper bitmap. The dock, the control center panel and the drawer get blurred
     * cut-outs of it, so it must be set before those backgrounds are built.
     */
    public static Bitmap wallpaperBitmap;
    /**
     * Adapter for the home pager. Position 0 is the widget page, and each later position is a page
     * of 20 grid cells.
     */
    static PageAdapter pagerAdapter;
    /**
     * Visible panel of the control center, over the lower part of the screen, holding the tiles,
     * the brightness row and the shortcut rows.
     */
    static RelativeLayout controlCenterPanel;
    static ViewPager viewPager;
    public static SharedPreferences prefs;
    public static int screenWidth, screenHeight;
    /**
     * Recent apps read from the database: by loadWidgetData at start, and again by onPageSelected
     * each time the widget page is shown.
     */
    static List<KeyValuePair> recentApps;
    static DrawerLayout drawerLayout;
    /**
     * Saved widgets in their stored order. Each value is one of the WIDGET_TYPE codes below, and
     * onCreateView adds the matching widget for each one.
     */
    public static List<IntSetting> savedWidgets;
    /**
     * Full-screen overlay holding controlCenterPanel. It starts hidden, slides up from several
     * triggers and closes when tapped outside the panel.
     */
    static RelativeLayout controlCenter;
    /**
     * Runs the hover task that grows or swaps icons under the drag. pageSwitchHandler runs the
     * page-switch task, and the separate handlers let each task be cancelled on its own.
     */
    static Handler handler = new Handler();
    /**
     * True from openFolderAnimated until closeFolderAnimated. While it is set, tapping a folder
     * shows that folder's children in the overlay instead of opening a new overlay, and
     * ACTION_DRAG_ENDED keeps selectedIndex and openFolderLayout.
     */
    static boolean folderOpen = false;
    static Handler pageSwitchHandler = new Handler();
    /**
     * Drawable id of a named built-in wallpaper. getIdentifier yields 0 when no drawable has the
     * stored name, and loadWallpaperBackground then falls back to wallpaper1 for the background.
     */
    static int wallpaperResId = 0;
    /**
     * Last brightness read from the system, 0 until write access is recorded; the slider is set
     * from it.
     */
    static float screenBrightness = 0;

    /**
     * Widget type codes kept in the database and in TAG_WIDGET_ID tags. Tags hold them as Integer
     * objects, so elsewhere the string comparisons with "1" and "2" match favourites and recent
     * apps.
     */
    static int WIDGET_TYPE_FAVOURITES = 1;
    static int WIDGET_TYPE_RECENT_APPS = 2;
    static int WIDGET_TYPE_DIGITAL_CLOCK = 3;
    static int WIDGET_TYPE_ANALOG_CLOCK = 4;
    static int WIDGET_TYPE_NOTES = 5;

    /**
     * Created and registered in onStart and unregistered in onStop, so each visible period has its
     * own watcher.
     */
    HomeKeyWatcher homeKeyWatcher;

    /**
     * Permissions checked one by one in requestContactPermissions.
     */
    String[] requiredPermissions = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.CALL_PHONE
    };

    /**
     * Collects the permissions in requiredPermissions that are not yet granted. If any is missing
     * it requests all three at once and returns false, and the answer arrives later in
     * onRequestPermissionsResult. It returns true only when every one is already granted; onCreate
     * ignores the result.
     */
    private boolean requestContactPermissions() {
        List<String> permissionsNeeded = new ArrayList<String>();
        for (String p : requiredPermissions) {
            int result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(p);
            }
        }

        if (!permissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE}, permissionRequestCode);
            return false;
        }

        return true;
    }

    /**
     * Runs on every resume. For each cell with a badge view, LauncherUtils.updateBadgeCount
     * refreshes the count by label and index. For each cell with a label view, the label and icon
     * base are made visible again, since openFolderAnimated hides the labels of the list whose
     * folder opened. A null list is skipped.
     */
    private void refreshIconBadges(List<AppItem> items) {
        if (items != null) {
            for (int index = 0; index < items.size(); index++) {
                if (items.get(index).getBadgeView() != null) LauncherUtils.updateBadgeCount(this, items.get(index).getLabel(), index, items.get(index).getBadgeView());
                if (items.get(index).getLabelView() != null) {
                    items.get(index).getLabelView().setVisibility(View.VISIBLE);
                    items.get(index).getIconBaseLayout().setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Shows the permission title and message. OK opens the system screen for granting write access
     * through openWriteSettings, and Cancel only closes the dialog. The dialog is built on
     * appContext, which must be an activity for its window to show.
     */
    private static void showPermissionDialog() {

        new AlertDialog.Builder(appContext).setTitle(appContext.getResources().getString(R.string.permission)).setMessage(appContext.getResources().getString(R.string.permMsg)).setPositiveButton(appContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                openWriteSettings();
            }
        }).setNegativeButton(appContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Snapshot of a cell, taken by loadEditItem before a swap; it holds the same view references
     * as the cell.
     */
    static AppItem editItem = new AppItem();

    /**
     * showItemIcons sets editMode and hideItemIcons clears it, so it tracks whether icons are
     * shaking with their edit badges. folderMode is set while a folder overlay opens or is open.
     * showItemIcons recurses into folder children only while it is true, and onLongClick starts no
     * drag while it is set.
     */
    static boolean editMode = false, folderMode = false;

    /**
     * Copies the view references and fields of pagerItems[selectedIndex] into a new editItem.
     * Folder children are taken only when the type is "FOLDER", so for a plain icon editItem
     * holds no child list.
     */
    private static void loadEditItem() {
    	editItem = new AppItem();
    	editItem.setRootLayout(pagerItems.get(selectedIndex).getRootLayout());
        editItem.setIconBaseLayout(pagerItems.get(selectedIndex).getIconBaseLayout());
        editItem.setLabelView(pagerItems.get(selectedIndex).getLabelView());
		if (pagerItems.get(selectedIndex).getType() != null) {
			if (pagerItems.get(selectedIndex).getType().equals("FOLDER")) {
				editItem.setChildren(pagerItems.get(selectedIndex).getChildren());
			}
		}
        editItem.setLabel(pagerItems.get(selectedIndex).getLabel());
        editItem.setPackageName(pagerItems.get(selectedIndex).getPackageName());
        editItem.setType(pagerItems.get(selectedIndex).getType());
	}

	/**
	 * Runs from onResume while needsRefresh is set. Each grid or dock cell whose root is tagged
	 * SIMPLE with a package that is no longer installed is emptied. hideItemIcons and
	 * showItemIcons around each removal stop and restart the shake on both lists, and because they
	 * clear and then set editMode, a removal leaves edit mode on.
	 */
	private void removeUninstalledShortcuts() {
		if (pagerItems != null) {
			for (int itemIndex = 0; itemIndex < pagerItems.size(); itemIndex++) {
				if (pagerItems.get(itemIndex).getRootLayout() != null) {
					// String.valueOf turns a missing tag into the text "null", so a root without
					// an APP_TYPE tag never matches "SIMPLE".
					String packageName = String.valueOf(pagerItems.get(itemIndex).getRootLayout().getTag(R.string.PACKAGE_NAME));
					String appType = String.valueOf(pagerItems.get(itemIndex).getRootLayout().getTag(R.string.APP_TYPE));
					if ("SIMPLE".equals(appType) && packageName != null && !LauncherUtils.isPackageInstalled(packageName, this)) {
						hideItemIcons(pagerItems);
						hideItemIcons(bottomItems);
						pagerItems.get(itemIndex).getCellLayout().removeAllViews();
						showItemIcons(pagerItems);
						showItemIcons(bottomItems);
					}
				}
			}
		}
		if (bottomItems != null) {
			for (int itemIndex = 0; itemIndex < bottomItems.size(); itemIndex++) {
				if (bottomItems.get(itemIndex).getRootLayout() != null) {
					String packageName = String.valueOf(bottomItems.get(itemIndex).getRootLayout().getTag(R.string.PACKAGE_NAME));
					String appType = String.valueOf(bottomItems.get(itemIndex).getRootLayout().getTag(R.string.APP_TYPE));
					if ("SIMPLE".equals(appType) && packageName != null && !LauncherUtils.isPackageInstalled(packageName, this)) {
						hideItemIcons(pagerItems);
						hideItemIcons(bottomItems);
						bottomItems.get(itemIndex).getCellLayout().removeAllViews();
						showItemIcons(pagerItems);
						showItemIcons(bottomItems);
					}
				}
			}
		}
		// Removing views leaves the lists stale, so they are rebuilt from the cells, the flag is
		// cleared and listeners are reattached. A fresh HomeFragment serves as the listener
		// because its handlers work on static state.
		syncItemsFromViews();
		needsRefresh = false;
		HomeFragment homeFragment = new HomeFragment();
		homeFragment.attachDragListeners(pagerItems);
		homeFragment.attachDragListeners(bottomItems);
	}

	/**
	 * Rebuilds both lists from the cell views, which are the source of truth after any drag,
	 * removal or rebuild. An occupied cell's first child is its root; the root's child 0 is the
	 * icon base and child 1 the label. Label, package, type and folder children come from the
	 * root's tags. An empty cell has its references and fields set to null, which is how the rest
	 * of the code recognises free cells.
	 */
	public static void syncItemsFromViews() {
		for (int index = 0; index < pagerItems.size(); index++) {
			if (pagerItems.get(index).getCellLayout() != null) {
				// Marks grid cells as not being in the dock. onDrag unboxes this tag on a drop, so
				// a cell must pass through here before it can take one.
				pagerItems.get(index).getCellLayout().setTag(R.string.IS_BOTTOM_LAYOUT, Boolean.FALSE);
			}
			if (pagerItems.get(index).getCellLayout() != null && pagerItems.get(index).getCellLayout().getChildCount() > 0) {
				RelativeLayout rootLayout = (RelativeLayout) pagerItems.get(index).getCellLayout().getChildAt(0);
				pagerItems.get(index).setRootLayout(rootLayout);
				pagerItems.get(index).setIconBaseLayout((RelativeLayout) rootLayout.getChildAt(0));
				pagerItems.get(index).setLabelView((TextView) rootLayout.getChildAt(1));
				// A root holding icon base, label, badge and edit badge has four children. Any
				// other child count is read as having no badge, with the edit badge at index 2.
				if (rootLayout.getChildCount() == 4) {
					pagerItems.get(index).setBadgeView((TextView) rootLayout.getChildAt(2));
					pagerItems.get(index).setEditBadgeView((ImageView) rootLayout.getChildAt(3));
				} else {
					pagerItems.get(index).setEditBadgeView((ImageView) rootLayout.getChildAt(2));
				}
				pagerItems.get(index).setLabel(String.valueOf(rootLayout.getTag(R.string.APP_NAME)));
				pagerItems.get(index).setPackageName(String.valueOf(rootLayout.getTag(R.string.PACKAGE_NAME)));
				pagerItems.get(index).setType(String.valueOf(rootLayout.getTag(R.string.APP_TYPE)));
				if (String.valueOf(rootLayout.getTag(R.string.APP_TYPE)).equals("FOLDER")) {
					pagerItems.get(index).setChildren((List<AppItem>) rootLayout.getTag(R.string.FOLDER_LIST));
				}
			} else {
				pagerItems.get(index).setRootLayout(null);
				pagerItems.get(index).setIconBaseLayout(null);
				pagerItems.get(index).setLabelView(null);
				pagerItems.get(index).setLabel(null);
				pagerItems.get(index).setPackageName(null);
				pagerItems.get(index).setType(null);
				pagerItems.get(index).setEditBadgeView(null);
				pagerItems.get(index).setChildren(null);
			}
		}
		// Same pass for the dock, whose cells are tagged with IS_BOTTOM_LAYOUT true.
		for (int index = 0; index < bottomItems.size(); index++) {
			if (bottomItems.get(index).getCellLayout() != null) {
				bottomItems.get(index).getCellLayout().setTag(R.string.IS_BOTTOM_LAYOUT, Boolean.TRUE);
			}
			if (bottomItems.get(index).getCellLayout() != null && bottomItems.get(index).getCellLayout().getChildCount() > 0) {
				RelativeLayout rootLayout = (RelativeLayout) bottomItems.get(index).getCellLayout().getChildAt(0);
				bottomItems.get(index).setRootLayout(rootLayout);
				bottomItems.get(index).setIconBaseLayout((RelativeLayout) rootLayout.getChildAt(0));
				bottomItems.get(index).setLabelView((TextView) rootLayout.getChildAt(1));
				if (rootLayout.getChildCount() == 4) {
					bottomItems.get(index).setBadgeView((TextView) rootLayout.getChildAt(2));
					bottomItems.get(index).setEditBadgeView((ImageView) rootLayout.getChildAt(3));
				} else {
					bottomItems.get(index).setEditBadgeView((ImageView) rootLayout.getChildAt(2));
				}
				bottomItems.get(index).setLabel(String.valueOf(rootLayout.getTag(R.string.APP_NAME)));
				bottomItems.get(index).setPackageName(String.valueOf(rootLayout.getTag(R.string.PACKAGE_NAME)));
				bottomItems.get(index).setType(String.valueOf(rootLayout.getTag(R.string.APP_TYPE)));
				if (String.valueOf(rootLayout.getTag(R.string.APP_TYPE)).equals("FOLDER")) {
					bottomItems.get(index).setChildren((List<AppItem>) rootLayout.getTag(R.string.FOLDER_LIST));
				}
			} else {
				bottomItems.get(index).setRootLayout(null);
				bottomItems.get(index).setIconBaseLayout(null);
				bottomItems.get(index).setLabelView(null);
				bottomItems.get(index).setLabel(null);
				bottomItems.get(index).setPackageName(null);
				bottomItems.get(index).setType(null);
				bottomItems.get(index).setEditBadgeView(null);
				bottomItems.get(index).setChildren(null);
			}
		}
	}

	/**
	 * Leaves edit mode. editMode is cleared even for a null list, and each occupied folder or app
	 * loses its edit badge and shake. Folders are followed into their children, so icons inside a
	 * folder stop too. A folder entry must have an edit badge view, since its branch does not test
	 * for one.
	 */
	public static void hideItemIcons(List<AppItem> items) {
		editMode = false;
		if (items != null) {
			for (int index = 0; index < items.size(); index++) {
				if (items.get(index).getRootLayout() != null) {
					String appType = String.valueOf(items.get(index).getRootLayout().getTag(R.string.APP_TYPE));
					if (appType.equals("FOLDER")) {
						items.get(index).getEditBadgeView().setVisibility(View.GONE);
						items.get(index).getRootLayout().clearAnimation();
						hideItemIcons(items.get(index).getChildren());
					} else if (appType.equals("SIMPLE") && items.get(index).getEditBadgeView() != null && items.get(index).getRootLayout() != null) {
						items.get(index).getEditBadgeView().setVisibility(View.GONE);
						items.get(index).getRootLayout().clearAnimation();
					}
				}
			}
		}
	}

	/**
	 * Enters edit mode. editMode is set, and each occupied folder or app shows its edit badge and
	 * starts shakeAnimation. The list must not be null, and each occupied entry must have an edit
	 * badge. Folder children shake only while folderMode is set, that is while a folder overlay is
	 * open or opening.
	 */
	public static void showItemIcons(List<AppItem> items) {
		editMode = true;
		for (int index = 0; index < items.size(); index++) {
			if (items.get(index).getRootLayout() != null) {
				String appType = String.valueOf(items.get(index).getRootLayout().getTag(R.string.APP_TYPE));
				if (appType.equals("FOLDER")) {
					items.get(index).getEditBadgeView().setVisibility(View.VISIBLE);
					items.get(index).getRootLayout().startAnimation(shakeAnimation);
					if (folderMode) {
						showItemIcons(items.get(index).getChildren());
					}
				} else if (appType.equals("SIMPLE")) {
					items.get(index).getEditBadgeView().setVisibility(View.VISIBLE);
					items.get(index).getRootLayout().startAnimation(shakeAnimation);
				}
			}
		}
	}

	/**
	 * Gives each occupied cell's icon base either the folder background or the plain one. It runs
	 * after syncItemsFromViews, which sets a non-null type on every occupied cell.
	 */
	private static void refreshIconBackgrounds(List<AppItem> items) {
		// Besides marking folders, resetting plain icons to icon_round_corner removes any dark
		// highlight the hover task left on a cell.
		for (int index = 0; index < items.size(); index++) {
			if (items.get(index).getCellLayout() != null && items.get(index).getCellLayout().getChildCount() > 0) {
				RelativeLayout rootLayout = (RelativeLayout) items.get(index).getCellLayout().getChildAt(0);
				if (rootLayout.getChildCount() > 0) {
					if (items.get(index).getType().equals("FOLDER")) {
						((RelativeLayout) rootLayout.getChildAt(0)).setBackgroundResource(R.drawable.icon_round_corner_dark);
					} else {
						((RelativeLayout) rootLayout.getChildAt(0)).setBackgroundResource(R.drawable.icon_round_corner);
					}
				}
			}
		}
	}

	/**
	 * Builds the home UI and listens for clicks, long clicks and drags on every cell and edge
	 * strip. Its click and drag handlers work on the outer class's static state, so other code
	 * creates new instances just to attach them as listeners. onCreateView and the control center
	 * it sets up are the parts that need a real attached fragment.
	 */
	public static class HomeFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, View.OnDragListener {

		public static HomeFragment newInstance() {
			HomeFragment fragment = new HomeFragment();
			return fragment;
		}

		/**
		 * Cuts the lower half of wallpaperBitmap, rows 960 to 1919 of a 1920-high image, blurs it
		 * with LauncherUtils.blurBitmap and sets it as the control center panel background. Both
		 * wallpaperBitmap and controlCenterPanel must already exist.
		 */
		public static void applyControlCenterWallpaper() {
			Bitmap controlCenterBackground = Bitmap.createBitmap(wallpaperBitmap, 0, wallpaperBitmap.getHeight() / 2, wallpaperBitmap.getWidth(), wallpaperBitmap.getHeight() / 2);
			BitmapDrawable bitmapDrawable = new BitmapDrawable(appContext.getResources(), LauncherUtils.blurBitmap(controlCenterBackground, 0.20f, 10));
			controlCenterPanel.setBackgroundDrawable(bitmapDrawable);
		}

		/**
		 * Cuts a strip of the dock's height from the bottom of the given wallpaper, rows 1590 to
		 * 1919 for a 1920-high image and a 330 px dock, blurs it and sets it behind the dock. A
		 * null bitmap leaves the dock untouched. A bitmap shorter than bottomHeight makes
		 * createBitmap throw IllegalArgumentException.
		 */
		public static void applyBottomWallpaper(Bitmap wallpaperBitmap) {
			if (wallpaperBitmap != null) {
				Bitmap bottomLayoutBackground = Bitmap.createBitmap(wallpaperBitmap, 0, wallpaperBitmap.getHeight() - bottomHeight, wallpaperBitmap.getWidth(), bottomHeight);
				BitmapDrawable bitmapDrawable = new BitmapDrawable(appContext.getResources(), LauncherUtils.blurBitmap(bottomLayoutBackground, 0.20f, 25));
				bottomLayout.setBackgroundDrawable(bitmapDrawable);
			}
		}

		// switches the pager page when an icon is held over a page edge divider
		private static void createPageSwitchTask() {
			// The task runs 500 ms after the drag rests, and it acts only when the hovered view is
			// an edge strip. An even strip index is a left strip and pages back with animation; an
			// odd index is a right strip and pages forward without it. The first and last pages
			// stay put. Page 0 is the widget page, so the left strip of the first app page leads
			// there. Listeners are reattached to every cell afterwards.
			pageSwitchTask = new Runnable() {
				public void run() {
					if (openFolderLayout != null) {
						for (int index = 0; index < pageDividers.size(); index++) {
							if (openFolderLayout == pageDividers.get(index)) {
								if ((index % 2) == 0) {
									int currentPage = viewPager.getCurrentItem();
									if (currentPage != 0) {
										viewPager.setCurrentItem(currentPage - 1, true);
									}
									if (editMode) {
										showItemIcons(pagerItems);
										showItemIcons(bottomItems);
										HomeFragment homeFragment = new HomeFragment();
										homeFragment.attachDragListeners(pagerItems);
										homeFragment.attachDragListeners(bottomItems);
									}
									break;
								} else {
									int totalPages = pagerAdapter.getCount();
									int currentPage = viewPager.getCurrentItem();
									if (currentPage != (totalPages - 1)) {
										viewPager.setCurrentItem(currentPage + 1, false);
									}
									HomeFragment homeFragment = new HomeFragment();
									homeFragment.attachDragListeners(pagerItems);
									homeFragment.attachDragListeners(bottomItems);
									break;
								}
							}
						}
					}
				}
			};
		}

    	/**
    	 * When the hovered cell holds an icon other than the dragged one, that icon moves into the
    	 * dragged icon's original cell and the dragged view is taken out of it. The hovered cell
    	 * is left empty, so ACTION_DROP adds the dragged view there. swappedItem and
    	 * savedDropTarget record the move so that ACTION_DRAG_EXITED can undo it if the drag
    	 * leaves the emptied cell.
    	 */
    	private static void swapWithHoveredItem() {
    		if(openFolderLayout.getChildCount() > 0 && openFolderLayout.getChildAt(0) != draggedView) {
    			swappedItem = (RelativeLayout) openFolderLayout.getChildAt(0);
    			if (swappedItem != draggedView) {
    				RelativeLayout parentLayout = (RelativeLayout)draggedView.getParent();
    				savedDropTarget = draggedView;
    				// Snapshot of the dragged cell, taken while its views are still in place.
    				loadEditItem();
    				if (parentLayout != null) {
    					// Resets the hovered icon's enlarged size and highlight before it moves,
    					// so it arrives in the other cell at its normal size.
    					setFolderIconBackground(R.drawable.icon_round_corner);
    					parentLayout.removeView(draggedView);
    					((ViewGroup) swappedItem.getParent()).removeView(swappedItem);
    					parentLayout.addView(swappedItem);
    				}
    			}
    		}
    	}

    	/**
    	 * Undoes the hover enlargement on the hovered cell's icon. A base at least dragMaxWidth
    	 * wide shrinks by dragPadding, from 108 px back to 90 px for a 90 px original, and gets
    	 * its margins back; the background is set in any case. It does nothing when no cell is
    	 * hovered or the cell is empty.
    	 */
    	private static void setFolderIconBackground(int backgroundResource) {
    		if (openFolderLayout != null && openFolderLayout.getChildCount() > 0) {
    			RelativeLayout baseLayout = (RelativeLayout) openFolderLayout.getChildAt(0);
    			if (baseLayout.getChildCount() > 0) {
    				RelativeLayout iconBase = (RelativeLayout) baseLayout.getChildAt(0);
    				int currentWidth = iconBase.getLayoutParams().width;
    				int currentHeight = iconBase.getLayoutParams().height;
    				if (currentWidth >= dragMaxWidth) {
    					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(currentWidth - dragPadding, currentHeight - dragPadding);
    					params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
    					params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
    					params.setMargins(unitSize, unitSize * 2, unitSize, 0);
    					iconBase.setLayoutParams(params);
    				}
    				iconBase.setBackgroundResource(backgroundResource);
    			}
    		}
    	}

    	/**
    	 * Builds the hover task. The drag point is in the hovered view's own coordinates. The view
    	 * is split into a central zone, the middle half in each direction, and four outer bands a
    	 * quarter wide. Resting in the centre enlarges and darkens the icon as a folder preview;
    	 * resting in a band swaps icons through swapWithHoveredItem.
    	 */
    	private static void createFolderHoverTask() {
    		dragRunnable = new Runnable() {
    			public void run() {
    				// enlarge the target icon while the dragged icon hovers over its center, swap the items near its edges
    				if (openFolderLayout != null) {
    					// Example for a 200 x 240 cell: the centre zone is x 51 to 149 and y 61 to
    					// 179. A point with x below 50, y below 60, x above 150 or y above 180
    					// falls in a band. A point exactly on a boundary, such as x = 50 with y =
    					// 100, fails the centre test and matches no band.
    					int touchedX = dragStartX;
    					int touchedY = dragStartY;

    					//FOLDER LAYOUT CENTER
            	 	    int centerLeft = openFolderLayout.getWidth() / 4;
            	 	    int centerTop = openFolderLayout.getHeight() / 4;
            	 	    int centerRight = centerLeft + openFolderLayout.getWidth() / 2;
            	 	    int centerBottom = centerTop + openFolderLayout.getHeight() / 2;

            	 	    //FOLDER LAYOUT LEFT
            	 	    int leftEdge = openFolderLayout.getWidth() / 4;

            	 	    //FOLDER LAYOUT TOP
            	 	    int topEdge = openFolderLayout.getHeight() / 4;

            	 	    //FOLDER LAYOUT RIGHT
           	 	    	int rightEdge = openFolderLayout.getWidth() - (openFolderLayout.getWidth() / 4);

           	 	    	//FOLDER LAYOUT BOTTOM
           	 	     	int bottomEdge = openFolderLayout.getHeight() - (openFolderLayout.getHeight() / 4);

    					if (touchedX > centerLeft && touchedX < centerRight
    							&& touchedY > centerTop && touchedY < centerBottom) {
    						if (openFolderLayout.getChildCount() > 0) {
    							RelativeLayout baseLayout = (RelativeLayout) openFolderLayout.getChildAt(0);
    							if (baseLayout.getChildCount() > 0) {
    								RelativeLayout iconBase = (RelativeLayout) baseLayout.getChildAt(0);
    								int currentWidth = iconBase.getLayoutParams().width;
    								int currentHeight = iconBase.getLayoutParams().height;
    								// Grows the base by dragPadding only while it is narrower than
    								// dragMaxWidth, so repeated rests enlarge it once: 90 px
    								// becomes 108 px and stays there.
    								if (currentWidth < dragMaxWidth) {
    									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(currentWidth + dragPadding, currentHeight + dragPadding);
    									params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
    									params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
    									iconBase.setLayoutParams(params);
    								}
    								iconBase.setBackgroundResource(R.drawable.icon_round_corner_dark);
    							}
    						}
    					} else if(touchedX > 0 && touchedX < leftEdge
      							&& touchedY > 0 && touchedY < openFolderLayout.getHeight()){
    						swapWithHoveredItem();
    					} else if(touchedX > 0 && touchedX < openFolderLayout.getWidth()
      							&& touchedY > 0 && touchedY < topEdge){
    						swapWithHoveredItem();
    					} else if(touchedX > rightEdge && touchedX < openFolderLayout.getWidth()
      							&& touchedY > 0 && touchedY < openFolderLayout.getHeight()){
    						swapWithHoveredItem();
    					} else if(touchedX > 0 && touchedX < openFolderLayout.getWidth()
      							&& touchedY > bottomEdge && touchedY < openFolderLayout.getHeight()){
    						swapWithHoveredItem();
    					}
    				}
    			}
    		};
    	}

    	/**
    	 * Rebuilds the hovered cell's icon from its list entry after a folder change. It then
    	 * removes the dragged view from the cell it came from and resyncs both lists. The new icon
    	 * is built at iconWidth minus a third, 171 px for a 256 px cell, and takes this fragment
    	 * as its click and long-click listener.
    	 */
    	private void refreshFolderItems(boolean isBottomList) {
    		int position = findFolderIndex(isBottomList);
			int unitSize = screenWidth / 100;
			int iconViewWidth = iconWidth - (iconWidth / 3);
			int iconViewHeight = iconWidth - (iconWidth / 3);
			openFolderLayout.removeAllViews();
			if (isBottomList) {
				openFolderLayout.addView(AppIconBuilder.buildAppIcon(appContext, bottomItems, iconWidth, iconHeight, unitSize, iconViewWidth, iconViewHeight, position, false,false, openFolderLayout));
				openFolderLayout.getChildAt(0).setOnClickListener(this);
				openFolderLayout.getChildAt(0).setOnLongClickListener(this);
				//remove from parent
				RelativeLayout rl = (RelativeLayout)draggedView.getParent();
				rl.removeView(draggedView);
				syncItemsFromViews();
			} else {
				openFolderLayout.addView(AppIconBuilder.buildAppIcon(appContext, pagerItems, iconWidth, iconHeight, unitSize, iconViewWidth, iconViewHeight, position, false,false, openFolderLayout));
				openFolderLayout.getChildAt(0).setOnClickListener(this);
				openFolderLayout.getChildAt(0).setOnLongClickListener(this);
				//remove from parent
				if (draggedView != null) {
					RelativeLayout rl = (RelativeLayout)draggedView.getParent();
					if (rl != null) rl.removeView(draggedView);
				}
				syncItemsFromViews();
			}
    	}

    	/**
    	 * Finds the hovered cell's index in the dock or grid list by identity and returns -1 when
    	 * the cell is in neither list, for example when an edge strip is hovered. Callers index
    	 * the list with the result directly, so the hovered view must be a grid or dock cell.
    	 */
    	private int findFolderIndex(boolean isBottomList) {
			if (isBottomList) {
				for (int index = 0; index < bottomItems.size(); index++) {
					if (openFolderLayout == bottomItems.get(index).getCellLayout()) {
						return index;
					}
				}
			} else {
				for (int index = 0; index < pagerItems.size(); index++) {
					if (openFolderLayout == pagerItems.get(index).getCellLayout()) {
						return index;
					}
				}
			}
			return -1;
		}

    	/**
    	 * True when the hovered view is one of the page edge strips. A drop there is not handled
    	 * as a move, and the drag simply ends.
    	 */
    	private boolean isPageLayoutTarget() {
			if (pageDividers != null) {
				for (int index = 0; index < pageDividers.size(); index++) {
					if (pageDividers.get(index) == openFolderLayout) return true;
				}
			}
			return false;
		}

    	/**
    	 * Handles a tap in edit mode. It finds the item whose edit badge was tapped, looking
    	 * inside folders too, and opens AppOptionsDialog for it. Shaking stops while the dialog is
    	 * shown. Dismissing it restarts the shake and calls onResume on the activity directly, so
    	 * the onResume checks run at once; an IllegalStateException from that call is printed and
    	 * ignored.
    	 */
    	private void showFolderItemDialog(View sourceView, List<AppItem> items, String listType) {
    		if (items != null) {
    			for (int index = 0; index < items.size(); index++) {
    				if (items.get(index).getRootLayout() != null) {
    					String appType = String.valueOf(items.get(index).getRootLayout().getTag(R.string.APP_TYPE));
    					if ("FOLDER".equals(appType)) {
    						if(items.get(index).getEditBadgeView() != null && sourceView == items.get(index).getEditBadgeView()) {
    							currentListType = listType;
    							hideItemIcons(items);
    							hideItemIcons(bottomItems);
        						Dialog dialog = new AppOptionsDialog(appContext, screenWidth, items.get(index), index, folderMode);
        						dialog.show();
        						dialog.setOnDismissListener(new DialogInterface.OnDismissListener () {
        							public void onDismiss(DialogInterface d){
            							showItemIcons(items);
            							showItemIcons(bottomItems);
        		    		    		try {
        		    		    			((MainActivity)appContext).onResume();
										} catch (IllegalStateException e) {
											e.printStackTrace();
										}
        							}
        						});
        						return;
    						}
    						// The tap was not on this folder's badge, so its children are
    						// searched, still under the top-level list name.
    						showFolderItemDialog(sourceView, items.get(index).getChildren(), listType);
    					} else {
    						if(items.get(index).getEditBadgeView() != null && sourceView == items.get(index).getEditBadgeView()) {
    							currentListType = listType;
    							hideItemIcons(items);
    							hideItemIcons(bottomItems);
        						folderDialog = new AppOptionsDialog(appContext, screenWidth, items.get(index), index, folderMode);
        						folderDialog.show();
        						folderDialog.setOnDismissListener(new DialogInterface.OnDismissListener () {
        							public void onDismiss(DialogInterface d){
            							showItemIcons(items);
            							showItemIcons(bottomItems);
        		    		    		try {
											((MainActivity)appContext).onResume();
										} catch (IllegalStateException e) {
											e.printStackTrace();
										}
        							}
        						});
        						return;
    						}
    					}
    				}
    			}
    		}
		}

    	/**
    	 * Used when a folder has no typeless slot left. It appends the dragged app plus eight
    	 * empty slots, which is one new page of nine. The column is the folder page, size / 9 + 1,
    	 * so a full nine-slot folder gets column 2; rows and positions start at the current size.
    	 */
    	private void addFolderSlots(List<AppItem> folderItems) {
			int index = folderItems.size() - 1;
			int column = (folderItems.size() / 9) + 1;
			int position = index + 1;
			AppItem appItem = new AppItem();
			appItem.setRow(position);
			appItem.setColumn(column);
			appItem.setPosition(position);
			appItem.setLabel(String.valueOf(draggedView.getTag(R.string.APP_NAME)));
			appItem.setPackageName(String.valueOf(draggedView.getTag(R.string.PACKAGE_NAME)));
			appItem.setType(String.valueOf(draggedView.getTag(R.string.APP_TYPE)));
			folderItems.add(appItem);
			position++;

			AppItem appItem1 = new AppItem();
			appItem1.setRow(position);
			appItem1.setColumn(column);
			appItem1.setPosition(position);
			folderItems.add(appItem1);
			position++;

			AppItem appItem2 = new AppItem();
			appItem2.setRow(position);
			appItem2.setColumn(column);
			appItem2.setPosition(position);
			folderItems.add(appItem2);
			position++;

			AppItem appItem3 = new AppItem();
			appItem3.setRow(position);
			appItem3.setColumn(column);
			appItem3.setPosition(position);
			folderItems.add(appItem3);
			position++;

			AppItem appItem4 = new AppItem();
			appItem4.setRow(position);
			appItem4.setColumn(column);
			appItem4.setPosition(position);
			folderItems.add(appItem4);
			position++;

			AppItem appItem5 = new AppItem();
			appItem5.setRow(position);
			appItem5.setColumn(column);
			appItem5.setPosition(position);
			folderItems.add(appItem5);
			position++;

			AppItem appItem6 = new AppItem();
			appItem6.setRow(position);
			appItem6.setColumn(column);
			appItem6.setPosition(position);
			folderItems.add(appItem6);
			position++;

			AppItem appItem7 = new AppItem();
			appItem7.setRow(position);
			appItem7.setColumn(column);
			appItem7.setPosition(position);
			folderItems.add(appItem7);
			position++;

			AppItem appItem8 = new AppItem();
			appItem8.setRow(position);
			appItem8.setColumn(column);
			appItem8.setPosition(position);
			folderItems.add(appItem8);
		}

		/**
		 * Starts a system drag for the long-pressed root, looking inside folders through each
		 * root's FOLDER_LIST tag. It records selectedIndex, sets dragMaxWidth and dragPadding from
		 * the icon base width, and passes the root as local state so ACTION_DRAG_STARTED can find
		 * it. The shadow's touch point is the view's centre. A folder entry without an icon base
		 * keeps the previous drag sizes.
		 */
		private void startItemDrag(View sourceView, List<AppItem> items) {
			if (items != null) {
				for (int index = 0; index < items.size(); index++) {
					if (items.get(index).getCellLayout() != null && items.get(index).getCellLayout().getChildCount() > 0) {
						RelativeLayout rootLayout = (RelativeLayout)items.get(index).getCellLayout().getChildAt(0);
						String appType = String.valueOf(rootLayout.getTag(R.string.APP_TYPE));
						if ("FOLDER".equals(appType)) {
							if(sourceView == rootLayout) {
								if (items.get(index).getIconBaseLayout() != null) {
			 	     		 	    	dragMaxWidth = items.get(index).getIconBaseLayout().getLayoutParams().width + items.get(index).getIconBaseLayout().getLayoutParams().width / 5;
			 	     		 	    	dragPadding = items.get(index).getIconBaseLayout().getLayoutParams().width / 5;
			 	     		 	    }
			 	     		 	  selectedIndex = index;
			 	     		 	  Point touchPoint = new Point(sourceView.getWidth()/2, sourceView.getHeight()/2);
						     	 	sourceView.startDrag(null, new DragShadowWithOffset(sourceView, touchPoint), sourceView, 0);
						     	 	return;
							}
							startItemDrag(sourceView, (List<AppItem>)rootLayout.getTag(R.string.FOLDER_LIST));
						} else if ("SIMPLE".equals(appType) && sourceView == rootLayout) {
							RelativeLayout iconContainer = (RelativeLayout)rootLayout.getChildAt(0);
				 	     	dragMaxWidth = iconContainer.getLayoutParams().width + (iconContainer.getLayoutParams().width / 5);
				 	     	dragPadding = iconContainer.getLayoutParams().width / 5;
			     	 		selectedIndex = index;
			     	 		Point touchPoint = new Point(sourceView.getWidth()/2, sourceView.getHeight()/2);
						    sourceView.startDrag(null, new DragShadowWithOffset(sourceView, touchPoint), sourceView, 0);
						    return;
						}
					}
				}
			}
		}

		/**
		 * Handles a tap outside edit mode. If no folder is open, a folder tap records the cell,
		 * index and list, sets folderMode and opens the overlay with animation. A folder tapped
		 * inside an open folder shows its children in the same overlay, without animation. An app
		 * tap records the same values and launches the app by its package tag. Taps on other views
		 * are searched for in folder children. The fresh MainActivity is only used to reach the
		 * folder methods.
		 */
		private void handleItemClick(View sourceView, List<AppItem> items, PackageManager packageManager, String listType) {
			if (items.size() != 0) {
				for (int index = 0; index < items.size(); index++) {
					if (items.get(index).getCellLayout() != null && items.get(index).getCellLayout().getChildCount() > 0) {
						RelativeLayout rootLayout = (RelativeLayout)items.get(index).getCellLayout().getChildAt(0);
						String appType = String.valueOf(rootLayout.getTag(R.string.APP_TYPE));
						if ("FOLDER".equals(appType)) {
							if(sourceView == rootLayout) {
								if (!folderOpen) {
									openFolderLayout = items.get(index).getCellLayout();
									selectedIndex = index;
									folderMode = true;
									currentListType = listType;
									new MainActivity().openFolderAnimated("openFolder");
									return;
								}
								// a folder clicked inside an already open folder
				            	List<AppItem> folderItems = (List<AppItem>) rootLayout.getTag(R.string.FOLDER_LIST);
				            	if (folderItems != null) {
				            		openFolderLayout = items.get(index).getCellLayout();
									selectedIndex = index;
									currentListType = listType;
									new MainActivity().openFolderView("openFolderForRecursiveClick", folderItems);
								}
							} else {
								handleItemClick(sourceView, (List<AppItem>)rootLayout.getTag(R.string.FOLDER_LIST), packageManager, listType);
							}
						} else if ("SIMPLE".equals(appType) && sourceView == rootLayout) {
							openFolderLayout = items.get(index).getCellLayout();
							selectedIndex = index;
							currentListType = listType;
							LauncherUtils.launchActivityIfNeeded(appContext, String.valueOf(rootLayout.getTag(R.string.PACKAGE_NAME)));
							return;
						}
					}
				}
			}
		}

		/**
		 * Returns the saved grid when the database has one. Otherwise it builds a first layout: up
		 * to 14 installed apps from LauncherUtils.getDefaultPackages, then defaultItem, then empty
		 * cells to fill the first page of 20. After that come the installed apps found nowhere in
		 * the dock, the grid or their folders. Finally it numbers all entries page by page and
		 * saves the layout. bottomItems and appInfos must be loaded first.
		 */
		private List<AppItem> loadHomeItems() {
			LauncherDatabase database = new LauncherDatabase(appContext);
			database.open();
			List<AppItem> savedItems = database.getTiles("false");
			database.close();
			if (savedItems != null) {
				return savedItems;
			}
			List<AppItem> homeItems = new LinkedList<AppItem>();
			AppItem defaultItem = LauncherUtils.loadDefaultHomeItem(1, appContext);
			List<KeyValuePair> defaultPackages = LauncherUtils.getDefaultPackages(defaultItem);
			for (int packageIndex = 0; packageIndex < defaultPackages.size(); packageIndex++) {
				List<KeyValuePair> matches = new ArrayList<KeyValuePair>();
				for (int appIndex = 0; appIndex < appInfos.size(); appIndex++) {
					if (appInfos.get(appIndex).getPackageName().equals(defaultPackages.get(packageIndex).getValue())) {
						KeyValuePair pair = new KeyValuePair();
						pair.setKey(appInfos.get(appIndex).getLabel());
						// Apps are keyed as activity name, "##", package name; the same key form
						// is compared against placed entries below.
						pair.setValue(appInfos.get(appIndex).getActivityName() + "##" + appInfos.get(appIndex).getPackageName());
						matches.add(pair);
					}
				}
				if (matches.size() != 0) {
					// When one package has several launcher activities, the loop takes the first
					// match whose part after "##" equals the default package, and falls back to
					// the first match when none does.
					if (matches.size() == 1) {
						LauncherUtils.addAppItem(homeItems, 1, matches, 0);
					} else if (matches.size() > 1) {
						boolean found = false;
						for (int matchIndex = 0; matchIndex < matches.size(); matchIndex++) {
							String packageName = matches.get(matchIndex).getValue();
							if (packageName.contains("##")) {
								packageName = packageName.split("##")[1];
							}
							if (packageName.equals(defaultPackages.get(packageIndex).getValue())) {
								LauncherUtils.addAppItem(homeItems, 1, matches, matchIndex);
								found = true;
								break;
							}
						}
						if (!found) {
							LauncherUtils.addAppItem(homeItems, 1, matches, 0);
						}
					}
					// Placement of default apps stops once the list holds 14 entries.
					if (homeItems.size() == 14) {
						break;
					}
				}
			}
			// Fills out the first page. With 14 defaults, position starts at 15, defaultItem
			// becomes entry 15 and the loop adds entries 16 to 20. The row and position values set
			// here are overwritten by the numbering pass below.
			if (homeItems.size() < 20) {
				int position = homeItems.size() + 1;
				if (defaultItem != null) {
					homeItems.add(defaultItem);
				}
				for (int slot = homeItems.size() + 1; slot <= 20; slot++) {
					AppItem appItem = new AppItem();
					appItem.setRow(position);
					appItem.setColumn(1);
					appItem.setPosition(position);
					homeItems.add(appItem);
					position++;
				}
			}
			// An app counts as placed if its key is in a dock cell, a dock folder, a grid cell
			// or a grid folder. Only the remaining apps are appended.
			LinkedList<AppItem> remainingItems = new LinkedList<AppItem>();
			// Every remaining app is passed this same start position; the numbering pass below
			// replaces it.
			int startPosition = homeItems.size() + 1;
			for (int appIndex = 0; appIndex < appInfos.size(); appIndex++) {
				boolean found = false;
				String appKey = appInfos.get(appIndex).getActivityName() + "##" + appInfos.get(appIndex).getPackageName();
				for (int index = 0; index < bottomItems.size(); index++) {
					if (bottomItems.get(index).getPackageName() != null
							&& bottomItems.get(index).getPackageName().equals(appKey)) {
						found = true;
						break;
					}
					// Apps inside a dock folder count as placed too.
					if (bottomItems.get(index).getType() != null && bottomItems.get(index).getType().equals("FOLDER")) {
						List<AppItem> children = bottomItems.get(index).getChildren();
						if (children != null) {
							for (int childIndex = 0; childIndex < children.size(); childIndex++) {
								if (children.get(childIndex).getPackageName() != null && children.get(childIndex).getPackageName().equals(appKey)) {
									found = true;
									break;
								}
							}
						}
					}
				}
				if (!found) {
					for (int index = 0; index < homeItems.size(); index++) {
						if (homeItems.get(index).getPackageName() != null
								&& homeItems.get(index).getPackageName().equals(appKey)) {
							found = true;
							break;
						}
						if (homeItems.get(index).getType() != null && homeItems.get(index).getType().equals("FOLDER")) {
							List<AppItem> children = homeItems.get(index).getChildren();
							if (children != null) {
								for (int childIndex = 0; childIndex < children.size(); childIndex++) {
									if (children.get(childIndex).getPackageName() != null
											&& children.get(childIndex).getPackageName().equals(appKey)) {
										found = true;
										break;
									}
								}
							}
						}
					}
				}
				if (!found) {
					List<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
					KeyValuePair pair = new KeyValuePair();
					pair.setKey(appInfos.get(appIndex).getLabel());
					pair.setValue(appInfos.get(appIndex).getActivityName() + "##" + appInfos.get(appIndex).getPackageName());
					pairs.add(pair);
					LauncherUtils.addAppItem(remainingItems, startPosition, pairs, 0);
				}
			}
			homeItems.addAll(remainingItems);
			// number the items page by page, padding the last page to 20 slots
			int page = 1;
			int position = 1;
			int itemIndex = 0;
			int pageEnd;
			// Position keeps counting across pages, and row equals position. Example with 47
			// entries: entries 0 to 19 get page 1 and positions 1 to 20, and entries 20 to 39 get
			// page 2 and positions 21 to 40. For the third page, pageEnd 60 passes the size, so
			// entries 40 to 46 get positions 41 to 47, and 13 empty entries, positions 48 to 60,
			// bring the list to 60.
			for (; itemIndex < homeItems.size(); itemIndex = pageEnd) {
				pageEnd = itemIndex + 20;
				if (pageEnd > homeItems.size()) {
					for (; itemIndex < homeItems.size(); itemIndex++) {
						homeItems.get(itemIndex).setColumn(page);
						homeItems.get(itemIndex).setRow(position);
						homeItems.get(itemIndex).setPosition(position);
						position++;
					}
					for (int slot = homeItems.size() + 1; slot <= pageEnd; slot++) {
						AppItem appItem = new AppItem();
						appItem.setRow(position);
						appItem.setColumn(page);
						appItem.setPosition(position);
						homeItems.add(appItem);
						position++;
					}
				} else {
					for (; itemIndex < pageEnd; itemIndex++) {
						homeItems.get(itemIndex).setColumn(page);
						homeItems.get(itemIndex).setRow(position);
						homeItems.get(itemIndex).setPosition(position);
						position++;
					}
				}
				page++;
			}
			// Saved at once, so the next start takes the stored-layout path above.
			LauncherDatabase launcherDatabase = new LauncherDatabase(appContext);
			launcherDatabase.open();
			launcherDatabase.saveLayout(homeItems, bottomItems);
			launcherDatabase.close();
			return homeItems;
		}

		/**
		 * Registers this fragment as click and long-click listener on each occupied root and its
		 * edit badge, and as drag listener on each cell and on every page edge strip. Each
		 * occupied entry must have its edit badge set, as syncItemsFromViews does. Setting a
		 * listener again replaces the old one, so repeated calls after view rebuilds are harmless.
		 */
		public void attachDragListeners(List<AppItem> items) {
			for (int index = 0; index < items.size(); index++) {
				if (items.get(index).getRootLayout() != null) {
					items.get(index).getRootLayout().setOnLongClickListener(this);
					items.get(index).getRootLayout().setOnClickListener(this);
					items.get(index).getEditBadgeView().setOnClickListener(this);
				}
				if (items.get(index).getCellLayout() != null) {
					items.get(index).getCellLayout().setOnDragListener(this);
				}
			}
			if (pageDividers != null) {
				for (int index = 0; index < pageDividers.size(); index++) {
					pageDividers.get(index).setOnDragListener(this);
				}
			}
		}

    	/**
    	 * Both lists are searched in turn; a tapped view sits in only one of them, so at most one
    	 * search acts.
    	 */
    	@Override
		public void onClick(View v) {
			//if in regular mode then open application
			if (!editMode) {
				PackageManager packageManager = appContext.getPackageManager();
				handleItemClick(v, pagerItems, packageManager, "pagerList");
				handleItemClick(v, bottomItems, packageManager, "bottomList");
			} else {
				// in edit mode show the options dialog
				showFolderItemDialog(v, pagerItems, "pagerList");
				showFolderItemDialog(v, bottomItems, "bottomList");
			}
		}

    	/**
    	 * Rebuilds the hover and page-switch tasks, enters edit mode and starts a drag for the
    	 * pressed root. While a folder overlay is open, a long press only starts the shake.
    	 * Returning true consumes the long press, so no click follows.
    	 */
    	@Override
		public boolean onLongClick(View v) {
			createFolderHoverTask();
			createPageSwitchTask();
			// enter edit mode, which shakes the icons
			editMode = true;
			showItemIcons(pagerItems);
			showItemIcons(bottomItems);
			if (!folderMode) {
				startItemDrag(v, pagerItems);
				startItemDrag(v, bottomItems);
			}
			return true;
		}

    	/**
    	 * Each cell and edge strip has this listener. Returning true for every event keeps all of
    	 * them receiving this drag's events after ACTION_DRAG_STARTED.
    	 */
    	@Override
    	public boolean onDrag(View v, DragEvent event) {
    		switch (event.getAction()) {
    	    // This event is sent to every listening view, so this branch runs once per cell and
    	    // strip. Badges and shake stop, editMode turns off, and the dragged root is hidden so
    	    // only its shadow shows.
    	    case DragEvent.ACTION_DRAG_STARTED:
    	    	hideItemIcons(pagerItems);
    	    	hideItemIcons(bottomItems);

    	    	draggedView = (RelativeLayout) event.getLocalState();
    	    	if (draggedView != null) {
    	    		draggedView.setVisibility(View.INVISIBLE);
    	    	}
        	    break;

    		// Location events reach only the view under the drag. The first event after a reset
    		// records the point and posts the hover task at 150 ms and the page switch at 500 ms;
    		// the next event at another point resets to 0,0 and cancels both. So they run only if
    		// the drag holds still. Events at 40,60 then 40,60 keep them posted, while 40,60 then
    		// 41,60 cancels them, and a new rest begins with the event after that.
    		case DragEvent.ACTION_DRAG_LOCATION:
    			draggedView.setVisibility(View.INVISIBLE);
    	         //get the current finger touch coordinates
    	        int touchedX = (int) event.getX();
    	        int touchedY = (int) event.getY();
    	        if (openFolderLayout != null) {
    	        	//if drag not started then remember the touched point
    	    		if (dragStartX == 0 && dragStartY == 0) {
    	    			dragStartX = touchedX;
    		        	dragStartY = touchedY;
    		        	handler.postDelayed(dragRunnable, 150);
    		        	pageSwitchHandler.postDelayed(pageSwitchTask, 500);
    	    		}
    		        //if starting point is not equals to current dragging point
    		       if (dragStartX != touchedX || dragStartY != touchedY) {
    		       		dragStartX = 0;
    		        	dragStartY = 0;
    		        	handler.removeCallbacks(dragRunnable);
    		        	pageSwitchHandler.removeCallbacks(pageSwitchTask);
    		       }
    	    	}
    		 break;

    	    // A drop on an edge strip does nothing here, and a drop back on its own cell only
    	    // shows the icon again. Otherwise the dragged view is detached from its old cell,
    	    // unless a swap already moved it or the target holds exactly one icon. An empty target
    	    // then receives the dragged view, and an occupied target turns the drop into a folder
    	    // merge.
    	    case DragEvent.ACTION_DROP:
    	    	if (!isPageLayoutTarget()) {
    	    		if (openFolderLayout != draggedView.getParent()) {
    	    			if (savedDropTarget == null) {
    	    				// A target with one icon leaves the dragged view in its old cell for
    	    				// now; the folder branches below remove it through refreshFolderItems.
    	    				if (openFolderLayout != null && openFolderLayout.getChildCount() != 1) {
    	    					RelativeLayout parent = (RelativeLayout)draggedView.getParent();
    	    					parent.removeView(draggedView);
    	    				}
    	    			}
    	    			if (openFolderLayout != null && openFolderLayout.getChildCount() == 0) {
    	    				if(draggedView.getParent() == null) {
    	    					// The add is posted to the main-thread handler, so it happens
    	    					// after this drop event has been handled.
    	    					new Handler().post(new Runnable() {
    	    						public void run() {
    	    							openFolderLayout.addView(draggedView);
    	    						}
    	    					});
    	    				}
    	    			} else if (openFolderLayout != null && openFolderLayout.getChildCount() > 0) {
    	        			//At this time icon is hover over another icon or folder
    	        			String targetAppType = String.valueOf(openFolderLayout.getChildAt(0).getTag(R.string.APP_TYPE));
    	        			// Unboxing the IS_BOTTOM_LAYOUT tag needs the target cell to have
    	        			// passed through syncItemsFromViews. The value chooses between
    	        			// bottomItems and pagerItems for the updates below.
    	        			boolean isBottomLayout = (Boolean)openFolderLayout.getTag(R.string.IS_BOTTOM_LAYOUT);
    	        			final String draggingAppType = String.valueOf(draggedView.getTag(R.string.APP_TYPE));
    	        			// A folder is never merged: dropping a folder on a folder or on an app
    	        			// shows the nested-folder toast.
    	        			if ("FOLDER".equals(draggingAppType)) {
    	        				if ("FOLDER".equals(targetAppType)) {
    	        					Toast.makeText(appContext, appContext.getResources().getString(R.string.cannotCrateNestedFolder), Toast.LENGTH_SHORT).show();
    	        				} else if ("SIMPLE".equals(draggingAppType)) {
    	        					List<AppItem> folderItems = new ArrayList<AppItem>();
    	        					int index = 0;
    	        					int column = 1;
    	        					int position = index + 1;

    	        					AppItem appItem1 = new AppItem();
    	        					appItem1.setRow(position);
    	        					appItem1.setColumn(column);
    	        					appItem1.setPosition(position);
    	        					appItem1.setLabel(String.valueOf(openFolderLayout.getChildAt(0).getTag(R.string.APP_NAME)));
    	        					appItem1.setPackageName(String.valueOf(openFolderLayout.getChildAt(0).getTag(R.string.PACKAGE_NAME)));
    	        					appItem1.setType(String.valueOf(openFolderLayout.getChildAt(0).getTag(R.string.APP_TYPE)));
    	        					folderItems.add(appItem1);
    	        					position++;

    	        					AppItem appItem2 = new AppItem();
    	        					appItem2.setRow(position);
    	        					appItem2.setColumn(column);
    	        					appItem2.setPosition(position);
    	        					appItem2.setLabel(String.valueOf(draggedView.getTag(R.string.APP_NAME)));
    	        					appItem2.setPackageName(String.valueOf(draggedView.getTag(R.string.PACKAGE_NAME)));
    	        					appItem2.setType(String.valueOf(draggedView.getTag(R.string.APP_TYPE)));
    	        					appItem2.setChildren((List<AppItem>)draggedView.getTag(R.string.FOLDER_LIST));
    	        					folderItems.add(appItem2);
    	        					position++;

    	        					AppItem appItem3 = new AppItem();
    	        					appItem3.setRow(position);
    	        					appItem3.setColumn(column);
    	        					appItem3.setPosition(position);
    	        					folderItems.add(appItem3);
    	        					position++;

    	        					AppItem appItem4 = new AppItem();
    	        					appItem4.setRow(position);
    	        					appItem4.setColumn(column);
    	        					appItem4.setPosition(position);
    	        					folderItems.add(appItem4);
    	        					position++;

    	        					AppItem appItem5 = new AppItem();
    	        					appItem5.setRow(position);
    	        					appItem5.setColumn(column);
    	        					appItem5.setPosition(position);
    	        					folderItems.add(appItem5);
    	        					position++;

    	        					AppItem appItem6 = new AppItem();
    	        					appItem6.setRow(position);
    	        					appItem6.setColumn(column);
    	        					appItem6.setPosition(position);
    	        					folderItems.add(appItem6);
    	        					position++;

    	        					AppItem appItem7 = new AppItem();
    	        					appItem7.setRow(position);
    	        					appItem7.setColumn(column);
    	        					appItem7.setPosition(position);
    	        					folderItems.add(appItem7);
    	        					position++;

    	        					AppItem appItem8 = new AppItem();
    	        					appItem8.setRow(position);
    	        					appItem8.setColumn(column);
    	        					appItem8.setPosition(position);
    	        					folderItems.add(appItem8);
    	        					position++;

    	        					AppItem appItem9 = new AppItem();
    	        					appItem9.setRow(position);
    	        					appItem9.setColumn(column);
    	        					appItem9.setPosition(position);
    	        					folderItems.add(appItem9);

    	        					openFolderLayout.getChildAt(0).setTag(R.string.APP_TYPE, "FOLDER");
    	        					openFolderLayout.getChildAt(0).setTag(R.string.FOLDER_LIST, folderItems);
    	        					((TextView)((RelativeLayout)openFolderLayout.getChildAt(0)).getChildAt(1)).setText("");
    	        					openFolderLayout.getChildAt(0).setTag(R.string.APP_NAME, "");
    	        					refreshFolderItems(isBottomLayout);
    	        					//show edit folder view
    	        					MainActivity mainActivity = new MainActivity();
    	        					mainActivity.openFolderAnimated("createAndOpenFolder");
    	        				} else {
    	        					Toast.makeText(appContext, appContext.getResources().getString(R.string.cannotCrateNestedFolder), Toast.LENGTH_SHORT).show();
    	        				}
    	        			} else {
    	        				if ("FOLDER".equals(targetAppType)) {
    	        					//Dragged icon is a regular icon, dropped on a folder
    	        					List<AppItem> folderItems = (List<AppItem>)openFolderLayout.getChildAt(0).getTag(R.string.FOLDER_LIST);
    	        					// The dragged app goes into the first slot without a type.
    	        					// Slots created by the folder code have no type.
    	        					boolean blankFound = false;
    	        					for (int indx = 0; indx < folderItems.size(); indx++) {
    	        						if (folderItems.get(indx).getType() == null) {
    	        							folderItems.get(indx).setLabel(String.valueOf(draggedView.getTag(R.string.APP_NAME)));
    	        							folderItems.get(indx).setPackageName(String.valueOf(draggedView.getTag(R.string.PACKAGE_NAME)));
    	        							folderItems.get(indx).setType(String.valueOf(draggedView.getTag(R.string.APP_TYPE)));
    	        							blankFound = true;
    	        							break;
        	        					}
        	        				}
    	        					// When every slot was filled, addFolderSlots has added a page
    	        					// of nine first. In both cases the folder's list entry is
    	        					// updated and its icon rebuilt, and the folder stays closed.
    	        					if (blankFound) {
    	        						int position = findFolderIndex(isBottomLayout);
    	        						if (isBottomLayout) {
    	        							bottomItems.get(position).setChildren(folderItems);
    	        							bottomItems.get(position).setType("FOLDER");
    	        						} else {
    	        							pagerItems.get(position).setChildren(folderItems);
    	        							pagerItems.get(position).setType("FOLDER");
    	        						}
    	        						refreshFolderItems(isBottomLayout);
    	        					} else {
    	        						addFolderSlots(folderItems);
    	        						int position = findFolderIndex(isBottomLayout);
    	        						if (isBottomLayout) {
    	        							bottomItems.get(position).setChildren(folderItems);
    	        							bottomItems.get(position).setType("FOLDER");
    	        						} else {
    	        							pagerItems.get(position).setChildren(folderItems);
    	        							pagerItems.get(position).setType("FOLDER");
    	                      		    }
    	        						refreshFolderItems(isBottomLayout);
    	        				    }
    	        				} else {
    	        					//Dragged icon is a regular icon not a FOLDER
    	        					//this is new folder
    	        					List<AppItem> folderItems = new ArrayList<AppItem>();
    	        					int index = 0;
    	        					int column = 1;
    	        					int position = index + 1;

    	        					AppItem appItem1 = new AppItem();
    	        					appItem1.setRow(position);
    	        					appItem1.setColumn(column);
    	        					appItem1.setPosition(position);
    	        					appItem1.setLabel(String.valueOf(openFolderLayout.getChildAt(0).getTag(R.string.APP_NAME)));
    	        					appItem1.setPackageName(String.valueOf(openFolderLayout.getChildAt(0).getTag(R.string.PACKAGE_NAME)));
    	        					appItem1.setType(String.valueOf(openFolderLayout.getChildAt(0).getTag(R.string.APP_TYPE)));
    	        					folderItems.add(appItem1);
    	        					position++;

    	        					AppItem appItem2 = new AppItem();
    	        					appItem2.setRow(position);
    	        					appItem2.setColumn(column);
    	        					appItem2.setPosition(position);
    	        					appItem2.setLabel(String.valueOf(draggedView.getTag(R.string.APP_NAME)));
    	        					appItem2.setPackageName(String.valueOf(draggedView.getTag(R.string.PACKAGE_NAME)));
    	        					appItem2.setType(String.valueOf(draggedView.getTag(R.string.APP_TYPE)));
    	        					folderItems.add(appItem2);
    	        					position++;

    	        					AppItem appItem3 = new AppItem();
    	        					appItem3.setRow(position);
    	        					appItem3.setColumn(column);
    	        					appItem3.setPosition(position);
    	        					folderItems.add(appItem3);
    	        					position++;

    	        					AppItem appItem4 = new AppItem();
    	        					appItem4.setRow(position);
    	        					appItem4.setColumn(column);
    	        					appItem4.setPosition(position);
    	        					folderItems.add(appItem4);
    	        					position++;

    	        					AppItem appItem5 = new AppItem();
    	        					appItem5.setRow(position);
    	        					appItem5.setColumn(column);
    	        					appItem5.setPosition(position);
    	        					folderItems.add(appItem5);
    	        					position++;

    	        					AppItem appItem6 = new AppItem();
    	        					appItem6.setRow(position);
    	        					appItem6.setColumn(column);
    	        					appItem6.setPosition(position);
    	        					folderItems.add(appItem6);
    	        					position++;

    	        					AppItem appItem7 = new AppItem();
    	        					appItem7.setRow(position);
    	        					appItem7.setColumn(column);
    	        					appItem7.setPosition(position);
    	        					folderItems.add(appItem7);
    	        					position++;

    	        					AppItem appItem8 = new AppItem();
    	        					appItem8.setRow(position);
    	        					appItem8.setColumn(column);
    	        					appItem8.setPosition(position);
    	        					folderItems.add(appItem8);
    	        					position++;

    	        					AppItem appItem9 = new AppItem();
    	        					appItem9.setRow(position);
    	        					appItem9.setColumn(column);
    	        					appItem9.setPosition(position);
    	        					folderItems.add(appItem9);

    	        					openFolderLayout.getChildAt(0).setTag(R.string.APP_TYPE, "FOLDER");
    	        					openFolderLayout.getChildAt(0).setTag(R.string.FOLDER_LIST, folderItems);
    	        					((TextView)((RelativeLayout)openFolderLayout.getChildAt(0)).getChildAt(1)).setText("");
    	        					openFolderLayout.getChildAt(0).setTag(R.string.APP_NAME, "");

    	        					int position1 = findFolderIndex(isBottomLayout);
    	        					if (isBottomLayout) {
    	        						bottomItems.get(position1).setChildren(folderItems);
    	        						bottomItems.get(position1).setType("FOLDER");
    	        					} else {
    	        						pagerItems.get(position1).setChildren(folderItems);
    	        						pagerItems.get(position1).setType("FOLDER");
    	        					}
    	        					(isBottomLayout ? bottomItems : pagerItems).get(position1).setLabel("");
    	        					refreshFolderItems(isBottomLayout);
    	        					selectedIndex = position1;
    	        					currentListType = isBottomLayout ? "bottomList" : "pagerList";
    	        					// openFolderAnimated sets folderOpen, which makes
    	        					// ACTION_DRAG_ENDED keep selectedIndex and openFolderLayout
    	        					// for the open folder.
    	        					new MainActivity().openFolderAnimated("createAndOpenFolder");
    	        				}
    	        			}
    	    	        }
    	    			// Swap bookkeeping is cleared once the drop is settled, so a later
    	    			// ACTION_DRAG_EXITED cannot undo it.
    	    			draggedView.setVisibility(View.VISIBLE);
    	    			savedDropTarget = null;
    	    			swappedItem = null;
    	    		} else {
    	        		// Dropped on its own cell, so nothing moves.
    	        		draggedView.setVisibility(View.VISIBLE);
    	        	}
    	    		//for regular scenario
    	    		setFolderIconBackground(R.drawable.icon_round_corner);
    	    		// Cancels the pending hover and page-switch tasks so neither fires after the
    	    		// drop; the hover highlight was reset just above.
    	    		handler.removeCallbacks(dragRunnable);
    	        	pageSwitchHandler.removeCallbacks(pageSwitchTask);
    	    	}
    	    	break;

    	    // Also sent to every listening view, so this runs once per cell and strip. Whatever
    	    // happened, the dragged view is shown again, the lists are rebuilt from the views,
    	    // backgrounds and listeners are refreshed and the shake restarts.
    	    case DragEvent.ACTION_DRAG_ENDED:
    	    	draggedView.setVisibility(View.VISIBLE);
    	    	syncItemsFromViews();
    	    	refreshIconBackgrounds(pagerItems);
    	    	refreshIconBackgrounds(bottomItems);
    	    	//rebind listener when item return back on home screen
    	    	attachDragListeners(pagerItems);
    	    	attachDragListeners(bottomItems);
    	    	showItemIcons(pagerItems);
    	    	showItemIcons(bottomItems);
    	    	// -1 and null mark that no drag is in progress; a folder the drop opened keeps them.
    	    	if (!folderOpen) {
    	    		selectedIndex = -1;
    	    		openFolderLayout = null;
    	    	}
    	    	break;
    	    // Cells and edge strips both report entry, so openFolderLayout can be either;
    	    // isPageLayoutTarget tells them apart.
    	    case DragEvent.ACTION_DRAG_ENTERED:
    	    	// user entered drag container area, set open folder layout
    	        openFolderLayout = (RelativeLayout)v;
    	    	break;

    	    // Leaving a cell shows its single icon again; ACTION_DRAG_LOCATION hides the dragged
    	    // view again on its next event. If a swap emptied the cell, the swapped icon returns
    	    // to it and the dragged view returns to the cell the swapped icon was in. The
    	    // highlight is reset and pending tasks are cancelled, since the drag no longer rests
    	    // here.
    	    case DragEvent.ACTION_DRAG_EXITED:
    	    	if (openFolderLayout.getChildCount() == 1) {
    	    		RelativeLayout layout = (RelativeLayout) openFolderLayout.getChildAt(0);
    	    		layout.setVisibility(View.VISIBLE);
    	    	}
    	        //If openfolderlayout is empty then bring back the swapped icon
    	        if (openFolderLayout.getChildCount() == 0) {
    	        	if (swappedItem != null) {
    	        		RelativeLayout parentLayout = (RelativeLayout)swappedItem.getParent();
    	        		parentLayout.removeView(swappedItem);
    	        		openFolderLayout.addView(swappedItem);
    	        		swappedItem = null;
    			        if(savedDropTarget != null) {
    			            parentLayout.addView(savedDropTarget);
    			            savedDropTarget = null;
    			        }
    	        	}
    	        }
    	        //reset folder icon back to normal
    	        setFolderIconBackground(R.drawable.icon_round_corner);
    	        //remove handler resize callback
    	        handler.removeCallbacks(dragRunnable);
    	        pageSwitchHandler.removeCallbacks(pageSwitchTask);
    	    break;
    	    default:
    	    	break;
    	    }
    	    return true;
    	}

		/**
		 * Builds the control center in the layout's controlcenter view. The full-screen overlay
		 * closes when tapped outside the panel. The clickable panel over the lower half holds five
		 * tiles, a brightness row, a row of three links and a row of four shortcuts, separated by
		 * two-pixel black lines. Rows are placed at explicit y offsets built from contentWidth and
		 * unitSize. wallpaperBitmap must be set, because applyControlCenterWallpaper reads it.
		 */
		private void setupControlCenter(View rootView) {
			controlCenter = (RelativeLayout) rootView.findViewById(R.id.controlcenter);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			controlCenter.setLayoutParams(params);
			controlCenter.setVisibility(View.GONE);
			// The panel is clickable, so taps on it never reach this listener; only taps outside
			// it close the overlay.
			controlCenter.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (controlCenter != null && controlCenter.getVisibility() == View.VISIBLE) {
						((Activity)appContext).closeOptionsMenu();
						Animation anim = AnimationUtils.loadAnimation(appContext, R.anim.bottom_down);
				        controlCenter.startAnimation(anim);
				        controlCenter.setVisibility(View.GONE);
					}
				}
			});
			// The panel covers the lower half plus screenWidth / 15 and ends at the bottom edge:
			// on a 1080 x 1920 screen it is 1032 px high and starts at y 888.
			int panelTopY = (screenHeight / 2) - (screenWidth / 15);
			controlCenterPanel = new RelativeLayout(appContext);
			RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(screenWidth,(screenHeight / 2) + (screenWidth / 15));
			controlCenterPanel.setLayoutParams(panelParams);
			controlCenterPanel.setY(panelTopY);
			controlCenterPanel.setClickable(true);
			controlCenter.addView(controlCenterPanel);
			applyControlCenterWallpaper();
			RelativeLayout innerLayout = new RelativeLayout(getActivity());
			RelativeLayout.LayoutParams innerParams = new RelativeLayout.LayoutParams(screenWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
			innerParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
			innerLayout.setLayoutParams(innerParams);
			innerLayout.setBackgroundColor(Color.parseColor("#66d3d3d3"));
			controlCenterPanel.addView(innerLayout);
			RelativeLayout childLayout = new RelativeLayout(getActivity());
			RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(contentWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
			childParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
			childLayout.setLayoutParams(childParams);
			innerLayout.addView(childLayout);
			ImageView closeDrawerView = new ImageView(appContext);
			RelativeLayout.LayoutParams slidecntParams = new RelativeLayout.LayoutParams(unitSize * 15, unitSize * 9);
			slidecntParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
			slidecntParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
			closeDrawerView.setLayoutParams(slidecntParams);
			closeDrawerView.setScaleType(ImageView.ScaleType.FIT_XY);
			closeDrawerView.setImageResource(R.drawable.closedrawer);
			childLayout.addView(closeDrawerView);
			closeDrawerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					getActivity().closeOptionsMenu();
					new MainActivity().hideControlCenter();
				}
			});
			// The top row holds brightness, Bluetooth, Wi-Fi, rotation and system settings, built
			// contentWidth / 5 wide with offsets of 0 to 4 times that width. Each tile is styled
			// from the current state when built and restyled by its toggle.
			Map<String, Object> brightnessDragMap = LauncherUtils.buildDragItemViews(appContext, R.drawable.dimbright,	contentWidth / 5, unitSize, false, 0, unitSize * 7);
			RelativeLayout brightnessDrag = (RelativeLayout)brightnessDragMap.get("ITEM_DRAG");
			brightnessTileBase = (RelativeLayout)brightnessDragMap.get("ICON_BASE");
			brightnessTileIcon = (ImageView)brightnessDragMap.get("ICON");
			childLayout.addView(brightnessDrag);
			updateBrightnessTile(brightnessTileBase, brightnessTileIcon);
			brightnessDrag.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					toggleBrightness(brightnessTileBase, brightnessTileIcon);
				}
			});

			Map<String, Object> bluetoothDragMap = LauncherUtils.buildDragItemViews(appContext, R.drawable.bluetooth,	contentWidth / 5, unitSize, false, (contentWidth / 5) , unitSize * 7);
			RelativeLayout bluetoothDrag = (RelativeLayout)bluetoothDragMap.get("ITEM_DRAG");
			bluetoothTileBase = (RelativeLayout)bluetoothDragMap.get("ICON_BASE");
			bluetoothTileIcon = (ImageView)bluetoothDragMap.get("ICON");
			updateBluetoothTile(bluetoothTileBase, bluetoothTileIcon);
			childLayout.addView(bluetoothDrag);
			bluetoothDrag.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					toggleBluetooth(bluetoothTileBase, bluetoothTileIcon);
				}
			});

			Map<String, Object> wifiDragMap = LauncherUtils.buildDragItemViews(appContext, R.drawable.wifi,	contentWidth / 5, unitSize, false, (contentWidth / 5) * 2, unitSize * 7);
			RelativeLayout wifiDrag = (RelativeLayout)wifiDragMap.get("ITEM_DRAG");
			wifiTileBase = (RelativeLayout)wifiDragMap.get("ICON_BASE");
			wifiTileIcon = (ImageView)wifiDragMap.get("ICON");
			childLayout.addView(wifiDrag);
			updateWifiTile(wifiTileBase, wifiTileIcon);
			wifiDrag.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					toggleWifi(wifiTileBase, wifiTileIcon);
				}
			});

			Map<String, Object> rotationDragMap = LauncherUtils.buildDragItemViews(appContext, R.drawable.auto_rotate,	contentWidth / 5, unitSize, false, (contentWidth / 5) * 3, unitSize * 7);
			RelativeLayout rotationDrag = (RelativeLayout)rotationDragMap.get("ITEM_DRAG");
			rotationTileBase = (RelativeLayout)rotationDragMap.get("ICON_BASE");
			rotationTileIcon = (ImageView)rotationDragMap.get("ICON");
			childLayout.addView(rotationDrag);
			updateRotationTile(rotationTileBase, rotationTileIcon);
			rotationDrag.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					toggleAutoRotate(rotationTileBase, rotationTileIcon);
				}
			});

			Map<String, Object> settingsDragMap = LauncherUtils.buildDragItemViews(appContext, R.drawable.settings,	contentWidth / 5, unitSize, false, (contentWidth / 5) * 4, unitSize * 7);
			RelativeLayout settingsDrag = (RelativeLayout)settingsDragMap.get("ITEM_DRAG");
			childLayout.addView(settingsDrag);
			settingsDrag.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					// Opens the system settings screen.
					startActivityForResult(intent, 0);
				}
			});

			TextView divideView = new TextView(appContext);
			divideView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth , 2));
			innerLayout.addView(divideView);
			divideView.setBackgroundColor(Color.BLACK);
			// The first line sits under the tile row: at y 275 with contentWidth 1026 and unitSize
			// 10. The brightness row starts two pixels lower.
			divideView.setY((contentWidth / 5) + unitSize * 7);

			LinearLayout brightnessLayer = new LinearLayout(appContext);
			brightnessLayer.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, contentWidth / 6, 1));
			childLayout.addView(brightnessLayer);
			brightnessLayer.setOrientation(LinearLayout.HORIZONTAL);
			brightnessLayer.setY((contentWidth / 5) + (unitSize * 7) + 2);
			brightnessLayer.setGravity(Gravity.CENTER);
			ImageView lowBrightnessView = new ImageView(appContext);
			lowBrightnessView.setLayoutParams(new LinearLayout.LayoutParams(unitSize * 7, unitSize * 7));
			lowBrightnessView.setImageResource(R.drawable.settings);
			brightnessLayer.addView(lowBrightnessView);

			brightnessSlider = new SeekBar(appContext);
			RelativeLayout.LayoutParams slideParams = new RelativeLayout.LayoutParams(contentWidth - (contentWidth / 4), RelativeLayout.LayoutParams.WRAP_CONTENT);
			slideParams.setMargins(0, 20, 0, 0);
			brightnessSlider.setLayoutParams(slideParams);
			brightnessSlider.setPadding(20, 0, 20, 0);
			brightnessSlider.setProgressDrawable(getResources().getDrawable(R.drawable.style));
			brightnessSlider.setThumb(getResources().getDrawable(R.drawable.thumb));
			brightnessLayer.addView(brightnessSlider);
			brightnessSlider.setMinimumHeight(20);
			brightnessSlider.setMinimumWidth(20);
			brightnessSlider.setMax(255);

			ImageView highBrightnessView = new ImageView(appContext);
			highBrightnessView.setLayoutParams(new LinearLayout.LayoutParams(unitSize * 10, unitSize * 10));
			highBrightnessView.setImageResource(R.drawable.high_bright);
			brightnessLayer.addView(highBrightnessView);

			try {
				// Reads the system brightness only once write access has been recorded; otherwise
				// the slider starts from the last value kept in screenBrightness. getInt without a
				// default throws SettingNotFoundException when the setting is absent.
				if(prefs.getBoolean(PreferenceKeys.writeSettingsGrantedKey, false))
					 screenBrightness = Settings.System.getInt(appContext.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS);
			 } catch (Settings.SettingNotFoundException e) {
				 e.printStackTrace();
			 }

			 brightnessSlider.setProgress((int) screenBrightness);

			// The slider's value is written to the system only when a touch starts and when it
			// ends, not on each change, so brightness follows the slider when the finger lifts.
			// Before API 23 it writes directly. From API 23 it writes only while the write flag is
			// set, and a touch start also refreshes that flag from Settings.System.canWrite or
			// shows the permission dialog.
			brightnessSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				int brightness = 0;

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// onProgressChanged also fires for setProgress calls, so this field tracks the
					// slider's value whatever set it.
					brightness = progress;
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		              boolean settingsCanWrite = Settings.System.canWrite(appContext);
		                if (settingsCanWrite) {
		                	prefs.edit().putBoolean(PreferenceKeys.writeSettingsGrantedKey, true).apply();
		                } else {
		                	showPermissionDialog();
		                }
			           if(prefs.getBoolean(PreferenceKeys.writeSettingsGrantedKey, false)) {
			    			Settings.System.putInt(appContext.getContentResolver(),
			    						Settings.System.SCREEN_BRIGHTNESS, brightness);
			    		}
		            } else {
		            	 Settings.System.putInt(appContext.getContentResolver(),
								Settings.System.SCREEN_BRIGHTNESS, brightness);
					}
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if(prefs.getBoolean(PreferenceKeys.writeSettingsGrantedKey, false)) {
							Settings.System.putInt(appContext.getContentResolver(),
										Settings.System.SCREEN_BRIGHTNESS, brightness);
						}
		            } else {
		            	Settings.System.putInt(appContext.getContentResolver(),
								Settings.System.SCREEN_BRIGHTNESS, brightness);
					}
				}
			});

			TextView divideViewTwo = new TextView(appContext);
			divideViewTwo.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth , 2));
			innerLayout.addView(divideViewTwo);
			divideViewTwo.setBackgroundColor(Color.BLACK);
			// Second line, under the brightness row: y 446 in the same example.
			divideViewTwo.setY((contentWidth / 5) + (unitSize * 7) + (contentWidth / 6));

			RelativeLayout linksLayer = new RelativeLayout(appContext);
			linksLayer.setLayoutParams(new RelativeLayout.LayoutParams(contentWidth, (contentWidth / 6)));
			childLayout.addView(linksLayer);
			// Links row: three thirds of contentWidth, separated by two-pixel strips.
			linksLayer.setY((contentWidth / 5) + (unitSize * 7) + (contentWidth / 6) + 2);
			LinearLayout removeAdsCntLayer = new LinearLayout(appContext);
			removeAdsCntLayer.setLayoutParams(new LinearLayout.LayoutParams(contentWidth / 3, (contentWidth / 6)));
			linksLayer.addView(removeAdsCntLayer);
			removeAdsCntLayer.setOrientation(LinearLayout.HORIZONTAL);
			removeAdsCntLayer.setGravity(Gravity.CENTER);
			removeAdsCntLayer.setX(0);
			removeAdsCntLayer.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
 		                // Opens a market details page; any failure to start it, such as no app
 		                // handling the URI, is ignored.
 		                appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ilauncher.lw.com.ilauncher7pro")));
 		            } catch (Exception e) {
 		            }
				}
			});
			ImageView removeAdsView = new ImageView(appContext);
			removeAdsView.setLayoutParams(new LinearLayout.LayoutParams(unitSize * 10, unitSize * 10));
			removeAdsView.setImageResource(R.drawable.delete);
			removeAdsCntLayer.addView(removeAdsView);
			TextView removeAdsTextView = new TextView(appContext);
			removeAdsTextView.setText(appContext.getResources().getString(R.string.removeAds));
			removeAdsTextView.setTextColor(Color.BLACK);
			removeAdsCntLayer.addView(removeAdsTextView);

			TextView divideViewThree = new TextView(appContext);
			divideViewThree.setLayoutParams(new RelativeLayout.LayoutParams(2, contentWidth / 6));
			linksLayer.addView(divideViewThree);
			divideViewThree.setBackgroundColor(Color.BLACK);
			divideViewThree.setX(contentWidth / 3);

			LinearLayout rateCntLayer = new LinearLayout(appContext);
			rateCntLayer.setLayoutParams(new LinearLayout.LayoutParams(contentWidth / 3 - 2, (contentWidth / 6)));
			linksLayer.addView(rateCntLayer);
			rateCntLayer.setOrientation(LinearLayout.HORIZONTAL);
			rateCntLayer.setGravity(Gravity.CENTER);
			rateCntLayer.setX((contentWidth / 3) + 2);
			rateCntLayer.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
 		                appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ilauncher.lw.com.ilauncher7")));
 		            } catch (Exception e) {
 		            }
				}
			});
			ImageView rateUsImageView = new ImageView(appContext);
			rateUsImageView.setLayoutParams(new LinearLayout.LayoutParams(unitSize * 10, unitSize * 10));
			rateUsImageView.setImageResource(R.drawable.rateus);
			rateCntLayer.addView(rateUsImageView);
			TextView rateUsTextView = new TextView(appContext);
			rateUsTextView.setText(appContext.getResources().getString(R.string.rateUs));
			rateUsTextView.setTextColor(Color.BLACK);
			rateCntLayer.addView(rateUsTextView);

			TextView divideViewFour = new TextView(appContext);
			divideViewFour.setLayoutParams(new RelativeLayout.LayoutParams(2, contentWidth / 6));
			linksLayer.addView(divideViewFour);
			divideViewFour.setBackgroundColor(Color.BLACK);
			divideViewFour.setX((contentWidth / 3) * 2);

			LinearLayout settingsCntLayer = new LinearLayout(appContext);
			settingsCntLayer.setLayoutParams(new LinearLayout.LayoutParams(contentWidth / 3 - 2, (contentWidth / 6)));
			linksLayer.addView(settingsCntLayer);
			settingsCntLayer.setOrientation(LinearLayout.HORIZONTAL);
			settingsCntLayer.setGravity(Gravity.CENTER);
			settingsCntLayer.setX((contentWidth / 3) * 2 + 2);
			settingsCntLayer.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(appContext, SettingsActivity.class);
				    startActivity(intent);
				}
			});
			ImageView settingsView = new ImageView(appContext);
			settingsView.setLayoutParams(new LinearLayout.LayoutParams(unitSize * 10, unitSize * 10));
			settingsView.setImageResource(R.drawable.settings);
			settingsCntLayer.addView(settingsView);
			TextView settingsTextView = new TextView(appContext);
			settingsTextView.setText(appContext.getResources().getString(R.string.settings));
			settingsTextView.setTextColor(Color.BLACK);
			settingsCntLayer.addView(settingsTextView);
			TextView divideViewFive = new TextView(appContext);
			divideViewFive.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth , 2));
			innerLayout.addView(divideViewFive);
			divideViewFive.setBackgroundColor(Color.BLACK);
			divideViewFive.setY((contentWidth / 5) + (unitSize * 7) + (contentWidth / 6) * 2 + 2);

			// Top of the shortcut row, under three rows and four pixels of lines: 621 px in the
			// running example. Its four slots, built contentWidth / 4 wide, open the drawer, the
			// camera, the wallpaper screen and the alarm.
			int height = (contentWidth / 5) + (unitSize * 7) + (contentWidth / 6) * 2 + 4;
			RelativeLayout drawerCnt = LauncherUtils.buildEmptySlotLayout(appContext, R.drawable.list, contentWidth / 4, unitSize, 0 , height);
			childLayout.addView(drawerCnt);
			drawerCnt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(drawerLayout!=null) drawerLayout.openDrawer(Gravity.LEFT);
				}
			});

			RelativeLayout quickCameraCnt = LauncherUtils.buildEmptySlotLayout(appContext, R.drawable.camera, contentWidth / 4, unitSize, contentWidth / 4 , height);
			childLayout.addView(quickCameraCnt);
			quickCameraCnt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// If no camera app handles the intent, startActivityForResult throws and a
						// toast is shown instead.
						Intent iCam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						startActivityForResult(iCam,1);
					}catch (Exception e) {
						Toast.makeText(appContext,appContext.getResources().getString(R.string.unableToFindCamera ),Toast.LENGTH_SHORT).show();
					}
				}
			});
			RelativeLayout wallpaperCnt = LauncherUtils.buildEmptySlotLayout(appContext, R.drawable.app_wallpaper, contentWidth / 4, unitSize, (contentWidth / 4) * 2 , height);
			childLayout.addView(wallpaperCnt);
			wallpaperCnt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), SetWallPaper.class);
					startActivity(intent);
				}
			});
			RelativeLayout alarmCnt = LauncherUtils.buildEmptySlotLayout(appContext, R.drawable.clock, contentWidth / 4, unitSize, (contentWidth / 4) * 3 , height);
			childLayout.addView(alarmCnt);
			alarmCnt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						Intent iAlarm = new Intent(AlarmClock.ACTION_SET_ALARM);
						startActivity(iAlarm);
					} catch (Exception e) {
						Toast.makeText(appContext,appContext.getResources().getString(R.string.unableToFindAlarm ), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

    	@Override
    	@SuppressLint("ClickableViewAccessibility")
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Builds the home screen. The dock is loaded before loadHomeItems, which checks the
			// dock for apps already placed, and sizes come from the display. Then the dock, the
			// widget page, one page per 20 grid entries and the control center are built, the
			// lists are synced and listeners attached. Any exception first resets the stored
			// layout through restoreDefaults and is then rethrown.
			View rootView = inflater.inflate(R.layout.fragment_main, container,	false);
			// appContext is replaced by this fragment's activity here, and later code casts it to
			// MainActivity and Activity.
			FragmentActivity fragmentActivity = (FragmentActivity) (appContext = getActivity());

			try {
				bottomItems = LauncherUtils.loadDefaultApps(fragmentActivity);
				pagerItems = loadHomeItems();
				Display display = getActivity().getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				screenWidth = size.x;
				screenHeight = size.y;
				// Worked sizes for 1080 x 1920: contentWidth 1026, iconWidth 256, unitSize 10,
				// bottomHeight 360 - 30 = 330 and indicatorHeight 38. pageHeight is 1920 - 38 -
				// 330 - 38 = 1514, less 1514 / 40 = 37, which gives 1477. rowGap is (1477 - 1280)
				// / 5 = 39, and widgetHeight is 295.
				contentWidth = screenWidth - (screenWidth / 20);
				iconWidth = contentWidth / 4;
				iconHeight = contentWidth / 4;
				unitSize = contentWidth / 100;
				bottomHeight = (screenWidth / 3) - (unitSize * 3);
				indicatorHeight = screenWidth / 28;
				pageHeight = screenHeight - indicatorHeight - bottomHeight - indicatorHeight;
				pageHeight = pageHeight - (pageHeight / 40);
				rowGap = (pageHeight - (iconWidth * 5)) / 5;
				widgetHeight = pageHeight / 5;

				viewPager = (ViewPager) rootView.findViewById(R.id.pager);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pageHeight);
				viewPager.setLayoutParams(params);

				bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottomlayout);
				bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bottomHeight));

				// Dock grid built from bottomItems, starting at entry 0.
				bottomLayout.addView(AppGrid.buildGrid(getActivity(), 0, contentWidth, pageHeight, iconWidth, iconHeight, bottomItems, rowGap, false,1, 4, false, true));

				ImageView settingsView = (ImageView) rootView.findViewById(R.id.bottonOptionClick);
				LinearLayout.LayoutParams settingsParams = new LinearLayout.LayoutParams(indicatorHeight * 4, indicatorHeight);
				settingsView.setLayoutParams(settingsParams);
				settingsView.setScaleType(ImageView.ScaleType.FIT_XY);
				settingsView.setImageResource(R.drawable.arrow_up);

				// Each time the widget page is selected, the first favourites widget is rebuilt if
				// contacts permission was recorded. The first recent-apps widget is rebuilt from a
				// fresh database read. Each is replaced at the same index.
				viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						if (position == 0 && widgetContainer != null) {
							if (prefs.getBoolean(PreferenceKeys.contactsPermissionKey, false)) {
								for (int index = 0; index < widgetContainer.getChildCount(); index++) {
									String tag = String.valueOf(widgetContainer.getChildAt(index).getTag(R.string.TAG_WIDGET_ID));
									// Matches WIDGET_TYPE_FAVOURITES, which is stored as an Integer
									// tag.
									if (tag != null && tag.equals("1")) {
										LinearLayout favouriteCntLayer = new FavouriteContactsWidget().createFavouritesView(appContext, screenWidth, widgetHeight, "#FFFFFFFF");
										favouriteCntLayer.setTag(R.string.TAG_WIDGET_ID, WIDGET_TYPE_FAVOURITES);
										widgetContainer.removeView(widgetContainer.getChildAt(index));
										widgetContainer.addView(favouriteCntLayer,index);
										break;
									}
								}
							}

							for (int index = 0; index < widgetContainer.getChildCount(); index++) {
								String tag = String.valueOf(widgetContainer.getChildAt(index).getTag(R.string.TAG_WIDGET_ID));
								// Recent-apps widgets carry the Integer 2, so their tag text is
								// "2".
								if (tag != null && tag.equals("2")) {
									LauncherDatabase database = new LauncherDatabase(activity);
									database.open();
									recentApps = database.getRecentApps();
									database.close();
									LinearLayout shortcutCntLayer = new RecentAppsWidget().createRecentAppsView(appContext, screenWidth, widgetHeight, "#FFFFFFFF", recentApps);
									shortcutCntLayer.setTag(R.string.TAG_WIDGET_ID, WIDGET_TYPE_RECENT_APPS);
									widgetContainer.removeView(widgetContainer.getChildAt(index));
									widgetContainer.addView(shortcutCntLayer,index);
									break;
								}
							}
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}

				});

				// Raises the control center and restyles the tiles and the slider from the current
				// system state. onTouch runs for every event of a gesture, not only the first, and
				// returning false leaves the event unconsumed.
				settingsView.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View arg0, MotionEvent arg1) {
						Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_up);
						controlCenter.startAnimation(anim);
				        controlCenter.setVisibility(View.VISIBLE);
				        arg0.clearAnimation();
				        if (brightnessTileBase != null && brightnessTileIcon != null) {
				        	updateBrightnessTile(brightnessTileBase, brightnessTileIcon);
				        }
				        if (bluetoothTileBase != null && bluetoothTileIcon != null) {
				        	updateBluetoothTile(bluetoothTileBase, bluetoothTileIcon);
				        }
				        if (wifiTileBase != null && wifiTileIcon != null) {
				        	updateWifiTile(wifiTileBase, wifiTileIcon);
				        }
				        if (rotationTileBase != null && rotationTileIcon != null) {
				        	updateRotationTile(rotationTileBase, rotationTileIcon);
				        }
					    if (brightnessSlider != null) {
					    	syncBrightnessSlider();
					    }

						return false;
					}
				});

				Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.bouncing);
				settingsView.startAnimation(anim);

				CirclePageIndicator titles = (CirclePageIndicator) rootView.findViewById(R.id.titles);

				titles.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, indicatorHeight));
				// Touching the page indicator does the same, without stopping the arrow's
				// animation.
				titles.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View arg0, MotionEvent arg1) {
						Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_up);
						controlCenter.startAnimation(anim);
				        controlCenter.setVisibility(View.VISIBLE);
				        if (brightnessTileBase != null && brightnessTileIcon != null) {
				        	updateBrightnessTile(brightnessTileBase, brightnessTileIcon);
				        }
				        if (bluetoothTileBase != null && bluetoothTileIcon != null) {
				        	updateBluetoothTile(bluetoothTileBase, bluetoothTileIcon);
				        }
				        if (wifiTileBase != null && wifiTileIcon != null) {
				        	updateWifiTile(wifiTileBase, wifiTileIcon);
				        }
				        if (rotationTileBase != null && rotationTileIcon != null) {
				        	updateRotationTile(rotationTileBase, rotationTileIcon);
				        }
					    if (brightnessSlider != null) {
					    	syncBrightnessSlider();
					    }
						return false;
					}
				});

				// The adapter gets the widget page at position 0 first; app pages follow from
				// position 1.
				pagerAdapter = new PageAdapter();
				viewPager.setAdapter(pagerAdapter);
				pagerContainer = new RelativeLayout(appContext);
				RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pageHeight);
				pagerContainer.setLayoutParams(pagerParams);
				RelativeLayout adContainer = new RelativeLayout(appContext);
				RelativeLayout.LayoutParams adContainerParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				adContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				adContainer.setLayoutParams(adContainerParams);
				adContainer.setId(R.id.id_adv);
				pagerContainer.addView(adContainer);
				// A banner ad request is loaded into the top container, and the scroll view below
				// it is placed under that container's id.
				AdView adView = new AdView(appContext);
				adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				adView.setAdSize(AdSize.BANNER);
				adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
				adContainer.addView(adView);
				ScrollView scroller = new ScrollView(appContext);
				RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				scrollParams.addRule(RelativeLayout.BELOW, adContainer.getId());
				scroller.setLayoutParams(scrollParams);
				scroller.setVerticalScrollBarEnabled(false);
				pagerContainer.addView(scroller);
				LinearLayout scrollViewContainer = new LinearLayout(appContext);
				LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, pageHeight);
				scrollViewContainer.setLayoutParams(containerParams);
				scrollViewContainer.setOrientation(LinearLayout.VERTICAL);
				scroller.addView(scrollViewContainer);

				widgetContainer = new LinearLayout(appContext);
				LinearLayout.LayoutParams widgetParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				widgetContainer.setLayoutParams(widgetParams);
				widgetContainer.setOrientation(LinearLayout.VERTICAL);
				scrollViewContainer.addView(widgetContainer);
				// The day and date header is the first widget row, ahead of the saved widgets.
				widgetContainer.addView(createClockLayout());

				// Fills savedWidgets and recentApps, which the loop below and
				// addRecentAppsWidget read.
				loadWidgetData(appContext);

				// Saved widgets are appended in stored order; a code that matches no type adds
				// nothing.
				if (savedWidgets.size() > 0) {
		    		for (int index = 0; index < savedWidgets.size(); index++) {
		    			if (savedWidgets.get(index).getValue() == WIDGET_TYPE_FAVOURITES) {
		    				addFavouritesWidget();
		    			} else if (savedWidgets.get(index).getValue() == WIDGET_TYPE_RECENT_APPS) {
		    				addRecentAppsWidget();
		    			} else if (savedWidgets.get(index).getValue() == WIDGET_TYPE_DIGITAL_CLOCK) {
		    				addDigitalClockWidget();
		    			} else if (savedWidgets.get(index).getValue() == WIDGET_TYPE_ANALOG_CLOCK) {
		    				addAnalogClockWidget();
		    			} else if (savedWidgets.get(index).getValue() == WIDGET_TYPE_NOTES) {
		    				addNotesWidget();
		    			}
		    		}
		    	}

				LinearLayout bottomCnt = new LinearLayout(appContext);
				bottomCnt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, widgetHeight));
				bottomCnt.setOrientation(LinearLayout.VERTICAL);
				scrollViewContainer.addView(bottomCnt);
				LinearLayout editIconLayout = new LinearLayout(appContext);
				LinearLayout.LayoutParams editContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, widgetHeight);
				editContainerParams.setMargins(10, 10, 10, 10);
				editIconLayout.setLayoutParams(editContainerParams);
				editIconLayout.setOrientation(LinearLayout.VERTICAL);
				editIconLayout.setGravity(Gravity.CENTER);
				bottomCnt.addView(editIconLayout);
				LinearLayout editCntLayer = new LinearLayout(appContext);
				editCntLayer.setLayoutParams(new LinearLayout.LayoutParams(widgetHeight / 2, widgetHeight / 2));
				editCntLayer.setOrientation(LinearLayout.VERTICAL);
				editCntLayer.setGravity(Gravity.CENTER);
				editCntLayer.setPadding(5, 5, 5, 5);
				editCntLayer.setBackgroundResource(R.drawable.round_corner_black);
				editIconLayout.addView(editCntLayer);
				TextView editView = new TextView(appContext);
				editView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, widgetHeight / 2));
				editView.setTextColor(Color.WHITE);
				editView.setText(appContext.getResources().getString(R.string.edit));
				editView.setGravity(Gravity.CENTER);
				editView.setTextSize(16);
				editCntLayer.addView(editView);
				editView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent iList = new Intent(appContext, AllWidgetList.class);
						startActivity(iList);
					}
				});
				TextView addMoreTitle = new TextView(activity);
				addMoreTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, widgetHeight / 2));
				addMoreTitle.setText(activity.getResources().getString(R.string.addMoreWidget));
				addMoreTitle.setPadding(5, 5, 5, 5);
				addMoreTitle.setGravity(Gravity.TOP);
				addMoreTitle.setTextColor(Color.WHITE);
				addMoreTitle.setTextSize(12);
				editIconLayout.addView(addMoreTitle);
				pagerAdapter.addPage(pagerContainer, 0);
				int iconNumber = 0;
				pageDividers = new ArrayList<RelativeLayout>();
				// One page per 20 entries, each with a left and a right strip screenWidth / 40
				// wide. With 60 entries, pages start at entries 0, 20 and 40, take adapter
				// positions 1, 2 and 3, and their strips take indices 0 to 5 in pageDividers. On a
				// 1080 px screen the right strip sits at 27 + 1026 = 1053 and ends at the screen
				// edge.
				for (int counter = 0; counter < pagerItems.size(); counter = counter + 20) {
					RelativeLayout containerLayout = new RelativeLayout(appContext);
					containerLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, pageHeight));
					RelativeLayout dividerForLeft = new RelativeLayout(appContext);
					dividerForLeft.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth / 40, pageHeight));
					dividerForLeft.setX(0);
					containerLayout.addView(dividerForLeft);
					dividerForLeft.setOnDragListener(this);
					pageDividers.add(dividerForLeft);

					RelativeLayout dividerForRight = new RelativeLayout(appContext);
					dividerForRight.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth / 40, pageHeight));
					dividerForRight.setX((screenWidth / 40) + contentWidth);
					containerLayout.addView(dividerForRight);
					dividerForRight.setOnDragListener(this);
					pageDividers.add(dividerForRight);

					containerLayout.addView(AppGrid.buildGrid(getActivity(), counter, contentWidth, pageHeight, iconWidth, iconHeight, pagerItems, rowGap, false,5, 4, false, false));
					pagerAdapter.addPage(containerLayout, iconNumber + 1);
					iconNumber++;
				}

				// Must follow the grid construction, because it reads the cell views the grids
				// above created.
				syncItemsFromViews();
				this.attachDragListeners(pagerItems);
				this.attachDragListeners(bottomItems);

				pagerAdapter.notifyDataSetChanged();
				// Opens on the first app page rather than the widget page.
				viewPager.setCurrentItem(1);
				// The dock's blurred background needs bottomLayout and bottomHeight from above;
				// setupControlCenter likewise needs wallpaperBitmap from onCreate.
				applyBottomWallpaper(wallpaperBitmap);
				setupControlCenter(rootView);
				// A swipe up anywhere on the home view raises the control center; unlike the
				// arrow, it does not restyle the tiles.
				rootView.setOnTouchListener(new SwipeTouchListener(getActivity()) {
					@Override
					public void onSwipeUp() {
						Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_up);
						controlCenter.startAnimation(anim);
				        controlCenter.setVisibility(View.VISIBLE);
					}
				});

				titles.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						// In edit mode, changing page restarts the shake on every cell.
						if (editMode) {
							showItemIcons(pagerItems);
							showItemIcons(bottomItems);
						}
					}
				});

				titles.setViewPager(viewPager);

			} catch (Exception e) {
				LauncherDatabase database = new LauncherDatabase(appContext);
				database.open();
				database.restoreDefaults();
				database.close();
				throw e;
			}

			if (NavigationDrawerFragment.searchField != null) NavigationDrawerFragment.searchField.setHint(getContext().getResources().getString(R.string.search));

			return rootView;
		}

	}

	/**
	 * Each add method builds a widget, tags it with its type code and appends it to the end of the
	 * widget column. It needs widgetContainer and widgetHeight from onCreateView.
	 */
	private static void addAnalogClockWidget() {
		LinearLayout analogClockLayout = AnalogClockWidget.create(appContext, screenWidth, widgetHeight, "#FFFFFFFF");
		analogClockLayout.setTag(R.string.TAG_WIDGET_ID, WIDGET_TYPE_ANALOG_CLOCK);
		widgetContainer.addView(analogClockLayout);
	}

	/**
	 * Header row with the full weekday name above the day of month and full month name,
	 * right-aligned and formatted in the default locale. The text is set once, when the row is
	 * built.
	 */
	public static LinearLayout createClockLayout() {
		LinearLayout linearLayout = new LinearLayout(appContext);
		LinearLayout.LayoutParams clockLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		clockLayoutParams.setMargins(10, 20, 10, 10);
		linearLayout.setLayoutParams(clockLayoutParams);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.END);
		TextView dayOfWeek = new TextView(appContext);
		LinearLayout.LayoutParams dayParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, widgetHeight / 2);
		dayParams.setMargins(0, 0, 20, 0);
		dayOfWeek.setLayoutParams(dayParams);
		dayOfWeek.setTextSize(28);
		dayOfWeek.setGravity(Gravity.BOTTOM);
		dayOfWeek.setTextColor(Color.WHITE);
		Calendar calendar = Calendar.getInstance();
	      SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE");
	      dayOfWeek.setText(simpleDateformat.format(calendar.getTime()));
		linearLayout.addView(dayOfWeek);
		TextView dateView = new TextView(appContext);
		LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, widgetHeight / 2);
		dateParams.setMargins(0, 0, 20, 0);
		dateView.setLayoutParams(dateParams);
		dateView.setTextSize(28);
		dateView.setGravity(Gravity.TOP);
		dateView.setTextColor(Color.WHITE);
		linearLayout.addView(dateView);
	    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM");
	    dateView.setText( dateFormat.format(calendar.getTime()));
		return linearLayout;
	}

	private static void addDigitalClockWidget() {
		LinearLayout digitalClockLayout = DigitalClockWidget.create(appContext, screenWidth, widgetHeight, "#FFFFFFFF");
		digitalClockLayout.setTag(R.string.TAG_WIDGET_ID, WIDGET_TYPE_DIGITAL_CLOCK);
		widgetContainer.addView(digitalClockLayout);
	}

	private static void addFavouritesWidget() {
		LinearLayout favouriteCntLayer = new FavouriteContactsWidget().createFavouritesView(appContext, screenWidth, widgetHeight, "#FFFFFFFF");
		favouriteCntLayer.setTag(R.string.TAG_WIDGET_ID, WIDGET_TYPE_FAVOURITES);
		widgetContainer.addView(favouriteCntLayer);
	}

	private static void addNotesWidget() {
		LinearLayout notesLayout = NotesWidget.createNotesView(appContext, widgetHeight, "#FFFFFFFF");
		notesLayout.setTag(R.string.TAG_WIDGET_ID, WIDGET_TYPE_NOTES);
		widgetContainer.addView(notesLayout);
	}

	private static void addRecentAppsWidget() {
		LinearLayout recentAppsLayout = new RecentAppsWidget().createRecentAppsView(appContext, screenWidth, widgetHeight, "#FFFFFFFF", recentApps);
		recentAppsLayout.setTag(R.string.TAG_WIDGET_ID, WIDGET_TYPE_RECENT_APPS);
		widgetContainer.addView(recentAppsLayout);
	}

	/**
	 * One database session reads recent apps, notes and the widget list.
	 */
	private static void loadWidgetData(Context context) {
		LauncherDatabase database = new LauncherDatabase(context);
		database.open();
		recentApps = database.getRecentApps();
		savedNotes = database.getSavedNotes();
		savedWidgets = database.getWidgets();
		database.close();
	}

	private static void applyTileStyle(RelativeLayout tileBase, ImageView tileIcon, int backgroundRes, int iconRes) {
		tileBase.setBackgroundResource(backgroundRes);
		tileIcon.setImageResource(iconRes);
	}

	/**
	 * Treats brightness as two states. Above 10 counts as normal, with the slider at 255 and a
	 * black tile; 10 or below counts as dimmed, with the slider at 10 and a white tile. Without
	 * the write flag nothing is read or restyled. The touch handlers call syncBrightnessSlider
	 * afterwards, which sets the slider to the actual value.
	 */
	private static void updateBrightnessTile(RelativeLayout tileBase, ImageView tileIcon) {
		if(prefs.getBoolean(PreferenceKeys.writeSettingsGrantedKey, false)) {
	        int curBrightnessValue = Settings.System.getInt(
	             appContext.getContentResolver(),
	              Settings.System.SCREEN_BRIGHTNESS, 0);
	        if (curBrightnessValue > 10) {
	        	if (brightnessSlider != null)
	        	brightnessSlider.setProgress(255);
	        	applyTileStyle(tileBase, tileIcon, R.drawable.circle_black_corner, R.drawable.dimbright);
	        } else {
	        	if (brightnessSlider != null)
	        	brightnessSlider.setProgress(10);
	        	applyTileStyle(tileBase, tileIcon, R.drawable.circle_white_corner, R.drawable.dimbright_white);
	        }
		}
	}

	/**
	 * A white tile means on. A device without a Bluetooth adapter keeps the tile as it is.
	 */
	private static void updateBluetoothTile(RelativeLayout tileBase, ImageView tileIcon) {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter != null) {
			if (mBluetoothAdapter.isEnabled()) {
				applyTileStyle(tileBase, tileIcon, R.drawable.circle_white_corner, R.drawable.bluethooth_white);
			} else {
				applyTileStyle(tileBase, tileIcon, R.drawable.circle_black_corner, R.drawable.bluetooth);
			}
		}
	}

	/**
	 * Same styling for Wi-Fi; a null WifiManager keeps the tile as it is.
	 */
	private static void updateWifiTile(RelativeLayout tileBase, ImageView tileIcon) {
		WifiManager mainWifi = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
		if (mainWifi != null) {
			if (mainWifi.isWifiEnabled()) {
				applyTileStyle(tileBase, tileIcon, R.drawable.circle_white_corner, R.drawable.wifi_white);
			} else {
				applyTileStyle(tileBase, tileIcon, R.drawable.circle_black_corner, R.drawable.wifi);
			}
		}
	}

	/**
	 * ACCELEROMETER_ROTATION is 1 when auto-rotate is on. The setting is read only once the write
	 * flag is recorded.
	 */
	private static void updateRotationTile(RelativeLayout tileBase, ImageView tileIcon) {
		if(prefs.getBoolean(PreferenceKeys.writeSettingsGrantedKey, false)) {
	        int isAutoRotate = Settings.System.getInt(
	        		appContext.getContentResolver(),
	              Settings.System.ACCELEROMETER_ROTATION, 0);
	        if (isAutoRotate == 1) {
	        	applyTileStyle(tileBase, tileIcon, R.drawable.circle_white_corner, R.drawable.auto_rotate_white);
	        } else {
	        	applyTileStyle(tileBase, tileIcon, R.drawable.circle_black_corner, R.drawable.auto_rotate);
	        }
		}
	}

	/**
	 * Switches between the two brightness levels of updateBrightnessTile: any value above 10 drops
	 * to 10 and anything else rises to 255, so 128 becomes 10 and 10 becomes 255. Without the
	 * write flag, from API 23 a tap only records canWrite or opens the permission dialog, and the
	 * brightness changes on a later tap.
	 */
	private static void toggleBrightness(RelativeLayout tileBase, ImageView tileIcon) {
		if(prefs.getBoolean(PreferenceKeys.writeSettingsGrantedKey, false)) {
	        int curBrightnessValue = Settings.System.getInt(
	             appContext.getContentResolver(),
	              Settings.System.SCREEN_BRIGHTNESS, 0);
	        if (curBrightnessValue > 10) {
	        	Settings.System.putInt(  appContext.getContentResolver(),
		                  Settings.System.SCREEN_BRIGHTNESS, 10);
	        	Toast.makeText(appContext,appContext.getResources().getString(R.string.brightnessDim ), Toast.LENGTH_SHORT).show();
	        	if (brightnessSlider != null)
	        	brightnessSlider.setProgress(10);
	        	applyTileStyle(tileBase, tileIcon, R.drawable.circle_white_corner, R.drawable.dimbright_white);
	        } else {
	        	Settings.System.putInt(  appContext.getContentResolver(),
		                  Settings.System.SCREEN_BRIGHTNESS, 255);
	        	Toast.makeText(appContext,appContext.getResources().getString(R.string.brightnessDimDisable ), Toast.LENGTH_SHORT).show();
	        	if (brightnessSlider != null)
	        	brightnessSlider.setProgress(255);
	        	applyTileStyle(tileBase, tileIcon, R.drawable.circle_black_corner, R.drawable.dimbright);
	        }
		} else {
			  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	              boolean settingsCanWrite = Settings.System.canWrite(appContext);
	                if (settingsCanWrite) {
	                	prefs.edit().putBoolean(PreferenceKeys.writeSettingsGrantedKey, true).apply();
	                } else {
	                	showPermissionDialog();
	                }
			  }
		  }
	}

	/**
	 * Flips ACCELEROMETER_ROTATION between 1 and 0, with the same write-flag handling as
	 * toggleBrightness.
	 */
	private static void toggleAutoRotate(RelativeLayout tileBase, ImageView tileIcon) {
		if(prefs.getBoolean(PreferenceKeys.writeSettingsGrantedKey, false)) {
	        int isAutoRotate = Settings.System.getInt(
	        		appContext.getContentResolver(),
	              Settings.System.ACCELEROMETER_ROTATION, 0);
	        if (isAutoRotate == 1) {
	        	Settings.System.putInt(  appContext.getContentResolver(),
	                  Settings.System.ACCELEROMETER_ROTATION, 0);
	        	Toast.makeText(appContext,appContext.getResources().getString(R.string.rotationOff ), Toast.LENGTH_SHORT).show();
	        	applyTileStyle(tileBase, tileIcon, R.drawable.circle_black_corner, R.drawable.auto_rotate);
	        } else {
	        	Settings.System.putInt(  appContext.getContentResolver(),
	                  Settings.System.ACCELEROMETER_ROTATION, 1);
	        	Toast.makeText(appContext,appContext.getResources().getString(R.string.rotationOn ), Toast.LENGTH_SHORT).show();
	        	applyTileStyle(tileBase, tileIcon, R.drawable.circle_white_corner, R.drawable.auto_rotate_white);
	        }
      } else {
		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              boolean settingsCanWrite = Settings.System.canWrite(appContext);
                if (settingsCanWrite) {
                	prefs.edit().putBoolean(PreferenceKeys.writeSettingsGrantedKey, true).apply();
                } else {
                	showPermissionDialog();
                }
		  }
	  }
	}

	/**
	 * enable and disable only start the change, so the tile shows the requested state before the
	 * adapter reaches it.
	 */
	private static void toggleBluetooth(RelativeLayout tileBase, ImageView tileIcon) {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (mBluetoothAdapter != null) {
			if (mBluetoothAdapter.isEnabled()) {
				mBluetoothAdapter.disable();
				Toast.makeText(appContext, appContext.getResources().getString(R.string.bluetoothDisable ),
						Toast.LENGTH_SHORT).show();
				applyTileStyle(tileBase, tileIcon, R.drawable.circle_black_corner, R.drawable.bluetooth);
			} else {
				mBluetoothAdapter.enable();
				Toast.makeText(appContext, appContext.getResources().getString(R.string.bluetoothEnable ),
						Toast.LENGTH_SHORT).show();
				applyTileStyle(tileBase, tileIcon, R.drawable.circle_white_corner, R.drawable.bluethooth_white);
			}
		}
	}

	/**
	 * Moves the slider to the system brightness when write access is recorded, and otherwise to
	 * the last value in screenBrightness. Callers check brightnessSlider for null first.
	 */
	private static void syncBrightnessSlider() {
		try {
			if(prefs.getBoolean(PreferenceKeys.writeSettingsGrantedKey, false))
				 screenBrightness = Settings.System.getInt(appContext.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS);
		 } catch (Settings.SettingNotFoundException e) {
			 e.printStackTrace();
		 }
		brightnessSlider.setProgress((int) screenBrightness);
	}

	/**
	 * The tile shows the requested state right away, whatever setWifiEnabled returns.
	 */
	private static void toggleWifi(RelativeLayout tileBase, ImageView tileIcon) {
		WifiManager mainWifi = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
		if (mainWifi != null) {
			if (mainWifi.isWifiEnabled()) {
				mainWifi.setWifiEnabled(false);
				Toast.makeText(appContext, appContext.getResources().getString(R.string.wifiDisable ),
						Toast.LENGTH_SHORT).show();
				applyTileStyle(tileBase, tileIcon, R.drawable.circle_black_corner, R.drawable.wifi);
			} else {
				mainWifi.setWifiEnabled(true);
				Toast.makeText(appContext, appContext.getResources().getString(R.string.wifiEnable ),
						Toast.LENGTH_SHORT).show();
				applyTileStyle(tileBase, tileIcon, R.drawable.circle_white_corner, R.drawable.wifi_white);
			}
		}
	}

	/**
	 * The action string opens the system write-settings screen, and the package URI selects this
	 * app's entry there.
	 */
	private static void openWriteSettings() {
		Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
		intent.setData(Uri.parse("package:" + appContext.getPackageName()));
		appContext.startActivity(intent);
	}

	/**
	 * Applies the wallpaper chosen in settings to the home background, the dock, the control
	 * center and the blurred drawer. onResume calls this while PreferenceKeys.wallpaperChanged is
	 * true, and clearing the flag at the end keeps later resumes from applying it again.
	 */
	private void applyWallpaper() {
		loadWallpaperBackground();
		Map<String, String> settings = PreferenceKeys.cache;
		if (settings.get("WALLPAPER").equals("SystemWallpaper")) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				wallpaperBitmap = ((BitmapDrawable) WallpaperManager.getInstance(getApplicationContext()).getDrawable()).getBitmap();
			}
		} else if (settings.get("WALLPAPER").equals("galleryWallpaper")) {
			wallpaperBitmap = ((BitmapDrawable) LauncherUtils.decodeScaledDrawable(prefs.getString("GALLERY_IMAGE_FILE_PATH","none"), appContext)).getBitmap();
		} else {
			wallpaperResId = getResources().getIdentifier(settings.get("WALLPAPER"), "drawable",getPackageName());
			wallpaperBitmap = BitmapFactory.decodeResource(getResources(), wallpaperResId);
		}
		HomeFragment.applyBottomWallpaper(wallpaperBitmap);
		HomeFragment.applyControlCenterWallpaper();

		// The full wallpaper is blurred for the drawer background. Afterwards the control center
		// is closed, the drawer opened and the flag cleared last.
		Bitmap bitmap = Bitmap.createBitmap(wallpaperBitmap, 0, 0, wallpaperBitmap.getWidth(), wallpaperBitmap.getHeight());
		BitmapDrawable background = new BitmapDrawable(getResources(), LauncherUtils.blurBitmap(bitmap, 0.20f, 25));
		NavigationDrawerFragment.drawerBackground.setBackgroundDrawable(background);

		if (SetWallPaper.selectedWallpaper != null) SetWallPaper.selectedWallpaper = null;

		hideControlCenter();
		if (drawerLayout != null) drawerLayout.openDrawer(Gravity.LEFT);

		PreferenceKeys.wallpaperChanged = false;
	}

	/**
	 * Chooses the wallpaper from the cached WALLPAPER setting: the system wallpaper, the gallery
	 * image whose path is kept in preferences, or a drawable with that name. It sets the drawer
	 * layout's background and wallpaperBitmap. The system case needs drawerLayout and a
	 * BitmapDrawable from WallpaperManager. A name with no drawable falls back to wallpaper1 for
	 * the background.
	 */
	private void loadWallpaperBackground() {
		Map<String, String> settings = PreferenceKeys.cache;
		if (settings.get("WALLPAPER").equals("SystemWallpaper")) {
			if (drawerLayout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				Drawable wallpaperDrawable = WallpaperManager.getInstance(getApplicationContext()).getDrawable();
				drawerLayout.setBackground(wallpaperDrawable);
				wallpaperBitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
			}
		} else if (settings.get("WALLPAPER").equals("galleryWallpaper")) {
			Drawable d = LauncherUtils.decodeScaledDrawable(prefs.getString("GALLERY_IMAGE_FILE_PATH","none"), appContext);
			drawerLayout.setBackground(d);
			wallpaperBitmap = ((BitmapDrawable) d).getBitmap();
		} else {
			wallpaperResId = getResources().getIdentifier(settings.get("WALLPAPER"),
					"drawable", getPackageName());
			wallpaperBitmap = BitmapFactory.decodeResource(getResources(), wallpaperResId);
			if (wallpaperResId != 0) {
				drawerLayout.setBackgroundResource(wallpaperResId);
			} else {
				drawerLayout.setBackgroundResource(R.drawable.wallpaper1);
			}
		}
	}

	/**
	 * Fills the folder overlay and returns the folder cell's label view for openFolderAnimated to
	 * fade. "openFolder" shows the children of entry selectedIndex in the list named by
	 * currentListType, "createAndOpenFolder" shows the FOLDER_LIST of the hovered cell's root, and
	 * "openFolderForRecursiveClick" shows the given list. folderItems is read only in that last
	 * case. The first two also set the zoom pivots. openFolderLayout must be set and hold the
	 * folder's root.
	 */
	private TextView openFolderView(String actionName, List<AppItem> folderItems) {
		folderContainer.removeAllViews();
		folderContainer.setVisibility(View.VISIBLE);
		folderContainer.setAlpha(1f);
		RelativeLayout folderLayout = new RelativeLayout(appContext);
		RelativeLayout.LayoutParams folderLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// On a 1080 x 1920 screen with unitSize 10, the folder area sits at x 98, y 465, and the
		// 884 px title bar sits 180 px higher, at y 285.
		folderLayout.setX((screenWidth / 10) - unitSize);
		folderLayout.setY(screenHeight / 4 - unitSize - (unitSize / 2));
		folderLayout.setLayoutParams(folderLayoutParams);
		folderContainer.addView(folderLayout);
		int folderNameLayoutWidth = (screenWidth - (screenWidth / 5) + unitSize * 2);
		folderNameLayout = new RelativeLayout(appContext);
		RelativeLayout.LayoutParams folderNameParams = new RelativeLayout.LayoutParams(folderNameLayoutWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		folderNameLayout.setLayoutParams(folderNameParams);
		folderNameLayout.setX((screenWidth / 10) - unitSize);
		folderNameLayout.setY(screenHeight / 4 - unitSize - (unitSize / 2) - (unitSize * 18));
		EditText folderTitleView = new EditText(appContext);
		folderTitleView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		folderTitleView.setTextSize(20);
		folderTitleView.setTextColor(Color.WHITE);
		folderTitleView.setGravity(Gravity.CENTER);
		folderTitleView.setTypeface(null, Typeface.BOLD);
		folderTitleView.setBackgroundColor(Color.TRANSPARENT);
		folderTitleView.setPadding(unitSize * 4, unitSize * 2, unitSize * 4, unitSize * 2);
		folderNameLayout.addView(folderTitleView);
		folderContainer.addView(folderNameLayout);
		final ImageView clearFolderTitle = new ImageView(appContext);
		RelativeLayout.LayoutParams clearButtonParams = new RelativeLayout.LayoutParams( unitSize * 10, unitSize * 10);
		clearButtonParams.setMargins(0, 0, unitSize * 2, 0);
		clearButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
		clearButtonParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
		clearFolderTitle.setImageResource(R.drawable.cross);
		clearFolderTitle.setLayoutParams(clearButtonParams);
		clearFolderTitle.setScaleType(ImageView.ScaleType.FIT_XY);
		folderNameLayout.addView(clearFolderTitle);

		// Every change of the title, from a soft keyboard too, copies it into the folder label, its
		// APP_NAME tag and the folder's entry, which Home rebuilds the cell from.
		folderTitleView.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			public void afterTextChanged(Editable s) {
				openFolderLayout.getChildAt(0).setTag(R.string.APP_NAME,folderTitleView.getText().toString());
				((TextView)((RelativeLayout)openFolderLayout.getChildAt(0)).getChildAt(1)).setText(folderTitleView.getText().toString());
				("bottomList".equals(currentListType) ? bottomItems : pagerItems).get(selectedIndex).setLabel(folderTitleView.getText().toString());
			}
		});

		clearFolderTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				folderTitleView.setText("");
			}
		});

		// Tapping outside the folder stores the title in entry selectedIndex of the folder's list,
		// saves the layout and closes the folder.
		folderContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (openFolderLayout != null) {
					((TextView)((RelativeLayout)openFolderLayout.getChildAt(0)).getChildAt(1)).setText(folderTitleView.getText().toString());
					openFolderLayout.getChildAt(0).setTag(R.string.APP_NAME, folderTitleView.getText().toString());
					("bottomList".equals(currentListType) ? bottomItems : pagerItems).get(selectedIndex).setLabel(folderTitleView.getText().toString());
					LauncherDatabase database = new LauncherDatabase(appContext);
					database.open();
					database.saveLayout(pagerItems, bottomItems);
					database.close();
					closeFolderAnimated();
				}
			}
		});

		folderTitleView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				folderNameLayout.setBackgroundResource(R.drawable.folder_name_tv_round_corner);
				clearFolderTitle.setVisibility(View.VISIBLE);
				return false;
			}
		});

		if (actionName.equals("openFolder")) {
			if ("pagerList".equals(currentListType)) {
				LauncherUtils.buildFolderPager(appContext, pagerItems.get(selectedIndex).getChildren(), screenWidth, screenHeight, folderLayout);
				new HomeFragment().attachDragListeners(pagerItems.get(selectedIndex).getChildren());
				folderContainer.setPivotX(folderContainer.getLayoutParams().width / 2);
				folderContainer.setPivotY(folderContainer.getLayoutParams().height / 2);
				containerFrame.setPivotX(openFolderLayout.getX());
				containerFrame.setPivotY(openFolderLayout.getY());
			} else if ("bottomList".equals(currentListType)) {
				LauncherUtils.buildFolderPager(appContext, bottomItems.get(selectedIndex).getChildren(), screenWidth, screenHeight, folderLayout);
				new HomeFragment().attachDragListeners(bottomItems.get(selectedIndex).getChildren());
				folderContainer.setPivotX(folderContainer.getLayoutParams().width / 2);
				folderContainer.setPivotY(folderContainer.getLayoutParams().height / 2);
				containerFrame.setPivotX(openFolderLayout.getX());
				// For dock folders the vertical pivot adds screenHeight and one and a half dock
				// heights to the cell's y.
				containerFrame.setPivotY(openFolderLayout.getY() + ((screenHeight + bottomHeight) + (bottomHeight / 2)));
			}
		} else if (actionName.equals("createAndOpenFolder")) {
			LauncherUtils.buildFolderPager(appContext,(List<AppItem>) openFolderLayout.getChildAt(0).getTag(R.string.FOLDER_LIST), screenWidth, screenHeight, folderLayout);
			new HomeFragment().attachDragListeners((List<AppItem>) openFolderLayout.getChildAt(0).getTag(R.string.FOLDER_LIST));
			folderContainer.setPivotX(folderContainer.getLayoutParams().width / 2);
			folderContainer.setPivotY(folderContainer.getLayoutParams().height / 2);
			containerFrame.setPivotX(openFolderLayout.getX());
			containerFrame.setPivotY(openFolderLayout.getY());

		} else if (actionName.equals("openFolderForRecursiveClick")) {
			LauncherUtils.buildFolderPager(appContext, folderItems, screenWidth, screenHeight, folderLayout);
			new HomeFragment().attachDragListeners(folderItems);
		}
		// Seeding the title runs the watcher above, which writes the same name back to the cell
		// and the entry. An empty name shows the framed title with its clear button at once; a
		// named folder shows them when the title is touched.
		TextView nameView =	(TextView)((RelativeLayout)openFolderLayout.getChildAt(0)).getChildAt(1);
		if (nameView.getText() != null && !nameView.getText().toString().equals("")) {
			clearFolderTitle.setVisibility(View.INVISIBLE);
			folderTitleView.setText(nameView.getText().toString());
		} else {
			folderNameLayout.setBackgroundResource(R.drawable.folder_name_tv_round_corner);
			clearFolderTitle.setVisibility(View.VISIBLE);
		}
		return nameView;
	}

	/**
	 * Runs as a folder closes. It keeps only the children that have a root view, pads them with
	 * empty entries to a multiple of nine and stores the result as the folder's children. Then it
	 * rebuilds the folder cell's icon, resyncs, and places any pendingApps through
	 * refreshPagerItems. Example: 11 kept children reach capacity 18 on the second pass, so 7
	 * empty entries are added.
	 */
	private void rebuildFolderPage(List<AppItem> items, boolean isBottomLayout) {
		// Captured first because hideItemIcons clears editMode; the shake is restored at the end
		// only if it was on.
		boolean showEditIcons = editMode;
		if (showEditIcons) hideItemIcons(items);
		if (openFolderLayout != null && openFolderLayout.getChildCount() > 0 && selectedIndex < items.size()) {
			List<AppItem> folderItems = items.get(selectedIndex).getChildren();
			List<AppItem> updatedFolderItems = new ArrayList<AppItem>();
			if (folderItems != null) {
				for (int index = 0; index < folderItems.size(); index++) {
					if (folderItems.get(index).getRootLayout() != null) updatedFolderItems.add(folderItems.get(index));
				}

				// pad the folder with empty slots up to a multiple of 9
				int folderItemsSize = updatedFolderItems.size();
				int page = 1;
				while (true) {
					int capacity = 9 * page;
					if (capacity >= folderItemsSize) {
						int emptySlot = capacity - folderItemsSize;
						for (int itemIndex = 0; itemIndex < emptySlot; itemIndex++) {
							AppItem editItem = new AppItem();
							editItem.setRow(folderItemsSize);
							editItem.setColumn(1);
							editItem.setPosition(folderItemsSize);
							folderItemsSize++;
							updatedFolderItems.add(editItem);
						}
						openFolderLayout.removeAllViews();
						if (updatedFolderItems.size() != 0) {
							items.get(selectedIndex).setChildren(updatedFolderItems);
							int width = iconWidth - (iconWidth / 3);
							int height = iconWidth - (iconWidth / 3);
							items.get(selectedIndex).getCellLayout().addView(AppIconBuilder.buildAppIcon(appContext, items,	iconWidth, iconHeight, unitSize, width, height, selectedIndex, false, false, items.get(selectedIndex).getCellLayout()));
						}
						syncItemsFromViews();
						new HomeFragment().attachDragListeners(items);
						if (showEditIcons) showItemIcons(items);
						break;
					}
					page++;
				}
			}
		}
		refreshPagerItems(showEditIcons);
	}

	/**
	 * When true, onResume runs removeUninstalledShortcuts, which clears it.
	 */
	public static boolean needsRefresh = false;
	/**
	 * When selectedPosition is not -1, this flag makes onResume run placeFolderItems. That call
	 * moves the apps of that folder entry, in the list named by currentListType, into free grid
	 * cells and resets both values.
	 */
	public static boolean needsPageRefresh = false;
	public static int selectedPosition = -1;

	/**
	 * Places pendingApps into free cells from the second app page on; a cell is free when it has
	 * no root and is not selected. When the apps outnumber the free cells, pages of 20 empty
	 * entries are appended with their views and edge strips. Example: 25 apps and 3 free cells
	 * make 2 new pages, since 25 >= 3 + 20 but not 3 + 40; 5 apps and 3 free cells make 1.
	 */
	private void refreshPagerItems(boolean showEditIcons) {
		int totalApps = pendingApps.size();
		int unusedSlots = 0;
		for (int index = 20; index < pagerItems.size(); index++) {
			if (pagerItems.get(index).getRootLayout() == null && !pagerItems.get(index).isSelected()) unusedSlots++;
		}

		if (totalApps > unusedSlots) {
			int pages = 1;
			for (int counter = 20; totalApps >= unusedSlots + counter; counter = counter + 20) {
				pages++;
			}
			// Adapter page numbers start at 1 because position 0 is the widget page. With 60
			// entries the first new page goes to position 4, and its entries get column 4.
			int pageIndex = pagerItems.size() / 20 + 1;
			int itemCounter = pagerItems.size();
			for (int page = 0; page < pages; page++) {
				List<AppItem> pagerGridItems = new ArrayList<AppItem>();
				int currentColumn = pagerItems.size() / 20 + 1;
				int currentRow = 1;
				for (int counter = 0; counter < 20; counter++) {
					AppItem appItem = new AppItem();
					appItem.setRow(currentRow);
					appItem.setColumn(currentColumn);
					appItem.setPosition(currentRow);
					pagerGridItems.add(appItem);
					currentRow++;
				}
				pagerItems.addAll(pagerGridItems);
			}
			// Views are built for the new entries only, 20 per page, starting at the old list
			// size. The new strips get their drag listener from attachDragListeners at the end.
			for (; itemCounter < pagerItems.size(); itemCounter = itemCounter + 20) {
				if (pagerAdapter != null) {
					RelativeLayout pagerLayout = new RelativeLayout(appContext);
					pagerLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, pageHeight));
					pagerLayout.setBackgroundColor(Color.TRANSPARENT);
					RelativeLayout dividerForLeft = new RelativeLayout(appContext);
					dividerForLeft.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth / 40, pageHeight));
					dividerForLeft.setX(0);
					pagerLayout.addView(dividerForLeft);
					pageDividers.add(dividerForLeft);
					RelativeLayout dividerForRight = new RelativeLayout(appContext);
					dividerForRight.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth / 40, pageHeight));
					dividerForRight.setX((screenWidth / 40) + contentWidth);
					pagerLayout.addView(dividerForRight);
					pageDividers.add(dividerForRight);
					pagerLayout.addView(AppGrid.buildGrid(appContext, itemCounter, contentWidth, pageHeight, iconWidth, iconHeight, pagerItems, rowGap, false,5, 4, false, false));
					pagerAdapter.addPage(pagerLayout, pageIndex);
					pageIndex++;
				}
			}

			pagerAdapter.notifyDataSetChanged();
			fillEmptySlots(totalApps);
		} else {
			fillEmptySlots(totalApps);
		}

		// hideItemIcons clears editMode, so showEditIcons decides whether to restart the shake
		// after the resync.
		if (showEditIcons) {
			hideItemIcons(pagerItems);
			hideItemIcons(bottomItems);
		}
		syncItemsFromViews();
		if (showEditIcons) {
			showItemIcons(pagerItems);
			showItemIcons(bottomItems);
		}

		HomeFragment homeFragment = new HomeFragment();
		homeFragment.attachDragListeners(pagerItems);
		homeFragment.attachDragListeners(bottomItems);
		// Cleared last, after every pending app has had its chance at a cell.
		pendingApps.clear();
	}

    /**
     * Walks the free cells from entry 20 on and builds pending app number counter into each one,
     * stopping after the last pending app; totalApps is pendingApps.size(). A pending app without
     * a package name is not placed.
     */
    private void fillEmptySlots(int totalApps) {
		if (pendingApps.size() > 0) {
			if (pagerItems != null) {
				int counter = 0;
				for (int index = 20; index < pagerItems.size(); index++) {
					if (pagerItems.get(index).getRootLayout() == null && !pagerItems.get(index).isSelected()) {
						if (pendingApps.get(counter).getPackageName() != null && !pendingApps.get(counter).getPackageName().equals("")) {
							pagerItems.get(index).getCellLayout().addView(LauncherUtils.buildAppItemView(appContext, pendingApps, iconWidth, iconHeight, unitSize, counter, pagerItems.get(index).getCellLayout()));
							if (counter == (totalApps - 1)) break;
							counter++;
						}
					}
				}
			}
		}
    }

    /**
     * Moves every app out of the folder at selectedPosition into free grid cells from the second
     * app page on, adding pages when they do not fit, as refreshPagerItems does. It then empties
     * the folder's cell and resyncs, which clears the folder's entry. An app is a child with a
     * non-empty package name, and droppedIndexList keeps their indices. It ends in edit mode with
     * listeners reattached.
     */
    private void placeFolderItems() {
    	List<AppItem> folderItems = null;
    	if ("bottomList".equals(currentListType)) {
    		folderItems = bottomItems.get(selectedPosition).getChildren();
    	} else if ("pagerList".equals(currentListType)) {
    		folderItems = pagerItems.get(selectedPosition).getChildren();
    	}
		int folderOfAppCount = 0;
		List<Integer> droppedIndexList = new ArrayList<Integer>();
		for (int itemIndex = 0; itemIndex < folderItems.size(); itemIndex++) {
			if (folderItems.get(itemIndex).getPackageName() != null && !folderItems.get(itemIndex).getPackageName().equals("")) {
				folderOfAppCount++;
				droppedIndexList.add(itemIndex);
			}
		}
		int unusedSlots = 0;
		for (int index = 20; index < pagerItems.size(); index++) {
			if (pagerItems.get(index).getRootLayout() == null && !pagerItems.get(index).isSelected()) unusedSlots++;
		}

		if (folderOfAppCount > unusedSlots) {
			int pages = 1;
			for (int counter = 20; folderOfAppCount >= unusedSlots + counter; counter = counter + 20) {
				pages++;
			}
			int pageIndex = pagerItems.size() / 20 + 1;
			int itemCounter = pagerItems.size();
			for (int page = 0; page < pages; page++) {
				List<AppItem> pagerGridItems = new ArrayList<AppItem>();
				int currentColumn = pagerItems.size() / 20 + 1;
				int currentRow = 1;
				for (int counter = 0; counter < 20; counter++) {
					AppItem appItem = new AppItem();
					appItem.setRow(currentRow);
					appItem.setColumn(currentColumn);
					appItem.setPosition(currentRow);
					pagerGridItems.add(appItem);
					currentRow++;
				}
				pagerItems.addAll(pagerGridItems);
			}
			for (; itemCounter < pagerItems.size(); itemCounter = itemCounter + 20) {
				if (pagerAdapter != null) {
					RelativeLayout pagerLayout = new RelativeLayout(appContext);
					pagerLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, pageHeight));
					RelativeLayout dividerForLeft = new RelativeLayout(appContext);
					dividerForLeft.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth / 40, pageHeight));
					dividerForLeft.setX(0);
					pagerLayout.addView(dividerForLeft);
					pageDividers.add(dividerForLeft);
					RelativeLayout dividerForRight = new RelativeLayout(appContext);
					dividerForRight.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth / 40, pageHeight));
					dividerForRight.setX((screenWidth / 40) + contentWidth);
					pagerLayout.addView(dividerForRight);
					pageDividers.add(dividerForRight);
					pagerLayout.addView(AppGrid.buildGrid(appContext, itemCounter, contentWidth, pageHeight, iconWidth, iconHeight, pagerItems, rowGap, false,5, 4, false, false));
					pagerAdapter.addPage(pagerLayout, pageIndex);
					pageIndex++;
				}
			}

			pagerAdapter.notifyDataSetChanged();
			placeAppsInSlots(folderItems, folderOfAppCount, droppedIndexList);
		} else {
			placeAppsInSlots(folderItems, folderOfAppCount, droppedIndexList);
		}

		hideItemIcons(pagerItems);
		hideItemIcons(bottomItems);
		if ("pagerList".equals(currentListType)) {
			pagerItems.get(selectedPosition).getCellLayout().removeAllViews();
		} else if ("bottomList".equals(currentListType)) {
			bottomItems.get(selectedPosition).getCellLayout().removeAllViews();
		}
		syncItemsFromViews();
		needsPageRefresh = false;
		selectedPosition = -1;
		showItemIcons(pagerItems);
		showItemIcons(bottomItems);
		HomeFragment homeFragment = new HomeFragment();
		homeFragment.attachDragListeners(pagerItems);
		homeFragment.attachDragListeners(bottomItems);
    }

    /**
     * Same walk as fillEmptySlots, but each placed view is built from a folder child picked
     * through droppedIndexList; it stops after folderOfAppCount apps.
     */
    private void placeAppsInSlots(List<AppItem> folderItems, int folderOfAppCount, List<Integer> droppedIndexList) {
		if (folderItems.size() > 0 && droppedIndexList.size() > 0) {
			if (pagerItems != null) {
				int counter = 0;
				for (int index = 20; index < pagerItems.size(); index++) {
					if (pagerItems.get(index).getRootLayout() == null && !pagerItems.get(index).isSelected()) {
						if (folderItems.get(droppedIndexList.get(counter)).getPackageName() != null && !folderItems.get(droppedIndexList.get(counter)).getPackageName().equals("")) {
							pagerItems.get(index).getCellLayout().addView(LauncherUtils.buildAppItemView(appContext, folderItems, iconWidth, iconHeight, unitSize, droppedIndexList.get(counter), pagerItems.get(index).getCellLayout()));
							if (counter == (folderOfAppCount - 1)) break;
							counter++;
						}
					}
				}
			}
		}
    }

	/**
	 * Lists every activity that answers the launcher intent, builds an AppEntry with label and
	 * activity name for each, and sorts them by label. A package that cannot be looked up between
	 * the query and getApplicationInfo is skipped. An app with an empty label gets a fixed filler
	 * text as its search text instead of its label.
	 */
	public ArrayList<AppEntry> loadInstalledApps(Context context) {
		PackageManager packageManager = context.getPackageManager();

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> packageInfos = packageManager.queryIntentActivities(mainIntent, 0);
		ArrayList<AppEntry> applicationInfos = new ArrayList<AppEntry>();
		for (ResolveInfo packageInfo : packageInfos) {
			try {
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageInfo.activityInfo.packageName, PackageManager.GET_META_DATA);

				AppEntry appInfo = new AppEntry(context, applicationInfo, packageInfo);
				appInfo.loadLabel();
				appInfo.loadActivityName();
				if (appInfo.getLabel().isEmpty() || appInfo.getLabel().equals("")) {
					appInfo.setSearchText("zzzzzzzzzzzzzzzzzzzzyyyyxxxwwwvvvuuutttsss");
				} else {
					appInfo.setSearchText(appInfo.getLabel());
				}
				applicationInfos.add(appInfo);
			} catch (PackageManager.NameNotFoundException e) {
			}
		}

		// Sort application list
		Collections.sort(applicationInfos, APP_NAME_COMPARATOR);
		return applicationInfos;
	}

	/**
	 * Orders apps by label with a Collator for the default locale, so the order follows language
	 * rules instead of raw character codes.
	 */
	public static final Comparator<AppEntry> APP_NAME_COMPARATOR = new Comparator<AppEntry>() {
		private final Collator collator = Collator.getInstance();
		@Override
		public int compare(AppEntry object1, AppEntry object2) {
			return collator.compare(object1.getLabel(), object2.getLabel());
		}
	};

	/**
	 * The order of steps matters. activity and appContext are set first because most code reads
	 * them, and installed apps and settings are loaded before anything reads PreferenceKeys.cache.
	 * wallpaperBitmap is decoded before HomeFragment is committed, because its onCreateView runs
	 * later and needs it. commit only schedules the fragment, so shakeAnimation and
	 * folderContainer, though set afterwards, exist before its views are built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		int sdkVersion = Build.VERSION.SDK_INT;
		super.onCreate(savedInstanceState);
		activity = this;
		appContext = this;
		appInfos = loadInstalledApps(this);
		LauncherDatabase database = new LauncherDatabase(this);
		database.open();
		database.loadSettings();
		database.close();
		prefs = getSharedPreferences("ilauncher.lw.com.ilauncher7", Context.MODE_PRIVATE);
		Map<String, String> settings = PreferenceKeys.cache;
		if (settings.get("WALLPAPER").equals("SystemWallpaper")) {
			if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
				wallpaperBitmap = ((BitmapDrawable) WallpaperManager.getInstance(getApplicationContext()).getDrawable()).getBitmap();
			}
		} else if (settings.get("WALLPAPER").equals("galleryWallpaper")) {
			wallpaperBitmap = ((BitmapDrawable) LauncherUtils.decodeScaledDrawable(prefs.getString("GALLERY_IMAGE_FILE_PATH", "none"), appContext)).getBitmap();
		} else {
			wallpaperResId = getResources().getIdentifier(settings.get("WALLPAPER"), "drawable", getPackageName());
			wallpaperBitmap = BitmapFactory.decodeResource(getResources(), wallpaperResId);
		}
		setContentView(R.layout.activity_main);
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus status) {
			}
		});
		LauncherUtils.initialize();
		LauncherUtils.applySavedLocale(activity, prefs);
		containerFrame = (FrameLayout) findViewById(R.id.container);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.container, HomeFragment.newInstance());
		transaction.commit();
		navigationDrawer = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		loadWallpaperBackground();
		navigationDrawer.setUp(R.id.navigation_drawer, drawerLayout);
		folderContainer = (RelativeLayout) findViewById(R.id.foldercontainer);
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		// On the first launch the drawer opens once, and the flag is written back both to the
		// cache and to the database.
		if (settings.get("openAppFirstTime").equals("1")) {
			if (drawerLayout != null) {
				drawerLayout.openDrawer(Gravity.LEFT);
				settings.put("openAppFirstTime", "0");
				LauncherDatabase settingsTable = new LauncherDatabase(this);
				settingsTable.open();
				settingsTable.saveSetting("openAppFirstTime", "0");
				settingsTable.close();
			}
		}
		// On the first start, or after an update to a higher version code, several stored counters
		// and flags are reset and the current version code is stored.
		if (prefs.getBoolean(PreferenceKeys.firstTimeInitKey, true)
				|| LauncherUtils.getVersionCode(this) > prefs.getInt(PreferenceKeys.storeVersionCodeKey, 1)) {
			prefs.edit().putBoolean(PreferenceKeys.firstTimeInitKey, false).apply();
			prefs.edit().putInt(PreferenceKeys.adsCountKey, -10).apply();
			prefs.edit().putBoolean(PreferenceKeys.ratingDoneKey, false).apply();
			prefs.edit().putInt(PreferenceKeys.raterRunningIndexKey, 1).apply();
			prefs.edit().putInt(PreferenceKeys.raterTargetIndexKey, 9).apply();
			prefs.edit().putInt(PreferenceKeys.storeVersionCodeKey, LauncherUtils.getVersionCode(this)).apply();
		}
		// From API 23, contacts and phone permissions are requested here; before API 23, write
		// access is recorded as granted without a check.
		if (sdkVersion >= Build.VERSION_CODES.M) {
			requestContactPermissions();
		} else {
			prefs.edit().putBoolean(PreferenceKeys.writeSettingsGrantedKey, true).apply();
		}
		LauncherUtils.onLauncherCreated(activity);
	}

	/**
	 * Opening the options menu raises the control center, and hideControlCenter closes the menu
	 * again.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		showControlCenter();
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Only the first grant result is checked, the one for READ_CONTACTS, which is first in the
	 * request. On a grant the flag is stored and the first favourites widget is rebuilt in place;
	 * otherwise the flag is stored as false.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == permissionRequestCode) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				prefs.edit().putBoolean(PreferenceKeys.contactsPermissionKey, true).apply();
				for (int index = 0; index < widgetContainer.getChildCount(); index++) {
					String tag = String.valueOf(widgetContainer.getChildAt(index).getTag(R.string.TAG_WIDGET_ID));
					if (tag != null && tag.equals("1")) {
						LinearLayout favouriteCntLayer = new FavouriteContactsWidget().createFavouritesView(appContext, screenWidth, widgetHeight, "#FFFFFFFF");
						favouriteCntLayer.setTag(R.string.TAG_WIDGET_ID, WIDGET_TYPE_FAVOURITES);
						widgetContainer.removeView(widgetContainer.getChildAt(index));
						widgetContainer.addView(favouriteCntLayer, index);
						return;
					}
				}
				return;
			}
			prefs.edit().putBoolean(PreferenceKeys.contactsPermissionKey, false).apply();
		}
	}

	/**
	 * Runs on every resume and also when an options dialog is dismissed. In order, it refreshes
	 * badges, removes uninstalled apps, empties a folder into the grid and applies a changed
	 * wallpaper. Then it recreates the activity after a language change, rechecks write access,
	 * adds a widget chosen in another screen, and calls LauncherUtils.onPagerResumed when an app
	 * page is showing.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshIconBadges(pagerItems);
		refreshIconBadges(bottomItems);
		if (needsRefresh) {
			removeUninstalledShortcuts();
		}
		if (needsPageRefresh && selectedPosition != -1) {
			placeFolderItems();
		}
		if (PreferenceKeys.wallpaperChanged) {
			applyWallpaper();
		}
		// The flag is cleared before recreate, so the new instance does not recreate again.
		if (prefs.getBoolean("IS_LANGUAGE_CHANGED", false)) {
			prefs.edit().putBoolean("IS_LANGUAGE_CHANGED", false).apply();
			activity.recreate();
		}
		// When write access has since been granted in system settings, the flag and the brightness
		// are refreshed and the panel is put back as the overlay's only child.
		if (!prefs.getBoolean(PreferenceKeys.writeSettingsGrantedKey, false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Settings.System.canWrite(appContext)) {
				prefs.edit().putBoolean(PreferenceKeys.writeSettingsGrantedKey, true).apply();
				try {
					if (prefs.getBoolean(PreferenceKeys.writeSettingsGrantedKey, false)) {
						screenBrightness = Settings.System.getInt(appContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
					}
				} catch (Settings.SettingNotFoundException e) {
					e.printStackTrace();
				}
				controlCenter.removeAllViews();
				controlCenter.addView(controlCenterPanel);
			} else {
				prefs.edit().putBoolean(PreferenceKeys.writeSettingsGrantedKey, false).apply();
			}
		}
		// The pending widget is appended once, and the flags are reset so later resumes do not add
		// it again.
		if (PreferenceKeys.widgetAdded) {
			int widgetType = PreferenceKeys.addedWidgetType;
			if (widgetType == WIDGET_TYPE_FAVOURITES) {
				addFavouritesWidget();
			} else if (widgetType == WIDGET_TYPE_RECENT_APPS) {
				addRecentAppsWidget();
			} else if (widgetType == WIDGET_TYPE_DIGITAL_CLOCK) {
				addDigitalClockWidget();
			} else if (widgetType == WIDGET_TYPE_ANALOG_CLOCK) {
				addAnalogClockWidget();
			} else if (widgetType == WIDGET_TYPE_NOTES) {
				addNotesWidget();
			}
			PreferenceKeys.widgetAdded = false;
			PreferenceKeys.addedWidgetType = -1;
		}
		if (viewPager.getCurrentItem() != 0) {
			LauncherUtils.onPagerResumed(prefs);
		}
	}

	/**
	 * A new home-key watcher is registered on each start. On a home press it saves the layout when
	 * editing, closes the control center, any open folder and the drawer, returns to the first app
	 * page, and leaves edit and folder modes.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		homeKeyWatcher = new HomeKeyWatcher(this);
		homeKeyWatcher.setListener(new HomeKeyListener() {
			@Override
			public void onHomeKey() {
				saveLayoutInBackground();
				hideControlCenter();
				if (viewPager != null) {
					viewPager.setCurrentItem(1);
				}
				if (containerFrame != null) {
					// closeFolderAnimated acts only while a folder is open, but clears
					// openFolderLayout in any case.
					closeFolderAnimated();
				}
				if (pagerItems != null && bottomItems != null && editMode) {
					hideItemIcons(pagerItems);
					hideItemIcons(bottomItems);
				}
				if (drawerLayout != null) {
					drawerLayout.closeDrawer(Gravity.LEFT);
				}
				editMode = false;
				folderMode = false;
				folderOpen = false;
			}

			@Override
			public void onRecentApps() {
			}
		});
		homeKeyWatcher.register();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (homeKeyWatcher != null) {
			homeKeyWatcher.unregister();
		}
	}

	/**
	 * super.onBackPressed is never called, so Back does not finish the launcher. The layout is
	 * saved when editing. When openFolderLayout is set with a valid selectedIndex, the folder
	 * title is copied into its entry and the layout saved at once before the folder closes. Then
	 * the control center and drawer close, the first app page shows and edit mode ends.
	 */
	@Override
	public void onBackPressed() {

		saveLayoutInBackground();

		if (containerFrame != null) {
			if (pagerItems != null) {
				if (openFolderLayout != null && selectedIndex >= 0 && selectedIndex < pagerItems.size()) {
					// The folder title is copied from the cell's APP_NAME tag into the folder's
					// entry before the layout is saved.
					("bottomList".equals(currentListType) ? bottomItems : pagerItems).get(selectedIndex).setLabel(openFolderLayout.getChildAt(0).getTag(R.string.APP_NAME).toString());
					LauncherDatabase database = new LauncherDatabase(appContext);
					database.open();
					database.saveLayout(pagerItems, bottomItems);
					database.close();
				}
				closeFolderAnimated();
			}
		}

		hideControlCenter();
		if (drawerLayout != null)  drawerLayout.closeDrawer(Gravity.LEFT);
		if (viewPager != null) viewPager.setCurrentItem(1);
		if (pagerItems != null && bottomItems != null) {
			hideItemIcons(pagerItems);
			hideItemIcons(bottomItems);
		}
		editMode = false;
	}

	/**
	 * Builds the overlay, then runs a 400 ms decelerating animation. The overlay grows from 0.19
	 * to full size and fades in, while the home frame zooms to 5.8x around the folder cell and
	 * shifts, and the cell and its label fade out. folderOpen is set at once, before the animation
	 * ends, and the labels of the folder's list are hidden when it ends. Dock folders use extra
	 * vertical offsets.
	 */
	public void openFolderAnimated(String actionName) {
		folderMode = true;
		TextView nameView = openFolderView(actionName, null);
		if ("pagerList".equals(currentListType)) {
			// Home frame X shift for a cell at x 270 that is 256 px wide: -270 - 256 - 85 = -611.
			// The Y shift, height / 2 twice minus y, is height - y for an even height.
			AnimatorSet unfoldSet = new AnimatorSet();
			unfoldSet.play(ObjectAnimator.ofFloat(folderContainer, View.SCALE_X, 0.19f, 1f))
					.with(ObjectAnimator.ofFloat(folderContainer, View.SCALE_Y, 0.19f, 1f))
					.with(ObjectAnimator.ofFloat(containerFrame, View.SCALE_X, 1f, 5.8f))
					.with(ObjectAnimator.ofFloat(containerFrame, View.SCALE_Y, 1f, 5.8f))
					.with(ObjectAnimator.ofFloat(containerFrame, View.TRANSLATION_X, 0, -openFolderLayout.getX() - openFolderLayout
											.getLayoutParams().width - (openFolderLayout.getLayoutParams().width / 3)))
					.with(ObjectAnimator.ofFloat(containerFrame, View.TRANSLATION_Y, 0,
									(openFolderLayout.getLayoutParams().height / 2 + openFolderLayout.getLayoutParams().height / 2) - openFolderLayout.getY()))
					.with(ObjectAnimator.ofFloat(folderContainer, View.TRANSLATION_X, openFolderLayout.getX() + (unitSize * 5), 0))
					.with(ObjectAnimator.ofFloat(folderContainer, View.TRANSLATION_Y, openFolderLayout.getY() - (unitSize * 4), 0))
					.with(ObjectAnimator.ofFloat(openFolderLayout, View.ALPHA, 1.0f, 0.0f))
					.with(ObjectAnimator.ofFloat(folderContainer, View.ALPHA, 0.0f, 1.0f))
					.with(ObjectAnimator.ofFloat(nameView, View.ALPHA, 1.0f, 0.0f));

			unfoldSet.setDuration(400);
			unfoldSet.setInterpolator(new DecelerateInterpolator());
			unfoldSet.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationEnd(Animator animator) {
					folderNameLayout.setVisibility(View.VISIBLE);
					folderContainer.setVisibility(View.VISIBLE);
					for (int iconIndex = 0; iconIndex < pagerItems.size(); iconIndex++) {
						if (pagerItems.get(iconIndex).getLabelView() != null) {
							pagerItems.get(iconIndex).getLabelView().setVisibility(View.INVISIBLE);
						}
					}
				}

				@Override
				public void onAnimationCancel(Animator animator) {}

				@Override
				public void onAnimationRepeat(Animator animator) {}

				@Override
				public void onAnimationStart(Animator animator) {}
			});
			unfoldSet.start();
		} else if ("bottomList".equals(currentListType)) {
			AnimatorSet unfoldSet = new AnimatorSet();
			unfoldSet.play(ObjectAnimator.ofFloat(folderContainer, View.SCALE_X, 0.19f, 1f))
					.with(ObjectAnimator.ofFloat(folderContainer, View.SCALE_Y, 0.19f, 1f))
					.with(ObjectAnimator.ofFloat(containerFrame, View.SCALE_X, 1f, 5.8f))
					.with(ObjectAnimator.ofFloat(containerFrame, View.SCALE_Y, 1f, 5.8f))
					.with(ObjectAnimator.ofFloat(containerFrame, View.TRANSLATION_X, 0, -openFolderLayout.getX() - openFolderLayout
											.getLayoutParams().width - (openFolderLayout.getLayoutParams().width / 3)))
					.with(ObjectAnimator.ofFloat(containerFrame, View.TRANSLATION_Y, 0, (openFolderLayout.getLayoutParams().height / 2 + openFolderLayout.getLayoutParams().height / 2)
													- openFolderLayout.getY() + ((screenHeight + (bottomHeight * 2)) - (bottomHeight / 4))))
					.with(ObjectAnimator.ofFloat(folderContainer, View.TRANSLATION_X, openFolderLayout.getX() + (unitSize * 5), 0))
					.with(ObjectAnimator.ofFloat(folderContainer, View.TRANSLATION_Y, openFolderLayout.getY() + ((screenHeight - bottomHeight) - (bottomHeight / 4) + (unitSize * 4))
											- (unitSize * 4), 0))
					.with(ObjectAnimator.ofFloat(openFolderLayout, View.ALPHA, 1.0f, 0.0f))
					.with(ObjectAnimator.ofFloat(folderContainer, View.ALPHA, 0.0f, 1.0f))
					.with(ObjectAnimator.ofFloat(nameView, View.ALPHA, 1.0f, 0.0f));

			unfoldSet.setDuration(400);
			unfoldSet.setInterpolator(new DecelerateInterpolator());
			unfoldSet.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationEnd(Animator animator) {
					folderNameLayout.setVisibility(View.VISIBLE);
					folderContainer.setVisibility(View.VISIBLE);
					for (int iconIndex = 0; iconIndex < bottomItems.size(); iconIndex++) {
						if (bottomItems.get(iconIndex).getLabelView() != null) {
							bottomItems.get(iconIndex).getLabelView().setVisibility(View.INVISIBLE);
						}
					}
				}

				@Override
				public void onAnimationCancel(Animator animator) {}

				@Override
				public void onAnimationRepeat(Animator animator) {}

				@Override
				public void onAnimationStart(Animator animator) {}
			});
			unfoldSet.start();
		}
		folderOpen = true;
	}

	/**
	 * When a folder is open, reverses openFolderAnimated over 400 ms. The overlay shrinks and
	 * fades, the home frame returns to scale 1, labels reappear when the animation starts and the
	 * overlay is hidden when it ends. rebuildFolderPage runs right after the animation starts,
	 * while openFolderLayout still points at the folder; the field is cleared afterwards whether
	 * or not a folder was open.
	 */
	public void closeFolderAnimated() {
		if (folderOpen) {
			folderMode = false;
			folderOpen = false;
			openFolderLayout.setVisibility(View.VISIBLE);
			folderContainer.setPivotX(folderContainer.getLayoutParams().width / 2);
			folderContainer.setPivotY(folderContainer.getLayoutParams().height / 2);

			if ("pagerList".equals(currentListType)) {
				containerFrame.setPivotX(openFolderLayout.getX());
				containerFrame.setPivotY(openFolderLayout.getY());
				AnimatorSet foldSet = new AnimatorSet();
				foldSet.play(ObjectAnimator.ofFloat(folderContainer, View.SCALE_X, 1f, 0.19f))
						.with(ObjectAnimator.ofFloat(folderContainer, View.SCALE_Y, 1f, 0.19f))
						.with(ObjectAnimator.ofFloat(containerFrame, View.SCALE_X, 5.8f, 1f))
						.with(ObjectAnimator.ofFloat(containerFrame, View.SCALE_Y, 5.8f, 1f))
						.with(ObjectAnimator.ofFloat(containerFrame, View.TRANSLATION_X, -openFolderLayout.getX() - openFolderLayout
												.getLayoutParams().width - (openFolderLayout.getLayoutParams().width / 3), 0))
						.with(ObjectAnimator.ofFloat(containerFrame, View.TRANSLATION_Y,
										(openFolderLayout.getLayoutParams().height / 2 + openFolderLayout.getLayoutParams().height / 2) - openFolderLayout.getY(), 0))
						.with(ObjectAnimator.ofFloat(folderContainer, View.TRANSLATION_X, 0, openFolderLayout.getX() + (unitSize * 5)))
						.with(ObjectAnimator.ofFloat(folderContainer, View.TRANSLATION_Y, 0, openFolderLayout.getY() - (unitSize * 4)))
						.with(ObjectAnimator.ofFloat(openFolderLayout, View.ALPHA, 0.0f, 1.0f))
						.with(ObjectAnimator.ofFloat(folderContainer, View.ALPHA, 1.0f, 0.0f));

				foldSet.setDuration(400);
				foldSet.setInterpolator(new DecelerateInterpolator());
				foldSet.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationCancel(Animator arg0) {}

					@Override
					public void onAnimationEnd(Animator arg0) {
						folderContainer.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animator arg0) {}

					@Override
					public void onAnimationStart(Animator animator) {
						folderNameLayout.setVisibility(View.INVISIBLE);
						for (int iconIndex = 0; iconIndex < pagerItems.size(); iconIndex++) {
							pagerItems.get(iconIndex).getCellLayout().setAlpha(1);
							if (pagerItems.get(iconIndex).getLabelView() != null) {
								pagerItems.get(iconIndex).getLabelView().setVisibility(View.VISIBLE);
								pagerItems.get(iconIndex).getIconBaseLayout().setVisibility(View.VISIBLE);
								pagerItems.get(iconIndex).getLabelView().setAlpha(1);
							}
						}
					}

				});
				foldSet.start();
				rebuildFolderPage(pagerItems, false);
			} else if ("bottomList".equals(currentListType)) {
				containerFrame.setPivotX(openFolderLayout.getX());
				containerFrame.setPivotY(openFolderLayout.getY() + ((screenHeight + bottomHeight) + (bottomHeight / 2)));
				AnimatorSet foldSet = new AnimatorSet();
				foldSet.play(ObjectAnimator.ofFloat(folderContainer, View.SCALE_X, 1f, 0.19f))
						.with(ObjectAnimator.ofFloat(folderContainer, View.SCALE_Y, 1f, 0.19f))
						.with(ObjectAnimator.ofFloat(containerFrame, View.SCALE_X, 5.8f, 1f))
						.with(ObjectAnimator.ofFloat(containerFrame, View.SCALE_Y, 5.8f, 1f))
						.with(ObjectAnimator.ofFloat(containerFrame, View.TRANSLATION_X, -openFolderLayout.getX() - openFolderLayout
												.getLayoutParams().width - (openFolderLayout.getLayoutParams().width / 3), 0))
						.with(ObjectAnimator.ofFloat(containerFrame, View.TRANSLATION_Y, (openFolderLayout.getLayoutParams().height / 2 + openFolderLayout.getLayoutParams().height / 2)
														- openFolderLayout.getY() + ((screenHeight + (bottomHeight * 2)) - (bottomHeight / 4)), 0))
						.with(ObjectAnimator.ofFloat(folderContainer, View.TRANSLATION_X, 0, openFolderLayout.getX() + (unitSize * 5)))
						.with(ObjectAnimator.ofFloat(folderContainer, View.TRANSLATION_Y, 0, openFolderLayout.getY() + ((screenHeight - bottomHeight) - (bottomHeight / 4) + (unitSize * 4))
												- (unitSize * 4)))
						.with(ObjectAnimator.ofFloat(openFolderLayout, View.ALPHA, 0.0f, 1.0f))
						.with(ObjectAnimator.ofFloat(folderContainer, View.ALPHA, 1.0f, 0.0f));

				foldSet.setDuration(400);
				foldSet.setInterpolator(new DecelerateInterpolator());
				foldSet.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationCancel(Animator arg0) {}

					@Override
					public void onAnimationEnd(Animator arg0) {
						folderContainer.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animator arg0) {}

					@Override
					public void onAnimationStart(Animator animator) {
						folderNameLayout.setVisibility(View.INVISIBLE);
						for (int iconIndex = 0; iconIndex < bottomItems.size(); iconIndex++) {
							bottomItems.get(iconIndex).getCellLayout().setAlpha(1);
							if (bottomItems.get(iconIndex).getLabelView() != null) {
								bottomItems.get(iconIndex).getLabelView().setVisibility(View.VISIBLE);
								bottomItems.get(iconIndex).getLabelView().setAlpha(1);
							}
						}
					}
				});
				foldSet.start();
				rebuildFolderPage(bottomItems, true);
			}
		}
		openFolderLayout = null;
	}

	public static void noOp() {
	}

	/**
	 * Saves only while editing. The new thread reads pagerItems and bottomItems as they are when
	 * it runs.
	 */
	public static void saveLayoutInBackground() {
		if (editMode) {
			new Thread() {
				public void run() {
					LauncherDatabase launcherDatabase = new LauncherDatabase(appContext);
					launcherDatabase.open();
					launcherDatabase.saveLayout(pagerItems, bottomItems);
					launcherDatabase.close();
				}
			}.start();
		}
	}

	/**
	 * Errors from closing the options menu are ignored. The overlay slides down only if it is
	 * showing.
	 */
	public void hideControlCenter() {
		try {
			this.closeOptionsMenu();
		} catch (Exception e) {
		}
		if (controlCenter != null && controlCenter.getVisibility() == View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(appContext, R.anim.bottom_down);
		    controlCenter.startAnimation(anim);
		    controlCenter.setVisibility(View.GONE);
		}
	}

	/**
	 * Animates the overlay up even when it is already showing.
	 */
	public void showControlCenter() {
		if (controlCenter != null){
			Animation anim = AnimationUtils.loadAnimation(appContext, R.anim.bottom_up);
			controlCenter.startAnimation(anim);
			controlCenter.setVisibility(View.VISIBLE);
		}
	}
}
