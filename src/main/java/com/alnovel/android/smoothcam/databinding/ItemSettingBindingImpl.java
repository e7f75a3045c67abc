/*
 * Binds one MyItem to a settings row with a LinearLayout root. The title and name texts are set
 * from the item, and the switch's checked state follows isSwitchOn. getType decides the visibility
 * of the leading icon and the switch, while isClickable and isSelected decide the arrow icon and
 * the name colour. setItem registers the item as observed field 0, and onChangeItem turns property
 * ids into bits of mDirtyFlags. executeBindings takes a snapshot of the bits and updates each view
 * only when its mask overlaps them. The local bit 0x10000 is set when the item is clickable and
 * gates the only read of isSelected.
 */
package com.alnovel.android.smoothcam.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.MyItem;

public class ItemSettingBindingImpl extends ItemSettingBinding {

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
    public ItemSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // 6 is the length of the bindings array, indices 0 to 5 as listed above the private
        // constructor.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    // bindings[0]为根布局，bindings[1]为名字，bindings[2]为标题，
    // bindings[3]为开关，bindings[4]为图标，bindings[5]为arrowIcon
    private ItemSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 调用父类ItemSettingBinding的构造函数
        super(bindingComponent, root, 1, (ImageView) bindings[4], (ImageView) bindings[5], (SwitchCompat) bindings[3],
                (TextView) bindings[1], (TextView) bindings[2]);
        this.icon.setTag(null);
        this.arrowIcon.setTag(null);
        this.mRoot = ((LinearLayout) bindings[0]);
        this.mRoot.setTag(null);
        this.switchView.setTag(null);
        this.nameText.setTag(null);
        this.titleText.setTag(null);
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
            // 0x40 is just above the six property bits, and each mask used in executeBindings
            // (0x43, 0x45, 0x49, 0x51, 0x61) includes it, so the next pass refreshes every view.
            this.mDirtyFlags = 0x40L;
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
        // Ids 13, 8, 14, 9 and 19 set bits 0x2 to 0x20, and each bit feeds one mask: 0x2 is name
        // (0x43), 0x4 is title (0x45), 0x8 is switch checked (0x49), 0x10 is type visibility
        // (0x51), and 0x20 is clickable, arrow and colour (0x61). Any other id returns false
        // without touching the flags.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 13) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 14) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized (this) {
                this.mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 19) {
            synchronized (this) {
                this.mDirtyFlags |= 0x20L;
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
        synchronized (this) {
            // Bit 0x1 is in every mask, so a new item redraws all views. A null item reads as
            // clickable false, type 0, switch off and null texts. The row then shows the switch,
            // hides the icon and arrow, and draws the name in the non-clickable colour.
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
            // The snapshot is taken under the lock, so a change that arrives while views are being
            // set ORs into the cleared field and triggers another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }

        MyItem item = this.item;
        java.lang.String name = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxItemIsClickable;
        int androidAndroidColorWhiteD3d3d3androidAndroidColorSecondaryText;
        // switchView的可见性，type为0时显示
        int switchViewVisibility;
        // icon的可见性，type为1时显示
        int iconVisibility;
        boolean itemIsSwitchOn;
        java.lang.String title;

        // When a mask misses, the else branches give each local a default so it is definitely
        // assigned. The setters below check the same masks, so those defaults never reach a view.
        if ((dirtyFlags & 0x7fL) != 0) {
            if ((dirtyFlags & 0x45L) != 0 && item != null) {
                // read item.title
                title = item.getTitle();
            } else {
                title = null;
            }
            if ((dirtyFlags & 0x43L) != 0 && item != null) {
                // read item.name
                name = item.getName();
            }
            if ((dirtyFlags & 0x61L) != 0) {
                if (item != null) {
                    // read item.clickable
                    androidxDatabindingViewDataBindingSafeUnboxItemIsClickable = item.isClickable();
                } else {
                    androidxDatabindingViewDataBindingSafeUnboxItemIsClickable = false;
                }
                if ((dirtyFlags & 0x41L) != 0) {
                    dirtyFlags |= androidxDatabindingViewDataBindingSafeUnboxItemIsClickable ? 0x400L : 0x200L;
                }
                // Bit 0x10000 marks a clickable item, and isSelected is only read below when it is
                // set. A non-clickable row never asks for selection.
                if ((dirtyFlags & 0x61L) != 0) {
                    if (androidxDatabindingViewDataBindingSafeUnboxItemIsClickable) {
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }
                // 可点击与否决定nameText的文字颜色
                if ((dirtyFlags & 0x61L) != 0) {
                    // The colour is computed under 0x61, which is item, property 19 or
                    // invalidateAll. A change to property 19 alone updates arrowIcon and the name
                    // colour.
                    androidAndroidColorWhiteD3d3d3androidAndroidColorSecondaryText = androidxDatabindingViewDataBindingSafeUnboxItemIsClickable ? getColorFromResource(nameText, R.color.white_d3d3d3) : getColorFromResource(nameText, R.color.secondaryText);
                } else {
                    androidAndroidColorWhiteD3d3d3androidAndroidColorSecondaryText = 0;
                }
            } else {
                androidxDatabindingViewDataBindingSafeUnboxItemIsClickable = false;
                androidAndroidColorWhiteD3d3d3androidAndroidColorSecondaryText = 0;
            }
            // Type chooses the control: 0 shows the switch and hides the icon, 1 shows the icon
            // and hides the switch, and any other value, such as 2, hides both. A null item counts
            // as type 0. INVISIBLE keeps the hidden view's space in the layout.
            if ((dirtyFlags & 0x51L) != 0) {
                int itemType;
                if (item != null) {
                    // read item.type
                    itemType = item.getType();
                } else {
                    itemType = 0;
                }
                int itemTypeIsOne = 1;
                int itemTypeInt0;
                if (itemType == 0) {
                    itemTypeInt0 = 1;
                } else {
                    itemTypeInt0 = 0;
                }
                if (itemType != 1) {
                    itemTypeIsOne = 0;
                }
                if ((dirtyFlags & 0x51L) != 0) {
                    dirtyFlags |= itemTypeInt0 != 0 ? 0x4000L : 0x2000L;
                }
                if ((dirtyFlags & 0x51L) != 0) {
                    dirtyFlags |= itemTypeIsOne != 0 ? 0x1000L : 0x800L;
                }
                switchViewVisibility = itemTypeInt0 != 0 ? View.VISIBLE : View.INVISIBLE;
                iconVisibility = itemTypeIsOne != 0 ? View.VISIBLE : View.INVISIBLE;
            } else {
                switchViewVisibility = 0;
                iconVisibility = 0;
            }
            // setChecked is only called under 0x49, so changes to other properties do not push the
            // checked state again.
            if ((dirtyFlags & 0x49L) != 0 && item != null) {
                // read item.switchOn
                itemIsSwitchOn = item.isSwitchOn();
            } else {
                itemIsSwitchOn = false;
            }
        } else {
            name = null;
            title = null;
            androidxDatabindingViewDataBindingSafeUnboxItemIsClickable = false;
            switchViewVisibility = 0;
            iconVisibility = 0;
            androidAndroidColorWhiteD3d3d3androidAndroidColorSecondaryText = 0;
            itemIsSwitchOn = false;
        }

        // 可点击时才读取item.selected
        int selectedVisibility;
        // Without 0x10000, selectedVisibility stays 0, which equals View.VISIBLE. It is only used
        // when clickable is true, and that is exactly when 0x10000 was set.
        if ((dirtyFlags & 0x10000L) != 0) {
            boolean itemIsSelected;
            if (item != null) {
                // read item.selected
                itemIsSelected = item.isSelected();
            } else {
                itemIsSelected = false;
            }
            if ((dirtyFlags & 0x10000L) != 0) {
                dirtyFlags |= itemIsSelected ? 0x100L : 0x80L;
            }
            if (!itemIsSelected) {
                selectedVisibility = View.INVISIBLE;
            } else {
                selectedVisibility = View.VISIBLE;
            }
        } else {
            selectedVisibility = 0;
        }
        // arrowIcon只在可点击且选中时显示
        int arrowIconVisibility = (dirtyFlags & 0x61L) != 0
                ? androidxDatabindingViewDataBindingSafeUnboxItemIsClickable ? selectedVisibility : View.INVISIBLE
                : 0;

        if ((dirtyFlags & 0x51L) != 0) {
            this.icon.setVisibility(iconVisibility);
            this.switchView.setVisibility(switchViewVisibility);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            // Worked cases: clickable and selected gives VISIBLE, clickable and not selected gives
            // INVISIBLE, and not clickable gives INVISIBLE whatever the selection.
            this.arrowIcon.setVisibility(arrowIconVisibility);
        }

        if ((dirtyFlags & 0x49L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.switchView, itemIsSwitchOn);
        }


        if ((dirtyFlags & 0x43L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, (java.lang.String) name);
        }


        if ((dirtyFlags & 0x61L) != 0) {
            // The colour is an int resolved through getColorFromResource against nameText. A
            // clickable row gets R.color.white_d3d3d3 and any other row gets
            // R.color.secondaryText.
            this.nameText.setTextColor(androidAndroidColorWhiteD3d3d3androidAndroidColorSecondaryText);
        }

        if ((dirtyFlags & 0x45L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }
    }
}
