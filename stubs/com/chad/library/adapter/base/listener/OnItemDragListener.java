/*
 * Stand-in for com.chad.library.adapter.base.listener.OnItemDragListener (BaseRecyclerViewAdapterHelper
 * 2.x, not served by Maven Central): the drag start, move and end of a BaseItemDraggableAdapter row,
 * with positions in the adapter's data.
 */
package com.chad.library.adapter.base.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemDragListener {
    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
