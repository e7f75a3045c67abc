/*
 * Binds one MyItem to a row whose LinearLayout root holds a single ImageView. The icon shows the
 * item's selected drawable when isSelected() is true and its plain drawable otherwise. setItem
 * registers the item as observed field 0, so its property changes reach onFieldChange and then
 * onChangeItem, which OR bits into mDirtyFlags. setItem, invalidateAll and those callbacks lead to
 * a rebind, where executeBindings consumes the bits to decide what to read and set. mDirtyFlags is
 * only read or written while holding the instance lock.
 */
package com.alnovel.android.smoothcam.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;

import com.alnovel.android.smoothcam.bean.MyItem;

public class ItemModeBindingImpl extends ItemModeBinding {

    /**
     * With no include table and no id-only views, mapBindings fills the two-slot array (root and
     * icon) without extra lookup data.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // 脏标记位，记录需要重新绑定的部分
    private long mDirtyFlags = -1L;

    // 父级布局LinearLayout的实例
    @NonNull
    private final LinearLayout mRoot;

    /**
     * @param bindingComponent 绑定组件
     * @param view 根布局
     */
    public ItemModeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // 这里numBindings = 2
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds));
    }

    // bindings[0]为根布局，bindings[1]为图标
    private ItemModeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 调用父类ItemModeBinding的构造函数
        super(bindingComponent, root, 1, (ImageView) bindings[1]);
        // The tag is cleared once mapBindings has placed the view in bindings, so the view's tag
        // is left free.
        this.icon.setTag(null);
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        // 给根布局设置tag
        setRootTag(root);
        // 无效化所有属性
        invalidateAll();
    }


    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is the bit just above the four property bits, and every mask in executeBindings
            // (0x1f) contains it. This one bit forces a full re-read. It replaces the value rather
            // than ORing into it, so the initial -1 is dropped here.
            this.mDirtyFlags = 16L;
        }
        requestRebind();
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists. It matches the localFieldCount of 1 given to the superclass
        // and the updateRegistration(0, item) call in setItem. Any other id returns false.
        switch (localFieldId) {
            case 0: {
                return onChangeItem((MyItem) object, fieldId);
            }
        }
        return false;
    }


    // 根据变化的属性id设置对应的脏标记位，0表示所有属性
    private boolean onChangeItem(MyItem item, int fieldId) {
        // Id 0 marks the whole item. Ids 19, 4 and 3 map to bits 0x2, 0x4 and 0x8. Each of these
        // bits lies inside 0x1f, so any of them rebinds the icon in full. Unlisted ids leave the
        // flags untouched.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 19) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }


    /**
     * updateRegistration moves observation from the previous item to this one, or drops it for
     * null. Bit 0x1 then makes the next executeBindings re-read everything, and a null item ends
     * with the icon cleared.
     */
    @Override
    public void setItem(@Nullable MyItem item) {
        // 监听item的属性变化
        updateRegistration(0, item);
        // 保存传入的item
        this.item = item;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // 取出并清空脏标记位
        synchronized (this) {
            // Taking a snapshot and resetting it under the lock means a change that arrives while
            // views are being set ORs into the fresh zero. That change is handled by the next pass
            // instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        MyItem item = this.item;
        boolean itemIsSelected = false;
        Drawable androidxDatabindingViewDataBindingSafeUnboxSelectedDrawable = null;
        Drawable icon = null;

        if ((dirtyFlags & 0x1fL) != 0) {
            if (item != null) {
                // read item.selected
                itemIsSelected = item.isSelected();
            }
            if ((dirtyFlags & 0x1fL) != 0) {
                // 0x40 and 0x20 exist only in this local copy and record which drawable the branch
                // needs, so only one drawable getter runs. Example: selected true sets 0x40, reads
                // getSelectedDrawable, and the ternary below picks it. With a null item, selected
                // stays false and 0x20 is set, but nothing is read, so the icon is set to null.
                if (itemIsSelected) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
        }
        if ((0x40L & dirtyFlags) != 0) {
            if (item != null) {
                // read item.selectedDrawable
                androidxDatabindingViewDataBindingSafeUnboxSelectedDrawable = item.getSelectedDrawable();
            }
        }
        if ((0x20L & dirtyFlags) != 0) {
            if (item != null) {
                // read item.drawable
                icon = item.getDrawable();
            }
        }
        // 选中时显示选中图标，否则显示普通图标
        if ((0x1fL & dirtyFlags) != 0) {
            icon = itemIsSelected ? androidxDatabindingViewDataBindingSafeUnboxSelectedDrawable : icon;
        }
        if ((0x1fL & dirtyFlags) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.icon, icon);
        }
    }
}
