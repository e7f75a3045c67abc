/*
 * Supplies a plain list of capture modes, each an icon and a title kept in two parallel lists
 * filled in the constructor. Mode 1 gets photo, video, time lapse, slow motion and panorama, with
 * slow motion added only on API 21 or higher. Any other mode gets photo and video only.
 */
package com.alnovel.android.smoothcam.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;

import java.util.ArrayList;
import java.util.List;

public class ModeNewAdapter extends BaseAdapter {
    public Context context;
    /**
     * Index i of titles pairs with index i of icons, so both lists must always be appended
     * together.
     */
    List<String> titles = new ArrayList<String>();
    List<Integer> icons = new ArrayList<Integer>();

    public ModeNewAdapter(Context context, int mode) {
        this.context = context;
        titles.add(context.getString(R.string.take_photo));
        icons.add(R.drawable.icon_xiangji);
        titles.add(context.getString(R.string.take_video));
        icons.add(R.drawable.icon_shexiang);
        if (mode == 1) {
            titles.add(context.getString(R.string.time_lapse));
            icons.add(R.drawable.icon_yanshipaizhao);
        if (Build.VERSION.SDK_INT >= 21) {
            titles.add(context.getString(R.string.slow_motion));
            icons.add(R.drawable.icon_mandongzuo);
        }

        titles.add(context.getString(R.string.panorama));
        icons.add(R.drawable.icon_quanjing);
        }


    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the title.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View rootView, ViewGroup parent) {
        if (rootView == null) {
            // Inflated without a parent, so the root layout parameters of camera_mode are not
            // applied; reused views are looked up and refilled on every call.
            rootView = LayoutInflater.from(context).inflate(R.layout.camera_mode, null);
        }
        ImageView iconView = (ImageView) rootView.findViewById(R.id.iv_mode);
        TextView titleView = (TextView) rootView.findViewById(R.id.tv_mode);
        iconView.setImageResource(icons.get(position));
        titleView.setText(titles.get(position));
        return rootView;
    }



}
