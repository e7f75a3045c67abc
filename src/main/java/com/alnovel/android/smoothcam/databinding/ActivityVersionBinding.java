/*
 * Holds the four view references of the version screen layout and has no bindable variables, so it
 * only gives typed access to the views.
 */
package com.alnovel.android.smoothcam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityVersionBinding extends ViewDataBinding {

    protected ActivityVersionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout aboutBar
        , android.widget.TextView versionText
        , android.widget.LinearLayout versionBar
        , android.widget.LinearLayout rootLayout
        ) {
        // Each field is assigned once, from the views the subclass located, in argument order.
        super(_bindingComponent, _root, _localFieldCount);
        this.aboutBar = aboutBar;
        this.versionText = versionText;
        this.versionBar = versionBar;
        this.rootLayout = rootLayout;
    }

    /**
     * aboutBar and versionBar are found by id; rootLayout is the layout's root.
     */
    @NonNull
    public final android.widget.LinearLayout aboutBar;
    @NonNull
    public final android.widget.TextView versionText;
    @NonNull
    public final android.widget.LinearLayout versionBar;
    @NonNull
    public final android.widget.LinearLayout rootLayout;

}
