/*
 * Wraps ViewPager so that swipe paging can be switched off with setScanScroll. When scanScroll is
 * false, both interception and touch handling return false, so the pager neither takes touches
 * from its children nor scrolls.
 */
package com.alnovel.android.smoothcam.editor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** 可控制滚动的ViewPager
 ********************************/

public class CustomViewPager extends ViewPager {

    private boolean scanScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The superclass only sees the event while scanScroll is true.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev){
        return scanScroll && super.onTouchEvent(ev);
    }


    public void setScanScroll(boolean isCan){
        scanScroll = isCan;
    }

}
