/*
 * App drawer list: it turns MainActivity.appInfos into a list with a header row before each run of
 * apps sharing a first character, with digits grouped under "#". It shows that list through an
 * AppListAdapter beside a side index of section letters. Touching or dragging on the index turns
 * the touch position into a section through scrollToSectionAtTouch, which reads the static
 * touchX/touchY and the sections, sectionPositions and itemCount state built by buildSectionIndex
 * and buildSideIndex. Typing in searchField swaps in a flat, filtered list and hides the index,
 * and clearing it rebuilds the sectioned list. setUp must supply the DrawerLayout before the user
 * touches the drawer, because the root touch listener locks and unlocks it.
 */
package ilauncher.lw.com.ilauncher7.drawer;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.ListFragment;

import ilauncher.launcher.com.ilauncher7.AppListAdapter;
import ilauncher.launcher.com.ilauncher7.MainActivity;
import ilauncher.launcher.com.ilauncher7.R;
import ilauncher.lw.com.ilauncher7.apps.AppEntry;
import ilauncher.lw.com.ilauncher7.apps.LauncherUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class NavigationDrawerFragment extends ListFragment {
    /**
     * Static, so each onCreateView call replaces them with the views of the newest inflated layout.
     */
    public static EditText searchField;
    public static RelativeLayout drawerBackground;
    LinearLayout alphabetSideIndex;
    TextView sideIndexTextView;
    ImageView cancelSearchIv;
    LinearLayout sideIndexLayout;
    View rootView;
    public AppListAdapter adapter = new AppListAdapter();
    private DrawerLayout drawerLayout;
    private View drawerView;
    /**
     * Static, so every instance shares one touch point. The side index listener sets it from the
     * raw touch, and gestureDetector's onScroll then moves it by each scroll distance.
     */
    private static float touchX;
    private static float touchY;
    private int indexHeight;
    /**
     * Number of sections when the side index was last built; used as the divisor that splits the
     * index height into touch bands.
     */
    private int itemCount;
    public GestureDetector gestureDetector = null;

    /**
     * One entry per section, in list order: {upper-case section name, list position of its header
     * row, list position of its last app row}.
     */
    private List<Object[]> sections = new ArrayList<Object[]>();
    /**
     * Maps an upper-case section name to the list position of its header row, which is the row
     * scrolled to.
     */
    private HashMap<String, Integer> sectionPositions = new HashMap<String, Integer>();


    /**
     * Case-insensitive substring match on labels, giving plain app rows without headers; an empty
     * query matches every app.
     */
    private void filterApps(String query) {
        List<AppListAdapter.ListItem> filtered = new ArrayList<>();

        for (AppEntry app: MainActivity.appInfos) {
            if (app.getLabel().toLowerCase().contains(query.toLowerCase())) {
                filtered.add(new AppListAdapter.AppItem(app));
            }
        }

        adapter.setItems(filtered);
        setListAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    // Returns the action bar, or null when the activity does not provide one
    private androidx.appcompat.app.ActionBar getActionBarOrNull() {
        androidx.appcompat.app.ActionBar actionbar = null;
        try{
            androidx.appcompat.app.AppCompatActivity mainActivity = ( androidx.appcompat.app.AppCompatActivity )getActivity();
            actionbar = mainActivity.getSupportActionBar(); }
        catch(ClassCastException cause){
            cause.printStackTrace(); }
        return actionbar; }

    /**
     * Expects appInfos to be ordered so that each first character forms one run. If a character
     * comes back later, it gets a second sections entry, and sectionPositions keeps only the later
     * header.
     */
    private void buildSectionIndex()
    {
        this.sections.clear();
        sectionPositions.clear();

        List<AppListAdapter.ListItem> items = new ArrayList<>();
        Pattern p = Pattern.compile("[0-9]");
        String currentSection = null;
        int currentIndex = 0;

        for (AppEntry entry : MainActivity.appInfos) {
            String itemFirstChar = null;
            if (!entry.getLabel().isEmpty()) {
                itemFirstChar = entry.getLabel().substring(0, 1);
            } else {
                itemFirstChar = ".";
            }
            String section = null;
            // section holds the previous entry's character upper-cased, so "apple" and "Axe" stay
            // in one section.
            if (currentSection != null) {
                section = currentSection.toUpperCase();
            }

            // Digits share one "#" section; a label starting with "7" gets a "#" header.
            if (p.matcher(itemFirstChar).matches()) {
                itemFirstChar = "#";
            }

            // A new first character closes the previous section. For labels "Apple", "Axe", "Bee":
            // A's header goes at 0 and its apps at 1 and 2, so {"A",0,2} is stored, and B's header
            // then lands at 3.
            if ((currentSection != null && !itemFirstChar.toUpperCase().equals(
                    section))) {
                Object[] sectionData = new Object[3];
                int startOffset = items.size() - 1;
                sectionData[0] = section;
                sectionData[1] = currentIndex;
                sectionData[2] = startOffset;
                sections.add(sectionData); // Store the section info
                // Equals items.size(), the position where the next header is about to be added.
                currentIndex = startOffset + 1;
            }

            if(!itemFirstChar.toUpperCase().equals(section)){
                items.add(new AppListAdapter.SectionItem(itemFirstChar));
                // Recorded before the header is added, so the value is the header's own position.
                sectionPositions.put(itemFirstChar.toUpperCase(), currentIndex);
            }
            items.add(new AppListAdapter.AppItem(entry));

            currentSection = itemFirstChar;
        }

        // The loop closes a section only when the next one starts, so the last section is stored
        // here.
        if (currentSection != null) {
            Object[] sectionData = new Object[3];
            sectionData[0] = currentSection.toUpperCase();
            sectionData[1] = currentIndex;
            sectionData[2] = items.size() - 1;
            sections.add(sectionData); // Store the last section
        }

        adapter.setItems(items);
        setListAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Runs after sections is complete, since the side index is drawn from it.
        buildSideIndex();
    }

    private void setupActionBar() {
        androidx.appcompat.app.ActionBar actionBar = getActionBarOrNull();
        // MainActivity is a FragmentActivity without an action bar: nothing to set up there.
        if (actionBar == null) return;
        actionBar.setDisplayShowTitleEnabled(true);
        // 0 is the standard ActionBar navigation mode.
        actionBar.setNavigationMode(0);
        actionBar.setTitle(R.string.app_name);
    }

    /**
     * Splits the side index height into itemCount equal bands. With height 600 and 20 sections
     * each band is 30 px, so touchY 95 selects sections[3]. With no sections the band is infinite,
     * currPos becomes 0, and the range check skips it.
     */
    public void scrollToSectionAtTouch(){
        int currPos = 0;
        // The height is read on each call rather than cached, so it follows the current layout.
        indexHeight = ((LinearLayout) rootView.findViewById(R.id.sideIndex)).getHeight();
        double sectionHeight = (double) indexHeight / itemCount;
        currPos = (int)(touchY / sectionHeight);
        if (currPos >= 0 && currPos < sections.size()) {
            Object[] selectedSectionData = sections.get(currPos);

            if(sectionPositions.get(selectedSectionData[0]) != null){
                int itemIndex = sectionPositions.get(selectedSectionData[0]);
                getListView().setSelection(itemIndex);

                sideIndexTextView.setText(String.valueOf(selectedSectionData[0]));
            }

        }
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    /**
     * Passes a full-size bitmap taken from the wallpaper to LauncherUtils.blurBitmap and shows the
     * result as the drawer background, or plain black when no wallpaper bitmap is loaded.
     * drawerBackground must already be assigned.
     */
    public void applyBlurredBackground(){
        Bitmap wallpaperBitmap = MainActivity.wallpaperBitmap;
        if(wallpaperBitmap != null){
            Bitmap blurBitmap = Bitmap.createBitmap(wallpaperBitmap, 0,
                    0, wallpaperBitmap.getWidth(), MainActivity.wallpaperBitmap.getHeight());
            BitmapDrawable drawable = new BitmapDrawable(getResources(),
                    LauncherUtils.blurBitmap(blurBitmap, 0.2f, 25));
            drawerBackground.setBackgroundDrawable(drawable);
        }else{
            drawerBackground.setBackgroundColor(Color.BLACK);
        }
    }

    /**
     * drawerViewId is resolved among the host activity's views, not in this fragment's layout.
     */
    public void setUp(int drawerViewId, DrawerLayout drawerLayout) {
        drawerView = getActivity().findViewById(drawerViewId);
        // Kept for isDrawerOpen and for the root touch listener, which locks and unlocks this
        // layout.
        this.drawerLayout = drawerLayout;

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
    }

    /**
     * Needs rootView from onCreateView. Also assigns sideIndexLayout, which the search listener
     * later shows and hides.
     */
    public void buildSideIndex() {
        sideIndexLayout = (LinearLayout) rootView.findViewById(R.id.sideIndex);
        sideIndexLayout.removeAllViews();

        itemCount = sections.size();

        if (itemCount < 1) {
            return;
        }

        // At least 20 px per label. Halving until the labels fit: 26 sections at height 300 give
        // maxItems 15, indexDelta 13 and step 2, so sections 1, 3, …, 25 (1-based) are labelled.
        // Before layout the height is 0, indexDelta halves down to 0, the step becomes 1 and every
        // section is labelled.
        int maxItems = sideIndexLayout.getHeight() / 20;  // Avg Height for each item index
        int indexDelta = itemCount;
        while (indexDelta > maxItems) {
            indexDelta = indexDelta / 2;
        }
        int currentIndex = 0;
        // itemCount / indexDelta is integer division, done before the result is widened to double.
        double delta = indexDelta > 0 ? itemCount / indexDelta : 1;
        for (double i = 1; i <= itemCount; i = i+delta) {
            currentIndex = (int) i;
            // i runs from 1, hence the -1 to reach the 0-based sections list.
            Object[] sectionDataIndex = sections.get(currentIndex-1);
            String indexName = sectionDataIndex[0].toString();
            TextView textView = new TextView(rootView.getContext());
            textView.setText(indexName);

            textView.setTextColor(Color.WHITE);
            textView.setTypeface(null, Typeface.BOLD);
            textView.setTextSize(15);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1.0f);

            textView.setLayoutParams(params);

            sideIndexLayout.addView(textView);
        }

        indexHeight = sideIndexLayout.getHeight();
        sideIndexLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = event.getX();
                touchY = event.getY();

                alphabetSideIndex.setVisibility(View.VISIBLE);

                scrollToSectionAtTouch();

                // Returning false leaves the touch unconsumed, so it passes on to the enclosing
                // views. rootView's listener, which returns true, then takes the gesture, and its
                // scroll handling moves touchX/touchY on from the point recorded here.
                return false;
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        preferences.getBoolean("navigation_drawer_learned", false);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The global menu and action bar setup apply only while the drawer is open.
        if (drawerLayout != null && isDrawerOpen()) {
            inflater.inflate(R.menu.global, menu);
            setupActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // Assigned before applyBlurredBackground, which draws into it.
        drawerBackground = (RelativeLayout) rootView.findViewById(R.id.drawerBacK);
        applyBlurredBackground();
        alphabetSideIndex = (LinearLayout) rootView.findViewById(R.id.alphabetSideIndex);
        sideIndexTextView = (TextView) rootView.findViewById(R.id.alphabetSideIndexTextView);
        cancelSearchIv = (ImageView) rootView.findViewById(R.id.cancelSearchIv);
        searchField = (EditText) rootView.findViewById(R.id.searchEt);

        cancelSearchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSearchIv.setVisibility(View.GONE);
                // Clearing the text fires onTextChanged with an empty string, which rebuilds the
                // sectioned list.
                searchField.setText("");
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {

                    // Filter apps based on search query
                    filterApps(s.toString());

                    // sideIndexLayout was assigned by buildSectionIndex below, before any text can
                    // be typed.
                    sideIndexLayout.setVisibility(View.GONE);
                }

                if(s.toString().isEmpty()){
                    buildSectionIndex();
                    cancelSearchIv.setVisibility(View.GONE);
                    sideIndexLayout.setVisibility(View.VISIBLE);
                }else{
                    cancelSearchIv.setVisibility(View.VISIBLE);
                    sideIndexLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Called after rootView is inflated, because buildSideIndex looks up the side index inside
        // it.
        buildSectionIndex();
        gestureDetector =
                new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                            float distanceX, float distanceY) {
                        // distanceX/Y is the previous position minus the current one, so
                        // subtracting moves the point with the finger.
                        touchX -= distanceX;
                        touchY -= distanceY;
                        if (touchX >= 0 && touchY >= 0) {
                            scrollToSectionAtTouch();
                        }
                        // Keeps the letter bubble 50 px above the finger.
                        alphabetSideIndex.setY(touchY - 50);
                        return super.onScroll(e1, e2, distanceX, distanceY);
                    }
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }
                });

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down locks the drawer open so that dragging over the index cannot close it, and
                // up unlocks it and hides the bubble. Returning true keeps the rest of the gesture
                // coming to this listener.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    alphabetSideIndex.setVisibility(View.INVISIBLE);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                    alphabetSideIndex.setY(touchY - 50);
                    alphabetSideIndex.setVisibility(View.VISIBLE);
                }
                gestureDetector.onTouchEvent(event);

                return true;
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Reads the package name stored in the row's tag; String.valueOf turns a missing tag into the
     * text "null".
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        LauncherUtils.launchActivityIfNeeded(getActivity(), String.valueOf(v.getTag(R.string
                .ALL_APP_PACKAGE_NAME)));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
