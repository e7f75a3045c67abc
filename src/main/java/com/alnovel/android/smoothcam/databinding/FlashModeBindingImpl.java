/*
 * Shows a MyItem in a single label: its name as the text and its selected flag as the text color.
 * setItem observes the item in slot 0, and onItemChanged maps property ids to dirty bits.
 * executeBindings uses mask 0xd for the text and 0xb for the color, so each change updates only
 * what depends on it. Bit 0x8 means rebind everything.
 */
package com.alnovel.android.smoothcam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alnovel.android.smoothcam.R;

public class FlashModeBindingImpl extends FlashModeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The label and its container both come from binding tags, in slots 1 and 0.
        sViewsWithIds = null;
    }
    // all bits set: everything needs binding
    private long mDirtyFlags = -1L;

    public FlashModeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FlashModeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observation slot, used for the item in setItem.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            );
        this.label.setTag(null);
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies in both 0xd and 0xb, so a full rebind redoes both text and color.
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

    public void setItem(@Nullable com.alnovel.android.smoothcam.bean.MyItem item) {
        // Observes the item, so its name and selected changes rebind the label.
        updateRegistration(0, item);
        this.mItem = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property id 1 before scheduling the rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onItemChanged((com.alnovel.android.smoothcam.bean.MyItem) object, fieldId);
        }
        return false;
    }
    // fieldId 0 means the whole item changed, the others single properties
    private boolean onItemChanged(com.alnovel.android.smoothcam.bean.MyItem object, int fieldId) {
        // Id 19 sets 0x2, which is only in the color mask 0xb; id 13 sets 0x4, which is only in
        // the text mask 0xd. Other ids are ignored and return false.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 19: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 13: {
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
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // item
        com.alnovel.android.smoothcam.bean.MyItem item = mItem;
        // item.name
        java.lang.String itemName = null;
        // item.selected
        boolean itemSelected = false;
        // item.selected ? @color/filter_color_brown_light : @color/white
        int itemSelectedFilterColorBrownLightAndroidColorWhite = 0;

        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {

                    // read item.name
                    itemName = (item != null) ? item.getName() : null;
            }
            if ((dirtyFlags & 0xbL) != 0) {

                    // read item.selected
                    itemSelected = (item != null) ? item.isSelected() : false;
                if((dirtyFlags & 0xbL) != 0) {
                    if(itemSelected) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                    // read item.selected ? @color/filter_color_brown_light : @color/white
                    itemSelectedFilterColorBrownLightAndroidColorWhite = ((itemSelected) ? (getColorFromResource(label, R.color.filter_color_brown_light)) : (getColorFromResource(label, R.color.white)));
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {
            this.label.setTextColor(itemSelectedFilterColorBrownLightAndroidColorWhite);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, itemName);
        }
    }
}
