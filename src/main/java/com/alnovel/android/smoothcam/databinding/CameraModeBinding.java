/*
 * Declares the icon and label of a camera mode item view and the observable MyItem they show;
 * CameraModeBindingImpl keeps the views in step with the item.
 */
package com.alnovel.android.smoothcam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.alnovel.android.smoothcam.bean.MyItem;

public abstract class CameraModeBinding extends ViewDataBinding {

    protected CameraModeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView icon
        , android.widget.TextView label
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.label = label;
    }

    /**
     * Written by setItem in the subclass, which also starts observing the item for property
     * changes.
     */
    @Bindable
    protected MyItem mItem;

    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final android.widget.TextView label;
    public abstract void setItem(@Nullable MyItem Item);
}
