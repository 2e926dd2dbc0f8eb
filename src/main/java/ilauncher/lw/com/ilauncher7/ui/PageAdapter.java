/*
 * A pager adapter backed by an in-memory list of page views. addPage inserts a view,
 * instantiateItem attaches the stored view and returns it as its own key, and destroyItem detaches
 * it.
 */
package ilauncher.lw.com.ilauncher7.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class PageAdapter extends PagerAdapter {

    private ArrayList<View> pages = new ArrayList<View>();


    /**
     * Inserting shifts later pages up by one; position must be between 0 and the current count,
     * and it is returned unchanged.
     */
    public int addPage(View cellLayout, int position) {
        pages.add(position, cellLayout);
        return position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }


    @Override
    public int getCount() {
        return pages.size();
    }

    /**
     * Views no longer in the list report POSITION_NONE so the pager drops them; the others report
     * their current index.
     */
    @Override
    public int getItemPosition(Object object) {
        int index = pages.indexOf(object);
        if (index == -1)
            return POSITION_NONE;
        else
            return index;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = pages.get(position);
        container.addView(v);
        return v;
    }

    /**
     * The key returned by instantiateItem is the view itself, so identity comparison suffices.
     */
    @Override
    public boolean isViewFromObject(View v, Object object) {
        return (v == object);
    }

}
