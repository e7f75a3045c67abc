/*
 * Shows camera modes as data-bound rows. A click on a row with a non-empty name posts a
 * CameraModeEvent with its position over EventBus. It then clears every item's selected flag, sets
 * the clicked one and redraws the list. Rows whose name is empty act as spacing and ignore clicks.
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
import com.alnovel.android.smoothcam.databinding.CameraModeBinding;
import com.alnovel.android.smoothcam.event.CameraModeEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ModeAdapter extends RecyclerView.Adapter<ModeAdapter.ModeHolder> {
    private List<MyItem> items;
    private Context context;

    public ModeAdapter(Context context, List<MyItem> items) {

        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ModeHolder holder, int position) {
        holder.bind(position);
    }

    public void setItems(List<MyItem> items) {
        // Keeps the caller's list, so selectItem later changes the flags on the caller's objects.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ModeHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ModeHolder(LayoutInflater.from(context).inflate(R.layout.camera_mode, parent, false));

    }

    public void selectItem(int position) {
        // Every item is cleared first, so exactly one item is marked afterwards; a position
        // outside the list throws after the flags are already cleared.
        for (MyItem item: items) {
            item.setSelected(false);
        }
        items.get(position).setSelected(true);
        notifyDataSetChanged();
    }

    /**
     * Holder for a camera mode item
     */
    public class ModeHolder extends RecyclerView.ViewHolder {

        private CameraModeBinding binding;
        private View rootView;

        public ModeHolder(View itemView) {
            super(itemView);

            binding = DataBindingUtil.bind(itemView);
            this.rootView = itemView;
        }

        public void bind(final int position) {
            binding.setItem(items.get(position));
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (items.get(position).getName().equals("")) {
                        // click the gap will not call Eventbus
                        return;
                    }
                    // The event is posted before selectItem runs, so a subscriber called
                    // synchronously still sees the previous selection flags.
                    EventBus.getDefault().post(new CameraModeEvent(position));
                    selectItem(position);
                }
            });
        }
    }
}
