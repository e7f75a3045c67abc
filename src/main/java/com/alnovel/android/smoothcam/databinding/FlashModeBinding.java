/*
 * Declares the label and container of a flash mode item view and the MyItem it shows; this class
 * has no setter, and FlashModeBindingImpl adds setItem.
 */
package com.alnovel.android.smoothcam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.alnovel.android.smoothcam.bean.MyItem;

public abstract class FlashModeBinding extends ViewDataBinding {

    protected FlashModeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView label
        , android.widget.LinearLayout container
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.label = label;
        this.container = container;
    }

    /**
     * Read in the subclass's executeBindings for the label's text and color.
     */
    @Bindable
    protected MyItem mItem;

    @NonNull
    public final android.widget.TextView label;
    @NonNull
    public final android.widget.LinearLayout container;
}
