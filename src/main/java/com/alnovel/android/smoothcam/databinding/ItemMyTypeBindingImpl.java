/*
 * Binds one MyItem to a row with a RelativeLayout root: name and value go to two TextViews, and
 * the plain and selected drawables go to two separate ImageViews. setItem registers the item as
 * observed field 0, and onChangeItem turns property ids into bits of mDirtyFlags. executeBindings
 * takes a snapshot of those bits and calls a getter, then its view setter, only when that view's
 * mask overlaps the snapshot. Selection state is never read, so both drawables are shown side by
 * side rather than one chosen.
 */
package com.alnovel.android.smoothcam.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.MyItem;

public class ItemMyTypeBindingImpl extends ItemMyTypeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // 带id但不参与绑定的控件
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // These two views are located by id and land at bindings indices 5 and 6. They receive no
        // data, so the constructor does not clear their tags.
        sViewsWithIds.put(R.id.ll_my_item, 5);
        sViewsWithIds.put(R.id.ll_my_item2, 6);
    }

    // 脏标记位，记录需要重新绑定的部分
    private long mDirtyFlags = -1L;

    // 父级布局RelativeLayout的实例
    @NonNull
    private final RelativeLayout mRoot;

    /**
     * @param bindingComponent 绑定组件
     * @param view 根布局
     */
    public ItemMyTypeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // 这里numBindings = 7
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds));
    }

    // bindings[0]为根布局，bindings[1]为图标，bindings[2]为名字，bindings[3]为值，
    // bindings[4]为选中图标，bindings[5] = R.id.ll_my_item，bindings[6] = R.id.ll_my_item2
    private ItemMyTypeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order must match the superclass constructor: index 3 becomes valueText and
        // index 2 becomes nameText, the reverse of their index order. Swapping them would put the
        // value in the name view.
        super(bindingComponent, root, 1, (ImageView) bindings[1], (ImageView) bindings[4],
                (LinearLayout) bindings[5], (LinearLayout) bindings[6],
                (TextView) bindings[3], (TextView) bindings[2]);
        this.icon.setTag(null);
        this.selectedIcon.setTag(null);
        this.mRoot = (RelativeLayout) bindings[0];
        this.mRoot.setTag(null);
        this.valueText.setTag(null);
        this.nameText.setTag(null);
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
            // 32 (0x20) sits above the five property bits. Every view mask (0x29, 0x25, 0x31,
            // 0x23) contains it, so one call refreshes all four views.
            this.mDirtyFlags = 32L;
        }
        requestRebind();
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return onChangeItem((MyItem) object, fieldId);
            }
        }
        return false;
    }


    // 根据变化的属性id设置对应的脏标记位，0表示所有属性
    private boolean onChangeItem(MyItem item, int fieldId) {
        // Ids 0, 3, 13, 17 and 4 map to bits 0x1 through 0x10. Each bit reaches only the view that
        // depends on it: 0x2 is in mask 0x23 (icon), 0x4 in 0x25 (nameText), 0x8 in 0x29
        // (valueText) and 0x10 in 0x31 (selectedIcon). 0x1 is in all four masks.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 13) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 17) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
            }
            return true;
        }

        return false;
    }


    @Override
    public void setItem(@Nullable MyItem item) {
        // 监听item的属性变化
        updateRegistration(0, item);
        // 保存传入的item
        this.item = item;
        // Bit 0x1 is in every mask, so a new item rewrites all four views. With null, no getter
        // runs and each view is given null.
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
            // Resetting under the lock lets a change that arrives mid-bind set fresh bits for the
            // next pass instead of being wiped.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        MyItem item = this.item;
        // 最终显示在valueText上的值
        java.lang.String unboxItemValue = null;
        Drawable icon = null;
        Drawable selectedIcon = null;

        // item.value为null时为1
        int itemValueNull = 0;
        java.lang.String itemValue = null;
        Drawable itemDrawable = null;
        Drawable itemSelectedDrawable = null;
        java.lang.String itemName = null;

        // The outer 0x3f covers every bit used below. Each inner mask is the item bit 0x1, the
        // invalidate bit 0x20, and the one property bit for that getter. Example: a change to id
        // 13 alone sets 0x4, so only getName runs and only nameText is updated.
        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x29L) != 0) {
                if (item != null) {
                    // read item.value
                    itemValue = item.getValue();
                }

                itemValueNull = (itemValue) == (null) ? 1 : 0;
                if ((dirtyFlags & 0x29L) != 0) {
                    if (itemValueNull != 0) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                }
            }
            if ((dirtyFlags & 0x25L) != 0) {
                if (item != null) {
                    // read item.name
                    itemName = item.getName();
                }
            }
            if ((dirtyFlags & 0x31L) != 0) {
                if (item != null) {
                    // read item.selectedDrawable
                    itemSelectedDrawable = item.getSelectedDrawable();
                }
            }
            if ((dirtyFlags & 0x23L) != 0) {
                if (item != null) {
                    // read item.drawable
                    itemDrawable = item.getDrawable();
                }
            }
        }
        // item.value为null时不显示值
        if ((dirtyFlags & 0x29L) != 0) {
            unboxItemValue = itemValueNull != 0 ? null : itemValue;
        }
        if ((dirtyFlags & 0x23L) != 0) {
            icon = itemDrawable;
        }
        if ((dirtyFlags & 0x31L) != 0) {
            selectedIcon = itemSelectedDrawable;
        }
        if ((dirtyFlags & 0x25L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, itemName);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            TextViewBindingAdapter.setText(this.valueText, unboxItemValue);
        }
        if ((dirtyFlags & 0x23L) != 0) {
            // icon always takes getDrawable and selectedIcon always takes getSelectedDrawable,
            // whatever isSelected() returns.
            ImageViewBindingAdapter.setImageDrawable(this.icon, (icon));
        }

        if ((dirtyFlags & 0x31L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.selectedIcon, selectedIcon);
        }
    }
}
