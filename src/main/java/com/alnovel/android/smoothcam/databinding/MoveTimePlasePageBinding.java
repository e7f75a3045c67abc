/*
 * Abstract binding for the page layout that exposes its ImageView as icon and its TextView as
 * text; MoveTimePlasePageBindingImpl supplies both views.
 */
package com.alnovel.android.smoothcam.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class MoveTimePlasePageBinding extends ViewDataBinding {

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView text;

    protected MoveTimePlasePageBinding(Object obj, View view, int i, ImageView imageView, TextView textView) {
        super(obj, view, i);
        this.icon = imageView;
        this.text = textView;
    }
}
