package com.alnovel.android.smoothcam.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.alnovel.android.smoothcam.bean.MyItem;

/**
 * Item Mode 绑定类
 */
public abstract class ItemModeBinding extends ViewDataBinding {

    // 绑定的item实体对象
    @Bindable
    protected MyItem item;

    // icon，标识图标
    @NonNull
    public final ImageView icon;

    /**
     * ItemModeBinding构造方法
     * @param bindingComponent 绑定组件
     * @param root 根布局
     * @param localFieldCount 需要监听的本地字段个数
     * @param icon 图标控件
     */
    protected ItemModeBinding(Object bindingComponent, View root, int localFieldCount, ImageView icon) {
        // localFieldCount is the number of observable slots the subclass registers.
        // ItemModeBindingImpl passes 1: slot 0, which setItem uses for the item. icon is fixed
        // here for the binding's lifetime.
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
    }

    /**
     * 绑定数据
     * @param item 要绑定的条目
     */
    public abstract void setItem(@Nullable MyItem item);

}
