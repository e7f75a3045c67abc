/*
 * Declares typed fields for the main screen's views, including the app bar, toolbar, title texts,
 * indicator items and the paging view, plus a bindable MainActivity. A subclass passes the views
 * by position to the constructor, which assigns each one once to a public final field. mActivity
 * is written through the abstract setActivity.
 */
package com.alnovel.android.smoothcam.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.alnovel.android.smoothcam.activity.MainActivity;
import com.alnovel.android.smoothcam.view.ChangeColorIconWithTextView;
import com.alnovel.android.smoothcam.view.NoScrollViewPager;

public abstract class ActivityMainBinding extends ViewDataBinding {
@NonNull
public final AppBarLayout appBarLayout;

@NonNull
public final LinearLayout topLayout;

@NonNull
public final ChangeColorIconWithTextView idIndicatorOne;

@NonNull
public final ChangeColorIconWithTextView idIndicatorTwo;

@NonNull
public final ChangeColorIconWithTextView idIndicatorFour;

@NonNull
public final ImageView ivDelete;

@NonNull
public final CoordinatorLayout coordinatorLayout;

@NonNull
public final Toolbar toolbar;

@NonNull
public final TextView tvManager;

@NonNull
public final TextView subtitleText;

@NonNull
public final TextView tvTitle;

@NonNull
public final LinearLayout bottomLayout;

@NonNull
public final NoScrollViewPager viewPager;

@Bindable
protected MainActivity mActivity;

/**
 * Views arrive by position, so this parameter order must match the subclass's argument order.
 * Swapping two TextView or two LinearLayout parameters would still compile but bind the wrong
 * views.
 */
protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount
  , AppBarLayout appBarLayout, LinearLayout topLayout, ChangeColorIconWithTextView idIndicatorOne
  , ChangeColorIconWithTextView idIndicatorTwo, ChangeColorIconWithTextView idIndicatorFour
  , ImageView ivDelete, CoordinatorLayout coordinatorLayout, Toolbar toolbar
  , TextView tvManager, TextView subtitleText, TextView tvTitle, LinearLayout bottomLayout
  , NoScrollViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.topLayout = topLayout;
    this.idIndicatorOne = idIndicatorOne;
    this.idIndicatorTwo = idIndicatorTwo;
    this.idIndicatorFour = idIndicatorFour;
    this.ivDelete = ivDelete;
    this.coordinatorLayout = coordinatorLayout;
    this.toolbar = toolbar;
    this.tvManager = tvManager;
    this.subtitleText = subtitleText;
    this.tvTitle = tvTitle;
    this.bottomLayout = bottomLayout;
    this.viewPager = viewPager;
  }
  /**
   * Left abstract; the implementing subclass decides how storing the activity marks the binding
   * dirty and schedules a rebind.
   */
  public abstract void setActivity(@Nullable MainActivity activity);
}
