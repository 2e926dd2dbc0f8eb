package ilauncher.launcher.com.ilauncher7;

import android.graphics.Point;
import android.view.View;

/**
 * View shadow with movement offset.
 */
public class DragShadowWithOffset extends View.DragShadowBuilder {
    /**
     * Touch point inside the shadow, in the view's own pixels.
     */
    private Point offset;

    public DragShadowWithOffset(View itemView, Point offset) {
        super(itemView);
        this.offset = offset;
    }

    /**
     * The shadow matches the view's size and keeps the finger where it grabbed, so offset (20, 30)
     * sits 20 px right and 30 px down.
     */
    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        // Set shadow view size
        outShadowSize.set(getView().getWidth(), getView().getHeight());
        // Set movement start position. With offset.
        outShadowTouchPoint.set(offset.x, offset.y);
    }
}
