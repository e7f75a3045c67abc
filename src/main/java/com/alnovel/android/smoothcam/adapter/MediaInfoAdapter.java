/*
 * Lists the media-information rows of one file, building the row list once from its path at
 * construction and binding each row through data binding. The list is never reloaded, so showing
 * another file needs a new adapter.
 */
package com.alnovel.android.smoothcam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.MediaInfoItem;
import com.alnovel.android.smoothcam.databinding.ItemMediaInfoBinding;
import com.alnovel.android.smoothcam.util.MediaInfoUtil;

import java.util.List;

public class MediaInfoAdapter extends RecyclerView.Adapter<MediaInfoAdapter.MyHolder> {

    private List<MediaInfoItem> items;
    private Context context;

    public MediaInfoAdapter(Context context, String path) {
        this.context = context;
        // The row count is fixed from here on; getItemCount calls size on whatever this returns.
        items = MediaInfoUtil.getMediaInfoItems(path, context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public MediaInfoAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_media_info, parent, false));

    }


    public class MyHolder extends RecyclerView.ViewHolder {


        private ItemMediaInfoBinding binding;

        public MyHolder(View itemView) {
            super(itemView);

            // Works only if item_media_info is a data-binding layout; the binding then receives
            // each row's item in bind.
            binding = DataBindingUtil.bind(itemView);

        }

        public void bind(MediaInfoItem item) {
            binding.setItem(item);

        }
    }
}
