/*
 * A ViewPager that watches touches without ever intercepting them: onInterceptTouchEvent always
 * returns false, so events still reach the children. On each move that is at least as vertical as
 * it is horizontal, it records the vertical distance from the down point in verticalOffset.
 */
package com.alnovel.android.smoothcam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CompatViewPager extends ViewPager{
    private int downX;
    private int downY;
    private int verticalOffset;

    /**
     * Returns true only when the stored offset actually changed.
     */
    private boolean updateVerticalOffset(int offset) {
        if (verticalOffset != offset) {
            verticalOffset = offset;
            return true;
        }
        return false;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Raw screen coordinates keep the distance independent of this view's own position and
        // scrolling.
        int offSetY = (int) ev.getRawY();
        int offSetX = (int) ev.getRawX();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = offSetY;
                downX = offSetX;
                break;
            case MotionEvent.ACTION_MOVE:
                int subOffSetX = Math.abs(offSetX - downX);
                int subOffSetY = Math.abs(offSetY - downY);
                // Example: down at (100,200) and a move to (110,260) gives dx 10 ≤ dy 60, so the
                // offset becomes 60 (positive means downward); ties count as vertical.
                if (subOffSetX <= subOffSetY) {

                    updateVerticalOffset(offSetY - downY);//移动了多少 为正则是下移
                }


                break;

        }
        return false;
    }

    protected CompatViewPager() {
        super(null);
    }

    public CompatViewPager(Context context) {
        super(context);
    }

    public CompatViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
