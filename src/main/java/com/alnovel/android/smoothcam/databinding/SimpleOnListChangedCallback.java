/*
 * Routes every range callback from an ObservableList (changed, moved, inserted, removed) to the
 * single onChanged(sender), dropping the positions and counts. onChanged stays abstract from the
 * library base class, so a subclass implements only that method to react to any list change.
 */
package com.alnovel.android.smoothcam.databinding;

import androidx.databinding.ObservableList;

/**
 * Listens to ObervableList changes and calls onChanged().
 */
public abstract class SimpleOnListChangedCallback<T extends ObservableList> extends ObservableList.OnListChangedCallback<T> {

    @Override // androidx.databinding.ObservableList.OnListChangedCallback
    public void onItemRangeChanged(T sender, int positionStart, int itemCount) {
        onChanged(sender);
    }

    @Override // androidx.databinding.ObservableList.OnListChangedCallback
    public void onItemRangeMoved(T sender, int fromPosition, int toPosition, int itemCount) {
        onChanged(sender);
    }

    @Override // androidx.databinding.ObservableList.OnListChangedCallback
    public void onItemRangeInserted(T sender, int positionStart, int itemCount) {
        onChanged(sender);
    }

    @Override // androidx.databinding.ObservableList.OnListChangedCallback
    public void onItemRangeRemoved(T sender, int positionStart, int itemCount) {
        onChanged(sender);
    }
}
