/*
 * Shows a MediaInfoItem as a name and a value in two text views and keeps them current. setItem
 * observes the item in slot 0, and onItemChanged turns property ids into dirty bits.
 * executeBindings redraws nameText for mask 0xb and valueText for mask 0xd. Bit 0x8 means rebind
 * everything.
 */
package com.alnovel.android.smoothcam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemMediaInfoBindingImpl extends ItemMediaInfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // All three views, the root included, come from binding tags.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout root;
    // all bits set: everything needs binding
    private long mDirtyFlags = -1L;

    public ItemMediaInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemMediaInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observation slot, filled by setItem.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.root = (android.widget.RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.nameText.setTag(null);
        this.valueText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is in both masks, so invalidateAll refreshes both texts.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setItem(@Nullable com.alnovel.android.smoothcam.bean.MediaInfoItem Item) {
        // Moves the observer off any earlier item in slot 0 before the new one is stored.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onItemChanged((com.alnovel.android.smoothcam.bean.MediaInfoItem) object, fieldId);
        }
        return false;
    }
    // fieldId 0 means the whole item changed, the others single properties
    private boolean onItemChanged(com.alnovel.android.smoothcam.bean.MediaInfoItem object, int fieldId) {
        // Id 13 sets 0x2, which is in the name mask 0xb; id 17 sets 0x4, which is in the value
        // mask 0xd. Other ids return false and schedule nothing.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 13: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 17: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copy-and-clear under the lock keeps changes that arrive during the pass for the next
            // one.
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // item
        com.alnovel.android.smoothcam.bean.MediaInfoItem item = mItem;
        // item.name
        java.lang.String itemName = null;
        // item.value
        java.lang.String itemValue = null;

        if ((dirtyFlags & 0xfL) != 0) {
            // Example: only id 17 fired, so the mask is 0x4. 0xb & 0x4 is 0, so the name is
            // skipped; 0xd & 0x4 is 4, so only the value is read and set.
            if ((dirtyFlags & 0xbL) != 0) {

                    // read item.name
                    itemName = (item != null) ? item.getName() : null;
            }
            if ((dirtyFlags & 0xdL) != 0) {

                    // read item.value
                    itemValue = (item != null) ? item.getValue() : null;
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, itemName);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, itemValue);
        }
    }
}
