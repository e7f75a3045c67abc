/*
 * Shrinks each ViewPager page in proportion to its distance from the centre: position 0 keeps full
 * size, ±0.5 gives half size and ±1 scales to zero.
 */
package com.alnovel.android.smoothcam.view;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CustomPageTransformer implements ViewPager.PageTransformer{
    private ViewPager pager;

    public CustomPageTransformer(Context context) {
    }



    @Override
    public void transformPage(View page, float position) {
        if(pager==null)pager=(ViewPager) page.getParent();

        page.setScaleY(1-Math.abs(position));
        page.setScaleX(1-Math.abs(position));
    }
}
