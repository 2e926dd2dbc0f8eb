/*
 * Turns a list of WidgetItem values into list-view rows, each showing a name and a round picture.
 * The constructor copies the given items into the adapter's own list. getView inflates a row only
 * when no recycled view is offered, fills it from the item at that position and tags the row with
 * the item.
 */
package ilauncher.lw.com.ilauncher7.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ilauncher.launcher.com.ilauncher7.R;

import java.util.ArrayList;
import java.util.List;

public class FavouriteAdapter extends BaseAdapter {

    private ArrayList<WidgetItem>   items = new ArrayList<WidgetItem>();
    ViewHolder                       holder;
    Context                         context;

    /**
     * Only the list is copied, not the items, so later additions to or removals from data do not
     * reach the adapter.
     */
    public FavouriteAdapter(List<WidgetItem> data, Context activityContext) {
        items.addAll(data);
        context     = activityContext;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View                          v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.frag_favourite_list_item, null);
        }

        // A new holder is built on every call, and the tag holds the item rather than the holder,
        // so the three views are looked up again each time a row is bound.
        holder      = new ViewHolder();
        holder.nameView             = (TextView) v.findViewById(R.id.nameFavUser);
        holder.picBase              = (RelativeLayout) v.findViewById(R.id.userPicBase);
        holder.picView              = (ImageView) v.findViewById(R.id.picUserFav);
        holder.nameView.setTextColor(Color.WHITE);

        WidgetItem w = items.get(position);

        // A null or empty text falls back to the subtitle.
        if(w.getText() != null && !w.getText().isEmpty()) {
            holder.nameView.setText(w.getText());
        }
        else {
            holder.nameView.setText(w.getSubtitle());
        }
        try {
            if (items.get(position).getImage() != null) {
                CircleBitmapDrawable circleBitmapDrawable;
                circleBitmapDrawable = new CircleBitmapDrawable(items.get(position).getImage());
                holder.picView.setImageDrawable(circleBitmapDrawable);
            } else {
                holder.picView.setImageResource(R.drawable.contacts);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // The tag carries the WidgetItem itself, so code holding the row view can get the item
        // back without the position.
        v.setTag(w);
        return v;
    }

    static class ViewHolder {
        TextView                      nameView;
        RelativeLayout picBase;
        ImageView picView;
    }
}
