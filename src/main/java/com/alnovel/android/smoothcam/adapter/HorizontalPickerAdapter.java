/*
 * Feeds a horizontal RecyclerView picker whose strings sit between blank padding cells, so the
 * first and last values can scroll to the middle. Each cell has a fixed width derived from the
 * screen. The cell at selectedPosition is drawn blue, its two direct neighbours use a lighter line
 * color and the rest a darker one. Callers move the highlight through setSelectedPosition, which
 * rebinds a window of cells around the new position.
 */
package com.alnovel.android.smoothcam.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;

import java.util.List;

public class HorizontalPickerAdapter extends RecyclerView.Adapter<HorizontalPickerAdapter.ItemViewHolder> {

    // Empty padding items before and after the values
    private static final int BOTTOM_EXTENDS = 4;

    private List<String> items;

    /**
     * Static, so the context given to the most recently constructed adapter serves every instance
     * and getItemWidth; that method needs at least one adapter built first.
     */
    private static Context context;

    private int selectedPosition = -1;

    public HorizontalPickerAdapter(List<String> items, Context context) {
        HorizontalPickerAdapter.context = context;
        this.items = items;
    }


    public static int getItemWidth() {
        // Worked: a screen 1080 px wide gives 1080 / 2 / 5 = 108 px per cell, so ten cells span
        // the full width.
        return context.getResources().getDisplayMetrics().widthPixels / 2 / 5;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_item, parent, false);

        // Each item takes a fifth of half the screen width
        view.getLayoutParams().width = getItemWidth();
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Adapter positions are offset by the padding: with three values there are 11 cells,
        // positions 4 to 6 show values 0 to 2 and every other cell shows empty text.
        holder.getTextView().setText((position >= BOTTOM_EXTENDS &&
                position <= items.size() + BOTTOM_EXTENDS -1) ? String.valueOf(items.get(
                position - BOTTOM_EXTENDS)) : "");
        holder.getTextView().setTextColor((isSelected(position) && position >= BOTTOM_EXTENDS &&
                position <= items.size() + BOTTOM_EXTENDS - 1)
                ? context.getResources().getColor(R.color.blue)
                : (Math.abs(selectedPosition - position) == 1) ? context.getResources().getColor(
                R.color.gray_line) : context.getResources().getColor(
                R.color.dark_line));
    }

    @Override
    public int getItemCount() {
        return items.size() + BOTTOM_EXTENDS * 2;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;

        // Refresh the items around the selection so their colors update
        for (int i = position - 2; i <= position + 2; i++) {
            notifyItemChanged(i);
        }
    }


    public boolean isSelected(int position) {
        return selectedPosition == position;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.item_value);
            textView.setTag(this);
        }

        public TextView getTextView() {
            return textView;
        }
    }
}
