/*
 * Lists the sizes returned by CameraEngine.s() when the adapter is built. Each row shows the size
 * text with " 30fps" and an icon chosen by its b() value. It marks the row at selectedIndex with a
 * visible check image.
 */
package com.alnovel.android.smoothcam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.utils.Size;

import java.util.List;

public class ResolutionAdapter extends BaseAdapter {
    private Context context;
    private List<Size> sizes;
    /**
     * Starts at 0, so the first row is marked until setSelectedIndex is called. The setter does
     * not notify the adapter, so marks change only on later getView calls.
     */
    private int selectedIndex;

    public ResolutionAdapter(Context context) {
        this.context = context;
        sizes = CameraEngine.s();
    }
    public void setSelectedIndex(int index){
        selectedIndex = index;
    }

    @Override
    public int getCount() {
        return sizes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Size at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, so every field below is set again on each call.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_resolution,null);
        }
        TextView title = convertView.findViewById(R.id.tv_reso);
        title.setText(String.format("%s 30fps",sizes.get(position).toString()));
        ImageView image = convertView.findViewById(R.id.iv_reso);
        // Only 1280, 1920 and 3840 set an icon (the 720p30, 1080p30 and 4k30 drawables). Any other
        // value keeps whatever image the reused row last had.
        switch (sizes.get(position).b()){
            case  1280:
                image.setImageResource(R.drawable.icon_720p30);
                break;
            case  1920:
                image.setImageResource(R.drawable.icon_1080p30);
                break;
            case  3840:
                image.setImageResource(R.drawable.icon_4k30);
                break;
        }

        ImageView selectImage = convertView.findViewById(R.id.iv_select);
        // Unmarked rows use INVISIBLE rather than GONE, so every row keeps space for the check
        // image and rows stay aligned.
        if (selectedIndex == position){
            selectImage.setVisibility(View.VISIBLE);
        }else {
            selectImage.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
