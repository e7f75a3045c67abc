package com.alnovel.android.smoothcam.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.alnovel.android.smoothcam.bean.MyItem;

/**
 * Base binding for an item with two images, two texts and two inner LinearLayouts. The Impl writes
 * only the images and texts. The LinearLayouts are exposed for other code and hold no bound data.
 */
public abstract class ItemMyTypeBinding extends ViewDataBinding {

    // 绑定的item实体对象
    @Bindable
    protected MyItem item;

    // icon，标识图标
    @NonNull
    public final ImageView icon;

    // selectedIcon，显示选中状态的图标
    @NonNull
    public final ImageView selectedIcon;

    // layoutItem，条目的LinearLayout
    @NonNull
    public final LinearLayout layoutItem;

    // layoutItemExtra，条目的第二个LinearLayout
    @NonNull
    public final LinearLayout layoutItemExtra;

    // valueText，显示item.value
    @NonNull
    public final TextView valueText;

    // nameText，显示item.name
    @NonNull
    public final TextView nameText;

    /**
     * ItemMyTypeBinding构造方法
     * @param bindingComponent 绑定组件
     * @param root 根布局
     * @param localFieldCount 需要监听的本地字段个数
     * @param icon 图标
     * @param selectedIcon 选中状态的图标
     * @param layoutItem 条目布局
     * @param layoutItemExtra 条目的第二个布局
     * @param valueText 值文本
     * @param nameText 名字文本
     */
    protected ItemMyTypeBinding(Object bindingComponent, View root, int localFieldCount, ImageView icon,
                                ImageView selectedIcon, LinearLayout layoutItem, LinearLayout layoutItemExtra,
                                TextView valueText, TextView nameText) {
        // The arguments are positional and several share a type. Swapping valueText and nameText,
        // or the two layouts, still compiles but binds data to the wrong view. The Impl passes
        // bindings[3] as valueText and bindings[2] as nameText.
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.selectedIcon = selectedIcon;
        this.layoutItem = layoutItem;
        this.layoutItemExtra = layoutItemExtra;
        this.valueText = valueText;
        this.nameText = nameText;
    }

    /**
     * 绑定数据
     * @param item 要绑定的条目
     */
    public abstract void setItem(@Nullable MyItem item);

}
