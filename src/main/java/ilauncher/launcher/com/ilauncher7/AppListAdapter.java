/*
 * Feeds a ListView one pre-ordered list that mixes section headers and app rows, handed over whole
 * by setItems. Each position is classed as view type 1 for a SectionItem or 0 for anything else,
 * so the ListView only passes back recycled views of the same layout. getView inflates row_section
 * or row_item to match. App rows show the entry's label, load its icon through
 * LauncherUtils.loadIcon, and tag the row with a key that joins activity name and package name
 * with "##".
 */
package ilauncher.launcher.com.ilauncher7;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ilauncher.lw.com.ilauncher7.apps.AppEntry;
import ilauncher.lw.com.ilauncher7.apps.LauncherUtils;

public class AppListAdapter extends BaseAdapter {

    public static abstract class ListItem {
    }

    public static final class SectionItem extends ListItem {
        public final String section;
        public SectionItem(String section) {
            this.section = section;
        }
    }

    public static final class AppItem extends ListItem {
        public final AppEntry appInfo;
        public AppItem(AppEntry app) {
            this.appInfo = app;
        }
    }

    /**
     * Null until setItems runs, and getCount reads it directly, so it must be set before the
     * adapter is attached; setItems keeps the caller's list by reference and does not notify
     * observers.
     */
    private List<ListItem> items;

    public void setItems(List<ListItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list is
        // replaced or reordered.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (0 and 1), since the
        // ListView keeps one recycle pool per type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = getItem(position);
        // Any ListItem that is not a SectionItem gets type 0 and is then cast to AppItem in
        // getView.
        return item instanceof SectionItem ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            if (convertView == null)
                convertView = ((LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.row_item, parent, false);

            AppItem entry = (AppItem) getItem(position);

            TextView txtLabel = (TextView) convertView.findViewById(R.id.appNameTextView);
            txtLabel.setText(entry.appInfo.getLabel());

            ImageView imgIcon = (ImageView) convertView.findViewById(R.id.appIconImageView);

            // The same "activity##package" string is used as the icon key here and as the row tag
            // below; for example activity "com.x.Main" in package "com.x" gives
            // "com.x.Main##com.x".
            LauncherUtils.loadIcon(parent.getContext(),imgIcon,entry.appInfo.getActivityName()+"##"+entry.appInfo.getPackageName());

            // Stored under a resource-id key, so code that holds the row view can read back which
            // app it shows without going through the adapter.
            convertView.setTag(R.string.ALL_APP_PACKAGE_NAME,entry.appInfo.getActivityName()+"##"+entry.appInfo.getPackageName());
        } else {
            if (convertView == null)
                convertView = ((LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.row_section, parent, false);
            ((TextView) convertView.findViewById(R.id.sectionTextView)).setText(((SectionItem) getItem(position)).section);
        }
        return convertView;
    }

}
