/*
 * Declares the view references and the bound MediaActivity for the media screen layout;
 * ActivityMediaBindingImpl supplies the binding logic. The subclass constructor locates the views
 * and passes them in, and each final field is assigned once here. setActivity is the method
 * through which subclasses change mActivity.
 */
package com.alnovel.android.smoothcam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.alnovel.android.smoothcam.activity.MediaActivity;

public abstract class ActivityMediaBinding extends ViewDataBinding {

    protected ActivityMediaBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.appbar.AppBarLayout appBar
        , android.widget.ImageView ivDelete
        , androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout
        , com.astuetz.PagerSlidingTabStrip tabStrip
        , androidx.appcompat.widget.Toolbar toolbar
        , android.widget.TextView tvManager
        , android.widget.TextView tvTitle
        , androidx.viewpager.widget.ViewPager viewPager
        ) {
        // localFieldCount tells the superclass how many observable fields to track;
        // ActivityMediaBindingImpl passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.ivDelete = ivDelete;
        this.coordinatorLayout = coordinatorLayout;
        this.tabStrip = tabStrip;
        this.toolbar = toolbar;
        this.tvManager = tvManager;
        this.tvTitle = tvTitle;
        this.viewPager = viewPager;
    }

    /**
     * Set by the subclass's setActivity and read in its executeBindings to build the click
     * listener; it is null until set.
     */
    @Bindable
    protected MediaActivity mActivity;

    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBar;
    @NonNull
    public final android.widget.ImageView ivDelete;
    @NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;
    @NonNull
    public final com.astuetz.PagerSlidingTabStrip tabStrip;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final android.widget.TextView tvManager;
    @NonNull
    public final android.widget.TextView tvTitle;
    @NonNull
    public final androidx.viewpager.widget.ViewPager viewPager;
    /**
     * Implementations store the activity, mark it dirty and schedule a rebind.
     */
    public abstract void setActivity(@Nullable MediaActivity Activity);
}
