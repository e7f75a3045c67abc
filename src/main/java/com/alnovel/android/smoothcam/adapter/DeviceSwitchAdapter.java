/*
 * Feeds a ViewPager with ImageViews that cycle through a list of image resource ids. The page
 * count is Integer.MAX_VALUE, so in practice swiping never reaches an end.
 */
package com.alnovel.android.smoothcam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.alnovel.android.smoothcam.R;

import java.util.List;

public class DeviceSwitchAdapter extends PagerAdapter {

    private List<Integer> imageIds;

    private LayoutInflater inflater;

    public DeviceSwitchAdapter(Context context, List<Integer> imageIds) {
        this.inflater = LayoutInflater.from(context);
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        // Positions can grow almost without bound; instantiateItem maps each one back onto the
        // image list by modulo.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = (ImageView) inflater.inflate(R.layout.device_switch_item, container, false);
        // Because of position % 3, only the first three ids are ever shown, and the list must hold
        // at least three. For example, position 7 shows imageIds.get(1).
        imageView.setImageResource(imageIds.get(position % 3));
        container.addView(imageView);
        imageView.setTag(position);
        return imageView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


}
