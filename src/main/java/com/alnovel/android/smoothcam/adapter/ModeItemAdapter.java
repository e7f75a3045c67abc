/*
 * Applies the same row-selection scheme to a data-bound list of camera items: each click posts a
 * CameraItemEvent with the row's position, then marks only that item selected and redraws. Unlike
 * the mode list, every row reacts to clicks, including rows with empty names.
 */
package com.alnovel.android.smoothcam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.MyItem;
import com.alnovel.android.smoothcam.databinding.ItemModeBinding;
import com.alnovel.android.smoothcam.event.CameraItemEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ModeItemAdapter extends RecyclerView.Adapter<ModeItemAdapter.ModeItemHolder> {
    private List<MyItem> items;
    private Context context;

    public ModeItemAdapter(Context context, List<MyItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ModeItemHolder holder, int position) {
        holder.bind(position);
    }

    public void setItems(List<MyItem> items) {
        // Replaces the list reference and redraws everything; selection flags are whatever the new
        // items carry.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ModeItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ModeItemHolder(LayoutInflater.from(context).inflate(R.layout.item_mode, parent, false));

    }

    public void selectItem(int position) {
        // Leaves exactly one item flagged; a position outside the list throws after the flags are
        // already cleared.
        for (MyItem item: items) {
            item.setSelected(false);
        }
        items.get(position).setSelected(true);
        notifyDataSetChanged();
    }


    public class ModeItemHolder extends RecyclerView.ViewHolder {

        private ItemModeBinding binding;
        private View rootView;



        public ModeItemHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
            this.rootView = itemView;
        }

        public void bind(final int position) {
            binding.setItem(items.get(position));
            // A new listener replaces the old one on each bind and captures the position bound
            // now; notifyDataSetChanged in selectItem rebinds all rows, which refreshes these
            // captures.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new CameraItemEvent(position));
                    selectItem(position);
                }
            });
        }
    }
}
