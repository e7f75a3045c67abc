/*
 * Fills a RecyclerView with plain text rows from picker_item_layout. Each tap scrolls the given
 * RecyclerView to the tapped row, so the list acts as a scroll picker.
 */
package com.alnovel.android.smoothcam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;

import java.util.List;

public class PickerAdapter extends RecyclerView.Adapter<PickerAdapter.TextVH> {
    private Context context;
    private List<String> items;
    private RecyclerView recyclerView;

    /**
     * The list is held by reference, so later edits to it show once the adapter is notified.
     * recyclerView may be null, which disables tap scrolling.
     */
    public PickerAdapter(Context context, List<String> items, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(TextVH holder,final int position) {
        holder.textView.setText(items.get(position));
        // Tapping a row passes the position captured at bind time to recyclerView.smoothScrollToPosition. Nothing
        // happens while no RecyclerView is set.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerView !=null){
                    recyclerView.smoothScrollToPosition(position);
                }
            }
        });
    }

    @Override
    public TextVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.picker_item_layout, parent, false);
        return new TextVH(view);
    }

    /**
     * Looks up the picker_item text view once per holder, so binding only sets text and the click
     * listener.
     */
    class TextVH extends RecyclerView.ViewHolder {

        TextView textView;

        public TextVH(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.picker_item);
        }

    }

}
