package ilauncher.lw.com.ilauncher7.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ilauncher.launcher.com.ilauncher7.R;
import ilauncher.lw.com.ilauncher7.apps.LauncherUtils;
import ilauncher.lw.com.ilauncher7.model.AppItem;

import java.util.List;

public class AppIconBuilder {


    /**
     * Builds the tile for items.get(i): a root layout, an icon base holding a 3x3 mini grid of the
     * item's children, a one-line label and a settings icon that starts hidden. The views are
     * stored back on the item. i must be a valid index into items.
     */
    public static RelativeLayout buildAppIcon(Context c, List<AppItem> items, int width, int height, int dividerSpace, int iconWidth, int iconHeight, int i, boolean useLargeIconsInAll, boolean smallFolderStyle, RelativeLayout cell){

        RelativeLayout rootLayout = new RelativeLayout(c);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        LauncherUtils.setItemTags(items, i, rootLayout, cell);

        //iconBase is a layout which acts like a background to the folder or app icon
        RelativeLayout iconBase = new RelativeLayout(c);
        // The label is placed BELOW this id, so the id must be set before the rule is added.
        iconBase.setId(R.id.iconBaseId);

        RelativeLayout.LayoutParams iconBaseLayout = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        iconBaseLayout.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        iconBaseLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        // The top margin is twice the side margin, e.g. divider 5 gives 5 left and right, 10 on
        // top.
        iconBaseLayout.setMargins(dividerSpace, dividerSpace*2, dividerSpace, 0);
        iconBase.setLayoutParams(iconBaseLayout);
        iconBase.setBackgroundResource(R.drawable.icon_round_corner_dark);


        rootLayout.addView(iconBase);

        // The inner grid is 90% of the icon with integer division, e.g. iconWidth 100 gives 100 -
        // 10 = 90, so each of the 3 cells is 30.
        int gridWidth = iconWidth - iconWidth/10;
        int gridSize = gridWidth/3;
        // Children are read from index 0 in reverse mode with render false, so only children whose
        // selected flag is false are drawn, at most 9.
        RelativeLayout mainDesktopIconBody = AppGrid.buildGrid(c, 0, gridWidth, gridWidth, gridSize, gridSize, items.get(i).getChildren(),  0, true, 3, 3, useLargeIconsInAll, false);
        iconBase.addView(mainDesktopIconBody);

        //Label is added
        TextView label = new TextView(c);
        RelativeLayout.LayoutParams labelLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelLayout.addRule(RelativeLayout.BELOW, iconBase.getId());
        label.setLayoutParams(labelLayout);
        label.setText(items.get(i).getLabel());
        label.setTextColor(Color.WHITE);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setMaxLines(1);
        // This changes the params object already attached to the label, so the margins still apply
        // at the next layout.
        labelLayout.setMargins(dividerSpace, dividerSpace, dividerSpace, dividerSpace);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(11);
        rootLayout.addView(label);

        if(smallFolderStyle) {
            //Folder style background with the label hidden
            iconBase.setBackgroundResource(R.drawable.icon_round_corner_folder_small_icon_dark);
            label.setVisibility(View.INVISIBLE);
        }

        ImageView icon = new ImageView(c);
        // The settings icon is a square of 7 dividers, e.g. divider 5 gives 35 px.
        RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(dividerSpace*7, dividerSpace*7);
        badgeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        badgeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        badgeParams.setMargins(dividerSpace, 0, 0, 0);
        icon.setImageResource(R.drawable.icon_setting);
        icon.setPadding(dividerSpace/2, dividerSpace/2, dividerSpace/2, dividerSpace/2);
        icon.setLayoutParams(badgeParams);
        rootLayout.addView(icon);

        icon.setVisibility(View.GONE);
        //The settings icon starts hidden
        items.get(i).setEditBadgeView(icon);
        //The created views are stored on the item
        items.get(i).setIconBaseLayout(iconBase);
        items.get(i).setLabelView(label);
        items.get(i).setRootLayout(rootLayout);
        return rootLayout;
    }
}
