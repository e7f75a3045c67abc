/*
 * A ViewPager whose swipe paging can be switched off with setNoScroll(true), while pages can still
 * be changed from code. When switched off it neither intercepts nor handles touches, returning
 * false so they are left to other views. setCurrentItem with one argument always jumps without
 * animation.
 */
package com.alnovel.android.smoothcam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * @Description 可控制是否禁止滑动的ViewPager
 */

public class NoScrollViewPager extends ViewPager {

    private boolean noScroll = false;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }


    @Override
    public void setCurrentItem(int item) {
        // Single-argument calls always skip the smooth scroll.
        super.setCurrentItem(item, false);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }


    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (noScroll) {
            return false;
        } else {

            return super.onTouchEvent(ev);
        }
    }

}
