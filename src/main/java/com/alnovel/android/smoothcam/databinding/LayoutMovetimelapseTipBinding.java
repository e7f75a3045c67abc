/*
 * Declares the view handles of a panel used with CameraActivity. These include corner and middle
 * containers with images and texts, three step containers, two RecyclerViews, two CarouselPicker
 * views with their own containers, and text and image controls for preview, advanced, start,
 * calculate, close, cancel and total time. A subclass passes every view into the constructor,
 * which assigns each final field once, and implements setActivity for the bindable CameraActivity
 * held in mActivity. No view is updated here; callers reach the views through the public fields.
 */
package com.alnovel.android.smoothcam.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.view.CarouselPicker;

/**
 * Declared abstract, so an instance only comes from a subclass that supplies the views and
 * implements setActivity.
 */
abstract public class LayoutMovetimelapseTipBinding extends ViewDataBinding {
    @Bindable
    protected CameraActivity mActivity;

    @NonNull
    public final ImageView imageTopLeft;

    @NonNull
    public final ImageView imageTopRight;

    /**
     * The top and middle corner containers are typed RelativeLayout and the bottom ones
     * LinearLayout, so children of each use different layout parameters.
     */
    @NonNull
    public final RelativeLayout layoutTopLeft;

    @NonNull
    public final RelativeLayout layoutTopRight;

    @NonNull
    public final LinearLayout layoutBottomLeft;

    @NonNull
    public final LinearLayout layoutBottomRight;

    @NonNull
    public final RelativeLayout layoutMiddleLeft;

    @NonNull
    public final RelativeLayout layoutMiddleRight;

    @NonNull
    public final RelativeLayout layoutStepOne;

    @NonNull
    public final RelativeLayout layoutStepTwo;

    @NonNull
    public final RelativeLayout layoutStepThree;

    @NonNull
    public final RecyclerView rvLocations;

    /**
     * Both pickers use the app's own CarouselPicker view, while rvLocations and rvSpeed are plain
     * RecyclerViews.
     */
    @NonNull
    public final com.alnovel.android.smoothcam.view.CarouselPicker pickerInterval;

    @NonNull
    public final RecyclerView rvSpeed;

    @NonNull
    public final com.alnovel.android.smoothcam.view.CarouselPicker pickerTime;

    @NonNull
    public final TextView tvPreview;

    @NonNull
    public final TextView tvAdvanced;

    @NonNull
    public final ImageView ivClose;

    /**
     * tvCalculateClose and tvCancel are typed ImageView despite their prefix, so they show
     * drawables rather than text.
     */
    @NonNull
    public final ImageView tvCalculateClose;

    @NonNull
    public final TextView tvStart;

    @NonNull
    public final TextView textMiddleRight;

    @NonNull
    public final TextView textBottomLeft;

    @NonNull
    public final TextView tvCalculate;

    @NonNull
    public final ImageView tvCancel;

    @NonNull
    public final TextView tvTotalTime;

    @NonNull
    public final RelativeLayout layoutTimePicker;

    @NonNull
    public final RelativeLayout layoutSpeedPicker;

    @NonNull
    public final RelativeLayout layoutExtraThree;

    @NonNull
    public final TextView textExtraOne;

    @NonNull
    public final TextView textExtraTwo;

    /**
     * Parameters must arrive in the order of the field list. Adjacent parameters of the same type,
     * such as imageTopLeft and imageTopRight, would still build if swapped but would bind the
     * wrong views.
     */
    protected LayoutMovetimelapseTipBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageTopLeft,
                                            ImageView imageTopRight, RelativeLayout layoutTopLeft, RelativeLayout layoutTopRight,
                                            LinearLayout layoutBottomLeft, LinearLayout layoutBottomRight, RelativeLayout layoutMiddleLeft,
                                            RelativeLayout layoutMiddleRight, RelativeLayout layoutStepOne, RelativeLayout layoutStepTwo,
                                            RelativeLayout layoutStepThree, RecyclerView rvLocations, com.alnovel.android.smoothcam.view
                                                    .CarouselPicker pickerInterval, RecyclerView rvSpeed, com.alnovel.android.smoothcam.view
                                                    .CarouselPicker pickerTime, TextView tvPreview, TextView tvAdvanced, ImageView
                                                    ivClose, ImageView tvCalculateClose, TextView tvStart, TextView
                                                    textMiddleRight, TextView textBottomLeft, TextView tvCalculate, ImageView
                                                    tvCancel, TextView tvTotalTime, RelativeLayout layoutTimePicker, RelativeLayout
                                                    layoutSpeedPicker, RelativeLayout layoutExtraThree, TextView textExtraOne, TextView
                                                    textExtraTwo) {
        // localFieldCount goes to ViewDataBinding, which uses it to size its tracking of
        // observable fields. This class registers none itself.
        super(_bindingComponent, _root, _localFieldCount);
        this.imageTopLeft = imageTopLeft;
        this.imageTopRight = imageTopRight;
        this.layoutTopLeft = layoutTopLeft;
        this.layoutTopRight = layoutTopRight;
        this.layoutBottomLeft = layoutBottomLeft;
        this.layoutBottomRight = layoutBottomRight;
        this.layoutMiddleLeft = layoutMiddleLeft;
        this.layoutMiddleRight = layoutMiddleRight;
        this.layoutStepOne = layoutStepOne;
        this.layoutStepTwo = layoutStepTwo;
        this.layoutStepThree = layoutStepThree;
        this.rvLocations = rvLocations;
        this.pickerInterval = pickerInterval;
        this.rvSpeed = rvSpeed;
        this.pickerTime = pickerTime;
        this.tvPreview = tvPreview;
        this.tvAdvanced = tvAdvanced;
        this.ivClose = ivClose;
        this.tvCalculateClose = tvCalculateClose;
        this.tvStart = tvStart;
        this.textMiddleRight = textMiddleRight;
        this.textBottomLeft = textBottomLeft;
        this.tvCalculate = tvCalculate;
        this.tvCancel = tvCancel;
        this.tvTotalTime = tvTotalTime;
        this.layoutTimePicker = layoutTimePicker;
        this.layoutSpeedPicker = layoutSpeedPicker;
        this.layoutExtraThree = layoutExtraThree;
        this.textExtraOne = textExtraOne;
        this.textExtraTwo = textExtraTwo;
    }

    /**
     * Takes a nullable CameraActivity. The abstract base gives no default behaviour, so each
     * subclass defines what setting it does.
     */
    public abstract void setActivity(@Nullable CameraActivity activity);
}
