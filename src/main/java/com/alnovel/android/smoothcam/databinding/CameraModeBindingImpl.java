/*
 * Shows a MyItem in an icon and a label and keeps both current as the item changes. setItem
 * registers the item in observation slot 0, so its property changes reach onFieldChange and
 * onItemChanged, which turn each property id into a dirty bit. executeBindings takes the mask and
 * updates only the views whose bits are set. The label gets the item's name; the icon gets the
 * selected drawable when the item is selected and the plain drawable otherwise. Bit 0x20 means
 * rebind everything, and bits 0x40 and 0x80 are set only inside a pass.
 */
package com.alnovel.android.smoothcam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class CameraModeBindingImpl extends CameraModeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No views are found by id; all three slots come from binding tags.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout root;
    // all bits set: everything needs binding
    private long mDirtyFlags = -1L;

    public CameraModeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CameraModeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observation slot, the one setItem registers the item in.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.icon.setTag(null);
        this.root = (android.widget.LinearLayout) bindings[0];
        this.root.setTag(null);
        this.label.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the highest tracked bit and belongs to both masks, 0x31 and 0x2f, so it
                // refreshes both views.
                mDirtyFlags = 0x20L;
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
    public void setItem(@Nullable com.alnovel.android.smoothcam.bean.MyItem Item) {
        // Registers the new item in slot 0 first, which also stops observing whatever item was
        // there before.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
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
        // Ids 19, 4 and 3 set bits in mask 0x2f and so refresh the icon. Id 13 sets 0x10, which is
        // in mask 0x31, and so refreshes the label. Any other id returns false and causes no
        // rebind.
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
            case 4: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 3: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 13: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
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
        // item.selectedDrawable
        android.graphics.drawable.Drawable itemSelectedDrawable = null;
        // item.drawable
        android.graphics.drawable.Drawable itemDrawable = null;
        // icon binded drawable
        android.graphics.drawable.Drawable iconItemSelectedItemSelectedDrawableItemSelectedItemDrawableDrawableNull = null;

        // 0x3f covers every bit that setItem or onItemChanged can set, plus the rebind-everything
        // bit.
        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x31L) != 0) {

                    // read item.name
                    itemName = (item != null) ? item.getName() : null;
            }
            if ((dirtyFlags & 0x2fL) != 0) {

                    // read item.selected
                    itemSelected = (item != null) ? item.isSelected() : false;
                if((dirtyFlags & 0x2fL) != 0) {
                    // Bit 0x80 or 0x40 decides which drawable getter is called below, so the
                    // drawable not shown is never read.
                    if(itemSelected) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
            }
        }
        if ((dirtyFlags & 0x80L) != 0) {

                // read item.selectedDrawable
                itemSelectedDrawable = (item != null) ? item.getSelectedDrawable() : null;
        }
        if ((dirtyFlags & 0x40L) != 0) {

                // read item.drawable
                itemDrawable = (item != null) ? item.getDrawable() : null;
        }
        if ((dirtyFlags & 0x2fL) != 0) {

                // read item.selected ? item.selectedDrawable : item.drawable
                iconItemSelectedItemSelectedDrawableItemSelectedItemDrawableDrawableNull = ((itemSelected) ? (itemSelectedDrawable) : (itemDrawable));
        }
        if ((dirtyFlags & 0x2fL) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.icon, iconItemSelectedItemSelectedDrawableItemSelectedItemDrawableDrawableNull);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.label, itemName);
        }
    }
}
