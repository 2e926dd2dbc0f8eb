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
     * Lays out up to gridRowCount * gridColumnCount items from apps, starting at index k, into one
     * container.
     */
    public static RelativeLayout buildGrid(Context c, int k, int screenWidth, int screenHeight, int gridCubeWidth, int gridCubeHeight, List<AppItem> apps, int columnNum,  boolean reverse, int gridRowCount, int gridColumnCount, boolean useLargeIconsInAll, boolean render){

        // The divider is 1% of the width. The icon is two thirds of a cell, e.g. cell 30 gives 30
        // - 10 = 20.
        int deviderSpace = screenWidth/100;
        int apkWidth = gridCubeWidth - gridCubeWidth/3;
        RelativeLayout mainDesktopIconContainer = new RelativeLayout(c);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenHeight);
        mainDesktopIconContainer.setLayoutParams(params);

        if(reverse){
            mainDesktopIconContainer.setX(screenWidth/17);
            mainDesktopIconContainer.setY(screenWidth/10);
        }else {

            if(useLargeIconsInAll){
                mainDesktopIconContainer.setX(screenWidth / 45);
                mainDesktopIconContainer.setY(screenWidth/13);
            }else{
                mainDesktopIconContainer.setX(screenWidth / 40);
                mainDesktopIconContainer.setY(screenHeight / 80);
            }
        }


        int h=0; int w=0;
        for(int i=0; i<gridRowCount; i++){
            for(int j=0 ; j<gridColumnCount; j++){

                // Null entries, indexes past the end, and items whose selected flag differs from
                // render still use a slot (k++). w only advances for drawn items, so drawn items
                // pack to the left within their row.
                if(apps!= null && k< apps.size() && apps.get(k) !=null &&  apps.get(k).isSelected() == render){
                    LauncherUtils.buildAppIconLayout(c, apps, gridCubeWidth, gridCubeHeight, deviderSpace, apkWidth, apkWidth, mainDesktopIconContainer, w, h,k,reverse, useLargeIconsInAll);
                    w+=gridCubeWidth;
                }
                k++;
            }
            // Each row moves down by the cell height plus columnNum as an extra gap.
            h+=gridCubeHeight+columnNum;
            w=0;
        }

        return mainDesktopIconContainer;
    }

}
