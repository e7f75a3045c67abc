/*
 * Holds the view handles for a settings row: a leading icon, an arrow icon, a SwitchCompat, and
 * name and title text views, plus the bindable MyItem. ItemSettingBindingImpl passes in the
 * concrete views and implements setItem to push the item's fields into them.
 */
package com.alnovel.android.smoothcam.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.alnovel.android.smoothcam.bean.MyItem;

public abstract class ItemSettingBinding extends ViewDataBinding {
    // 绑定的item对象
    @Bindable
    protected MyItem item;

    // icon，标识图标
    @NonNull
    public final ImageView icon;

    // arrowIcon，可点击且选中时显示的图标
    @NonNull
    public final ImageView arrowIcon;

    // switch开关
    @NonNull
    public final SwitchCompat switchView;

    // name，标识名字
    @NonNull
    public final TextView nameText;

    // title，显示item.title
    @NonNull
    public final TextView titleText;

    /**
     * Each view is assigned once to a final field. localFieldCount goes to ViewDataBinding, and
     * the subclass passes 1 for the observed item.
     */
    protected ItemSettingBinding(Object bindingComponent, View root, int localFieldCount, ImageView icon,
                                 ImageView arrowIcon, SwitchCompat switchView, TextView nameText, TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.arrowIcon = arrowIcon;
        this.switchView = switchView;
        this.nameText = nameText;
        this.titleText = titleText;
    }

    /**
     * 绑定数据
     * @param item 要绑定的条目
     */
    public abstract void setItem(@Nullable MyItem item);

}
