package com.alnovel.android.smoothcam.view;

import androidx.viewpager.widget.ViewPager;

/**
 * Listens to page changes of a ViewPager.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {}
