/*
 * Turns two-finger movement into rotation by comparing the slope of the line between the first two
 * pointers across events. A pointer going down or up with two pointers present resets the baseline
 * slope, each move reports the angle change and midpoint to the listener, and the baseline then
 * becomes the current slope.
 */
package com.alnovel.android.smoothcam.view;

import android.view.MotionEvent;

/**
 * @Description 屏幕双指滑动旋转监听
 */
public class RotateGestureDetector {

    private RotateGestureDetector.OnRotateListener listener;

    private float previousSlope;
    private float currentSlope;
    private float x0;
    private float y0;
    private float x1;
    private float y1;


    public RotateGestureDetector(RotateGestureDetector.OnRotateListener listener) {
        this.listener = listener;
    }

    private float computeSlope(MotionEvent ev) {
        x0 = ev.getX(0);
        y0 = ev.getY(0);
        x1 = ev.getX(1);
        y1 = ev.getY(1);

        return (y1 - y0) / (x1 - x0);
    }

    public void handleEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (ev.getPointerCount() == 2)
                    previousSlope = computeSlope(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() > 1) {
                    currentSlope = computeSlope(ev);

                    // atan keeps each angle within -90 to 90 degrees, so crossing vertical jumps
                    // by about 180; e.g. 89 to -89 gives -178, which the 120 limit drops. Equal x
                    // values give an infinite slope, read as 90 or -90.
                    double tan2 = Math.toDegrees(Math.atan(currentSlope));
                    double tan1 = Math.toDegrees(Math.atan(previousSlope));
                    //两次角度
                    double angle = tan2 - tan1;
                    if (Math.abs(angle) <= 120) {
                        // Midpoint of the two pointers.
                        listener.onRotate((float) angle, (x1 + x0) / 2, (y1 + y0) / 2);
                    }
                    previousSlope = currentSlope;
                }
                break;
        }
    }

    public interface OnRotateListener {

        void onRotate(float angle, float x, float y);
    }


}
