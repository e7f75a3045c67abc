/*
 * Declares the two text views of a media info row and the MediaInfoItem whose name and value they
 * show; ItemMediaInfoBindingImpl fills them.
 */
package com.alnovel.android.smoothcam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.alnovel.android.smoothcam.bean.MediaInfoItem;

public abstract class ItemMediaInfoBinding extends ViewDataBinding {

    protected ItemMediaInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView nameText
        , android.widget.TextView valueText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameText = nameText;
        this.valueText = valueText;
    }

    /**
     * Set by setItem in the subclass, which also observes the item so changes to its name and
     * value reach the views.
     */
    @Bindable
    protected MediaInfoItem mItem;

    @NonNull
    public final android.widget.TextView nameText;
    @NonNull
    public final android.widget.TextView valueText;
    public abstract void setItem(@Nullable MediaInfoItem Item);
}
