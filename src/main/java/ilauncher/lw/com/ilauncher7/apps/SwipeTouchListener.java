/*
 * Turns touch events on a view into swipe callbacks. onTouch feeds each event to a
 * GestureDetector, whose fling listener picks the dominant axis of the fling and calls
 * onSwipeRight, onSwipeLeft, onSwipeUp or onSwipeDown. Subclasses override the callbacks they
 * need.
 */
package ilauncher.lw.com.ilauncher7.apps;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector detector;

    public SwipeTouchListener(Context context) {
        detector = new GestureDetector(context, new FlingGestureListener());
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return detector.onTouchEvent(motionEvent);
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeUp() {
        throw null;
    }

    public void onSwipeDown() {
    }

    private final class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;
        /**
         * Claiming the down event makes the detector report the rest of the gesture, including the
         * fling.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean didSwipe = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger displacement picks the axis, and a tie goes vertical. Both distance
                // and speed must exceed 100; for example dx -150, dy 40 and velocityX -300 give
                // onSwipeLeft.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                }
                // Reached whenever no exception is thrown, so a fling below the thresholds still
                // returns true.
                didSwipe = true;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return didSwipe;
        }
    }
}
