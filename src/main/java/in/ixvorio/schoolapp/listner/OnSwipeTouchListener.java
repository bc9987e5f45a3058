/*
 * Feeds every touch to a GestureDetector and then forwards it to the view itself. A fling becomes
 * one of four swipe hooks, picked by its dominant axis, distance and speed; a double tap calls
 * onDoubleClick. The five hooks are empty here and are meant to be overridden.
 */
package in.ixvorio.schoolapp.listner;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns flings into swipes left, right, up or down, and reports double taps.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * Minimum travel in pixels along the dominant axis.
     */
    private static final int SWIPE_THRESHOLD = 100;
    /**
     * Minimum fling speed in pixels per second, the unit GestureDetector reports.
     */
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onDoubleClick();
                // Returning true marks the double tap as handled.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The detector can pass a null start event when it missed the down, so there is no
                // distance to measure.
                if (e1 == null || e2 == null) {
                    return false;
                }
                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();
                // The axis with the larger travel decides the direction. With dx 150 and dy 120,
                // the fling counts as horizontal.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // Both limits must be passed. dx -150 at -800 px/s is a left swipe, while dx
                    // 80 is ignored at any speed.
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        return true;
                    }
                } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The view still gets every touch, so its taps and clicks work; the lift that ends a swipe
     * reaches it as a cancel, so a swipe never clicks.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector reports the lift as handled only when onFling returned true, so this branch
        // is taken for swipes and not for taps.
        if (gestureDetector.onTouchEvent(event) && event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The cancel is a copy, so the original event is left unchanged; the copy is recycled
            // once the view has handled it.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            v.onTouchEvent(cancel);
            cancel.recycle();
        } else {
            v.onTouchEvent(event);
        }
        // Returning true keeps the view from handling the event a second time, since onTouchEvent
        // was already called here.
        return true;
    }

    /**
     * This hook and the four below do nothing by default.
     */
    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    public void onDoubleClick() {
    }
}
