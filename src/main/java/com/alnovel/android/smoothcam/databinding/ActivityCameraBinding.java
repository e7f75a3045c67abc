package com.alnovel.android.smoothcam.databinding;

import android.view.TextureView;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jaygoo.widget.RangeSeekBar;
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.ixnono.magicfilter.widget.MagicCameraView;

/**
 * Holds one final reference to each view of the camera screen layout that has an id or a binding,
 * plus the CameraActivity binding variable. A subclass fills every field exactly once through the
 * constructor. No field is reassigned afterwards.
 */
public abstract class ActivityCameraBinding extends ViewDataBinding {
@NonNull
public final LinearLayout batteryStatusLayout;

/**
 * primaryButton and secondaryButton are among the 18 views whose clicks go to
 * CameraActivity.onClick once an activity is set. With no activity, these views have no click
 * listener.
 */
@NonNull
public final Button primaryButton;
@NonNull
public final Button secondaryButton;

@NonNull
public final FrameLayout camera2Container;

@NonNull
public final FrameLayout container;

@NonNull
public final MagicCameraView cameraView;

@NonNull
public final ImageView extraImage;

@NonNull
public final ImageView addIcon;

@NonNull
public final ImageView albumPreview;

@NonNull
public final ImageView backIcon;

@NonNull
public final ImageView leftIcon;

@NonNull
public final ImageView batteryIcon2;

@NonNull
public final ImageView phoneBatteryIcon;

@NonNull
public final ImageView cameraModeTipIcon;

@NonNull
public final ImageView cameraSettingIcon;

@NonNull
public final ImageView cameraSwitchIcon;

@NonNull
public final ImageView shutterLabelIcon;

@NonNull
public final ImageView zoomIcon;

@NonNull
public final ImageView zoomLabelIcon;

@NonNull
public final ImageView flashIcon;

@NonNull
public final ImageView flashIcon2;

@NonNull
public final ImageView gimbalSettingIcon;

@NonNull
public final ImageView modeCameraIcon;

@NonNull
public final ImageView modeVideoIcon;

@NonNull
public final ImageView trackIcon;

@NonNull
public final ImageView trackSelectIcon;

@NonNull
public final ImageView pictureModeIcon;

@NonNull
public final ImageView reduceIcon;

@NonNull
public final ImageView returnHomeIcon;

@NonNull
public final ImageView settingIcon;

@NonNull
public final ImageView shutterIcon;

@NonNull
public final ImageView takePictureIcon;

@NonNull
public final ImageView bgIcon;

@NonNull
public final ImageView trackBgIcon;

@NonNull
public final ImageView trackSelectBanyuanIcon;

@NonNull
public final ImageView trackSelectBgIcon;

@NonNull
public final RelativeLayout handleLayout;

@NonNull
public final RelativeLayout modeSettingLayout;

@NonNull
public final LinearLayout controlLayout;

@NonNull
public final RelativeLayout cameraModeLayout;

@NonNull
public final RelativeLayout recordLayout;

@NonNull
public final LinearLayout settingLayout;

/**
 * An AbsoluteLayout places its children by explicit x/y positions rather than by relative rules.
 */
@NonNull
public final AbsoluteLayout manualLayout;

@NonNull
public final RelativeLayout shotLayout;

@NonNull
public final RelativeLayout backLayout;

@NonNull
public final RelativeLayout cameraHandleLayout;

@NonNull
public final RelativeLayout cameraModeRowLayout;

@NonNull
public final RelativeLayout trackLayout;

@NonNull
public final RelativeLayout deviceSettingLayout;

@NonNull
public final RelativeLayout gimbalStatusLayout;

@NonNull
public final RelativeLayout phoneStatusLayout;

@NonNull
public final RelativeLayout modeLayout;

@NonNull
public final RelativeLayout phoneStatusRowLayout;

@NonNull
public final RelativeLayout recordRowLayout;

@NonNull
public final RelativeLayout seekbarLayout;

@NonNull
public final RelativeLayout settingTitleLayout;

@NonNull
public final RelativeLayout settingRowLayout;

@NonNull
public final RelativeLayout settingTitleRowLayout;

@NonNull
public final RelativeLayout shotRowLayout;

@NonNull
public final RelativeLayout recordButtonLayout;

@NonNull
public final RelativeLayout trackRowLayout;

@NonNull
public final RecyclerView cameraRecycler;

@NonNull
public final RecyclerView cameraItemRecycler;

@NonNull
public final RecyclerView gimbalRecycler;

@NonNull
public final RecyclerView gimbalItemRecycler;

@NonNull
public final RecyclerView modeRecycler;

@NonNull
public final RecyclerView modeItemRecycler;

@NonNull
public final RangeSeekBar zoomSeekBar;

@NonNull
public final LinearLayout statusBarLayout;

@NonNull
public final SwitchCompat cameraModeSwitch;

@NonNull
public final TextureView cameraTextureView;

@NonNull
public final TextView countDownText;

@NonNull
public final TextView memAvailableText;

@NonNull
public final TextView resolutionText;

@NonNull
public final TextView settingTitleText;

@NonNull
public final TextView shotTimeText;

@NonNull
public final TextView toastText;

@NonNull
public final TextView warningText;

/**
 * Null until setActivity is called. A null value leaves the click-bound views without a listener
 * on the next bind.
 */
@Bindable
protected CameraActivity mActivity;

/**
 * The argument order must match the subclass's call exactly. Many ImageView and RelativeLayout
 * parameters sit next to each other, so a swapped pair still compiles but binds the wrong view.
 * _localFieldCount is the number of observable fields tracked; the camera binding passes 0.
 */
protected ActivityCameraBinding(Object _bindingComponent, View _root, int _localFieldCount
  , LinearLayout batteryStatusLayout
  , Button primaryButton, Button secondaryButton, FrameLayout camera2Container
  , FrameLayout container, MagicCameraView cameraView, ImageView extraImage
  , ImageView addIcon, ImageView albumPreview, ImageView backIcon, ImageView leftIcon
  , ImageView batteryIcon2, ImageView phoneBatteryIcon, ImageView cameraModeTipIcon
  , ImageView cameraSettingIcon, ImageView cameraSwitchIcon, ImageView shutterLabelIcon
  , ImageView zoomIcon, ImageView zoomLabelIcon, ImageView flashIcon, ImageView flashIcon2
  , ImageView gimbalSettingIcon, ImageView modeCameraIcon, ImageView modeVideoIcon
  , ImageView trackIcon, ImageView trackSelectIcon, ImageView pictureModeIcon
  , ImageView reduceIcon, ImageView returnHomeIcon, ImageView settingIcon, ImageView shutterIcon
  , ImageView takePictureIcon, ImageView bgIcon, ImageView trackBgIcon
  , ImageView trackSelectBanyuanIcon, ImageView trackSelectBgIcon, RelativeLayout handleLayout
  , RelativeLayout modeSettingLayout, LinearLayout controlLayout
  , RelativeLayout cameraModeLayout, RelativeLayout recordLayout, LinearLayout settingLayout
  , AbsoluteLayout manualLayout, RelativeLayout shotLayout, RelativeLayout backLayout
  , RelativeLayout cameraHandleLayout, RelativeLayout cameraModeRowLayout
  , RelativeLayout trackLayout, RelativeLayout deviceSettingLayout
  , RelativeLayout gimbalStatusLayout, RelativeLayout phoneStatusLayout
  , RelativeLayout modeLayout, RelativeLayout phoneStatusRowLayout
  , RelativeLayout recordRowLayout, RelativeLayout seekbarLayout
  , RelativeLayout settingTitleLayout, RelativeLayout settingRowLayout
  , RelativeLayout settingTitleRowLayout, RelativeLayout shotRowLayout
  , RelativeLayout recordButtonLayout, RelativeLayout trackRowLayout, RecyclerView cameraRecycler
  , RecyclerView cameraItemRecycler, RecyclerView gimbalRecycler
  , RecyclerView gimbalItemRecycler, RecyclerView modeRecycler
  , RecyclerView modeItemRecycler, RangeSeekBar zoomSeekBar, LinearLayout statusBarLayout
  , SwitchCompat cameraModeSwitch
  , TextureView cameraTextureView, TextView countDownText, TextView memAvailableText
  , TextView resolutionText, TextView settingTitleText, TextView shotTimeText, TextView toastText
  , TextView warningText) {
    // The base binding is set up with the root and component before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.batteryStatusLayout = batteryStatusLayout;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.camera2Container = camera2Container;
    this.container = container;
    this.cameraView = cameraView;
    this.extraImage = extraImage;
    this.addIcon = addIcon;
    this.albumPreview = albumPreview;
    this.backIcon = backIcon;
    this.leftIcon = leftIcon;
    this.batteryIcon2 = batteryIcon2;
    this.phoneBatteryIcon = phoneBatteryIcon;
    this.cameraModeTipIcon = cameraModeTipIcon;
    this.cameraSettingIcon = cameraSettingIcon;
    this.cameraSwitchIcon = cameraSwitchIcon;
    this.shutterLabelIcon = shutterLabelIcon;
    this.zoomIcon = zoomIcon;
    this.zoomLabelIcon = zoomLabelIcon;
    this.flashIcon = flashIcon;
    this.flashIcon2 = flashIcon2;
    this.gimbalSettingIcon = gimbalSettingIcon;
    this.modeCameraIcon = modeCameraIcon;
    this.modeVideoIcon = modeVideoIcon;
    this.trackIcon = trackIcon;
    this.trackSelectIcon = trackSelectIcon;
    this.pictureModeIcon = pictureModeIcon;
    this.reduceIcon = reduceIcon;
    this.returnHomeIcon = returnHomeIcon;
    this.settingIcon = settingIcon;
    this.shutterIcon = shutterIcon;
    this.takePictureIcon = takePictureIcon;
    this.bgIcon = bgIcon;
    this.trackBgIcon = trackBgIcon;
    this.trackSelectBanyuanIcon = trackSelectBanyuanIcon;
    this.trackSelectBgIcon = trackSelectBgIcon;
    this.handleLayout = handleLayout;
    this.modeSettingLayout = modeSettingLayout;
    this.controlLayout = controlLayout;
    this.cameraModeLayout = cameraModeLayout;
    this.recordLayout = recordLayout;
    this.settingLayout = settingLayout;
    this.manualLayout = manualLayout;
    this.shotLayout = shotLayout;
    this.backLayout = backLayout;
    this.cameraHandleLayout = cameraHandleLayout;
    this.cameraModeRowLayout = cameraModeRowLayout;
    this.trackLayout = trackLayout;
    this.deviceSettingLayout = deviceSettingLayout;
    this.gimbalStatusLayout = gimbalStatusLayout;
    this.phoneStatusLayout = phoneStatusLayout;
    this.modeLayout = modeLayout;
    this.phoneStatusRowLayout = phoneStatusRowLayout;
    this.recordRowLayout = recordRowLayout;
    this.seekbarLayout = seekbarLayout;
    this.settingTitleLayout = settingTitleLayout;
    this.settingRowLayout = settingRowLayout;
    this.settingTitleRowLayout = settingTitleRowLayout;
    this.shotRowLayout = shotRowLayout;
    this.recordButtonLayout = recordButtonLayout;
    this.trackRowLayout = trackRowLayout;
    this.cameraRecycler = cameraRecycler;
    this.cameraItemRecycler = cameraItemRecycler;
    this.gimbalRecycler = gimbalRecycler;
    this.gimbalItemRecycler = gimbalItemRecycler;
    this.modeRecycler = modeRecycler;
    this.modeItemRecycler = modeItemRecycler;
    this.zoomSeekBar = zoomSeekBar;
    this.statusBarLayout = statusBarLayout;
    this.cameraModeSwitch = cameraModeSwitch;
    this.cameraTextureView = cameraTextureView;
    this.countDownText = countDownText;
    this.memAvailableText = memAvailableText;
    this.resolutionText = resolutionText;
    this.settingTitleText = settingTitleText;
    this.shotTimeText = shotTimeText;
    this.toastText = toastText;
    this.warningText = warningText;
  }
  /**
   * Implementations store the activity and schedule a rebind. Passing null removes the click
   * listeners on the next bind.
   */
  public abstract void setActivity(@Nullable CameraActivity activity);
}
