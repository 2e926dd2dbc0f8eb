/*
 * Builds a RelativeLayout holding up to gridRowCount by gridColumnCount app tiles, taken from apps
 * starting at index k, with each tile made by LauncherUtils.buildAppIconLayout at a pixel offset.
 * The same method builds desktop pages and, through AppIconBuilder with reverse true and a 3x3
 * grid, the mini grid inside an icon.
 */
package ilauncher.lw.com.ilauncher7.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import ilauncher.lw.com.ilauncher7.apps.LauncherUtils;
import ilauncher.lw.com.ilauncher7.model.AppItem;

import java.util.List;

public class AppGrid extends Fragment {


    /**
     * k is the first index into apps, so a page can start partway through the list; each call
     * walks rows times columns indices from there.
     */
    public static RelativeLayout buildGrid(Context c, int k, int width, int height, int cellWidth, int cellHeight, List<AppItem> apps, int rowGap,  boolean reverse, int gridRowCount, int gridColumnCount, boolean useLargeIconsInAll, boolean render){

        int dividerSpace = width/100;
        int iconSize = cellWidth - cellWidth/3;
        RelativeLayout mainDesktopIconContainer = new RelativeLayout(c);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        mainDesktopIconContainer.setLayoutParams(params);

        // The container offset depends on the mode: the mini-grid mode (reverse) and the
        // large-icon mode each use fixed fractions of the width, and the default uses width/40 and
        // height/80.
        if(reverse){
            mainDesktopIconContainer.setX(width/17);
            mainDesktopIconContainer.setY(width/10);
        }else {

            if(useLargeIconsInAll){
                mainDesktopIconContainer.setX(width / 45);
                mainDesktopIconContainer.setY(width/13);
            }else{
                mainDesktopIconContainer.setX(width / 40);
                mainDesktopIconContainer.setY(height / 80);
            }
        }


        int h=0; int w=0;
        for(int i=0; i<gridRowCount; i++){
            for(int j=0 ; j<gridColumnCount; j++){

                // A slot is skipped when k is past the end, the item is null, or its selected flag
                // differs from render. k still advances while w does not, so kept items pack to
                // the left of the row; with 3 columns and the middle one skipped, tiles land at 0
                // and cellWidth.
                if(apps!= null && k< apps.size() && apps.get(k) !=null &&  apps.get(k).isSelected() == render){
                    LauncherUtils.buildAppIconLayout(c, apps, cellWidth, cellHeight, dividerSpace, iconSize, iconSize, mainDesktopIconContainer, w, h,k,reverse, useLargeIconsInAll);
                    w+=cellWidth;
                }
                k++;
            }
            // Each row moves down by the cell height plus rowGap as an extra gap.
            h+=cellHeight+rowGap;
            // w restarts at the left edge for every row.
            w=0;
        }

        return mainDesktopIconContainer;
    }

}
