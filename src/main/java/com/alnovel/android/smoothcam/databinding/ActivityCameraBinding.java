/*
 * Declares typed references to the camera screen's views plus a bindable activity, as the abstract
 * base that ActivityCameraBindingImpl fills in. The Impl constructor reads each view from a slot
 * array built by mapBindings and passes them by position into the constructor here, which stores
 * them in public final fields. The slot read, not the field name, decides which view a field
 * holds. mActivity is written through the abstract setActivity, whose Impl override marks the
 * binding dirty so that the next executeBindings pass attaches the activity's click handler to the
 * tagged views.
 */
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
 * Holding every view as a final field lets callers reach them without findViewById; each field is
 * assigned exactly once, in the constructor.
 */
public abstract class ActivityCameraBinding extends ViewDataBinding {
/**
 * Holds the LinearLayout with id battery_status (slot 66), one of the views found through the id
 * table rather than a layout tag.
 */
@NonNull
public final LinearLayout batteryStatusLayout;

/**
 * primaryButton and secondaryButton come from tagged slots 16 and 17, and both receive the
 * activity's click listener in executeBindings.
 */
@NonNull
public final Button primaryButton;
@NonNull
public final Button secondaryButton;

/**
 * Holds the FrameLayout with id camera2_container (slot 22); previewContainer below holds the one
 * with id container (slot 19).
 */
@NonNull
public final FrameLayout slowMotionContainer;

@NonNull
public final FrameLayout previewContainer;

/**
 * Filter preview view with id glsurfaceview_camera (slot 20); cameraTextureView further down is a
 * separate TextureView with id textureview_camera (slot 21).
 */
@NonNull
public final MagicCameraView cameraView;

/**
 * Holds the ImageView with id imageView4 (slot 78), the highest slot the Impl reads.
 */
@NonNull
public final ImageView shutterFlashView;

@NonNull
public final ImageView addIcon;

@NonNull
public final ImageView albumIcon;

@NonNull
public final ImageView settingsCloseIcon;

/**
 * Comes from tagged slot 15 and is one of the 17 views that get the activity's click listener.
 */
@NonNull
public final ImageView bluetoothIcon;

@NonNull
public final ImageView batteryGimbalIcon;

@NonNull
public final ImageView phoneBatteryIcon;

@NonNull
public final ImageView arrowIcon;

@NonNull
public final ImageView cameraSettingIcon;

@NonNull
public final ImageView trackIcon;

/**
 * faceLockIcon, faceTrackIcon, objectTrackIcon, followIcon, trackCloseIcon and objectLockIcon come
 * from tagged slots 6, 9, 7, 10, 8 and 5. None has an entry in the id table, and all of them share
 * the click listener.
 */
@NonNull
public final ImageView faceLockIcon;

@NonNull
public final ImageView faceTrackIcon;

@NonNull
public final ImageView objectTrackIcon;

@NonNull
public final ImageView flashIcon;

@NonNull
public final ImageView statusIcon;

@NonNull
public final ImageView gimbalSettingIcon;

@NonNull
public final ImageView modeCameraIcon;

@NonNull
public final ImageView modeVideoIcon;

@NonNull
public final ImageView followIcon;

@NonNull
public final ImageView trackCloseIcon;

@NonNull
public final ImageView modeIcon;

@NonNull
public final ImageView reduceIcon;

/**
 * Holds the view with id iv_return_home (slot 47); toolIcon holds iv_setting (slot 50).
 */
@NonNull
public final ImageView batteryIcon;

@NonNull
public final ImageView toolIcon;

@NonNull
public final ImageView shutterIcon;

/**
 * Holds the view with id iv_take_picture (slot 34); shutterIcon above holds iv_shutter (slot 75).
 */
@NonNull
public final ImageView shutterButton;

@NonNull
public final ImageView objectLockIcon;

@NonNull
public final ImageView trackMenuIcon;

@NonNull
public final ImageView trackBarEndIcon;

@NonNull
public final ImageView trackBarIcon;

/**
 * Comes from tagged slot 14 and gets the click listener; bottomBar holds the layout with id
 * rl_camera_handle (slot 23).
 */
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
public final LinearLayout topBar;

/**
 * The Impl casts slot 77 (id manual_relativelayout) to AbsoluteLayout. If the layout declares a
 * different class there, the cast throws ClassCastException during construction.
 */
@NonNull
public final AbsoluteLayout manualLayout;

/**
 * Comes from tagged slot 4 and gets the click listener; recordingBar holds the layout with id
 * rl_shot (slot 41).
 */
@NonNull
public final RelativeLayout shotLayout;

@NonNull
public final RelativeLayout settingMask;

@NonNull
public final RelativeLayout bottomBar;

@NonNull
public final RelativeLayout cameraModeBar;

@NonNull
public final RelativeLayout trackLayout;

@NonNull
public final RelativeLayout overlayContainer;

@NonNull
public final RelativeLayout settingPanel;

@NonNull
public final RelativeLayout leftControls;

@NonNull
public final RelativeLayout modePanel;

@NonNull
public final RelativeLayout rightControls;

/**
 * recordRowLayout and recordButtonLayout come from tagged slots 1 and 2, the lowest slots after
 * the root, and both get the click listener.
 */
@NonNull
public final RelativeLayout recordRowLayout;

@NonNull
public final RelativeLayout controlPanel;

@NonNull
public final RelativeLayout zoomPanel;

@NonNull
public final RelativeLayout bottomControls;

@NonNull
public final RelativeLayout topControls;

@NonNull
public final RelativeLayout recordingBar;

@NonNull
public final RelativeLayout recordButtonLayout;

@NonNull
public final RelativeLayout rotatedPanel;

/**
 * The six lists map to ids in this order: rv_camera (57), rv_camera_item (58), rv_gimbal (59),
 * rv_gimbal_item (60), rv_mode (25) and rv_mode_item (26).
 */
@NonNull
public final RecyclerView cameraList;

@NonNull
public final RecyclerView cameraSettingList;

@NonNull
public final RecyclerView gimbalList;

@NonNull
public final RecyclerView gimbalSettingList;

@NonNull
public final RecyclerView modeList;

@NonNull
public final RecyclerView modeItemList;

/**
 * Holds the seek bar with id sb_zoom (slot 73); zoomPanel holds rl_seekbar (slot 70).
 */
@NonNull
public final RangeSeekBar zoomSeekBar;

@NonNull
public final LinearLayout statusBarLayout;

@NonNull
public final SwitchCompat modeSwitch;

@NonNull
public final TextureView cameraTextureView;

/**
 * The text fields map to ids in this order: tv_count_down (45), tv_mem_available (44), tv_reso
 * (42), tv_setting_title (55), tv_shot_time (43), tv_toast (76) and tv_warning (69).
 */
@NonNull
public final TextView countDownText;

@NonNull
public final TextView storageText;

@NonNull
public final TextView resolutionText;

@NonNull
public final TextView settingTitle;

@NonNull
public final TextView timeText;

@NonNull
public final TextView toastView;

@NonNull
public final TextView hintView;

/**
 * Written by setActivity and read once per executeBindings pass. While it is null, the tagged
 * views are given a null click listener.
 */
@Bindable
protected CameraActivity mActivity;

/**
 * Views arrive strictly by position, so the parameter order must match the argument order in
 * ActivityCameraBindingImpl. Swapping two parameters of the same type would still compile but bind
 * the wrong views.
 */
protected ActivityCameraBinding(Object _bindingComponent, View _root, int _localFieldCount
  , LinearLayout batteryStatusLayout
  , Button primaryButton, Button secondaryButton, FrameLayout slowMotionContainer
  , FrameLayout previewContainer, MagicCameraView cameraView, ImageView shutterFlashView
  , ImageView addIcon, ImageView albumIcon, ImageView settingsCloseIcon, ImageView bluetoothIcon
  , ImageView batteryGimbalIcon, ImageView phoneBatteryIcon, ImageView arrowIcon
  , ImageView cameraSettingIcon, ImageView trackIcon, ImageView faceLockIcon
  , ImageView faceTrackIcon, ImageView objectTrackIcon, ImageView flashIcon, ImageView statusIcon
  , ImageView gimbalSettingIcon, ImageView modeCameraIcon, ImageView modeVideoIcon
  , ImageView followIcon, ImageView trackCloseIcon, ImageView modeIcon
  , ImageView reduceIcon, ImageView batteryIcon, ImageView toolIcon, ImageView shutterIcon
  , ImageView shutterButton, ImageView objectLockIcon, ImageView trackMenuIcon
  , ImageView trackBarEndIcon, ImageView trackBarIcon, RelativeLayout handleLayout
  , RelativeLayout modeSettingLayout, LinearLayout controlLayout
  , RelativeLayout cameraModeLayout, RelativeLayout recordLayout, LinearLayout topBar
  , AbsoluteLayout manualLayout, RelativeLayout shotLayout, RelativeLayout settingMask
  , RelativeLayout bottomBar, RelativeLayout cameraModeBar
  , RelativeLayout trackLayout, RelativeLayout overlayContainer
  , RelativeLayout settingPanel, RelativeLayout leftControls
  , RelativeLayout modePanel, RelativeLayout rightControls
  , RelativeLayout recordRowLayout, RelativeLayout controlPanel
  , RelativeLayout zoomPanel, RelativeLayout bottomControls
  , RelativeLayout topControls, RelativeLayout recordingBar
  , RelativeLayout recordButtonLayout, RelativeLayout rotatedPanel, RecyclerView cameraList
  , RecyclerView cameraSettingList, RecyclerView gimbalList
  , RecyclerView gimbalSettingList, RecyclerView modeList
  , RecyclerView modeItemList, RangeSeekBar zoomSeekBar, LinearLayout statusBarLayout
  , SwitchCompat modeSwitch
  , TextureView cameraTextureView, TextView countDownText, TextView storageText
  , TextView resolutionText, TextView settingTitle, TextView timeText, TextView toastView
  , TextView hintView) {
    // The Impl passes 0 as the local field count, which matches its onFieldChange override that
    // never reacts to field changes.
    super(_bindingComponent, _root, _localFieldCount);
    this.batteryStatusLayout = batteryStatusLayout;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.slowMotionContainer = slowMotionContainer;
    this.previewContainer = previewContainer;
    this.cameraView = cameraView;
    this.shutterFlashView = shutterFlashView;
    this.addIcon = addIcon;
    this.albumIcon = albumIcon;
    this.settingsCloseIcon = settingsCloseIcon;
    this.bluetoothIcon = bluetoothIcon;
    this.batteryGimbalIcon = batteryGimbalIcon;
    this.phoneBatteryIcon = phoneBatteryIcon;
    this.arrowIcon = arrowIcon;
    this.cameraSettingIcon = cameraSettingIcon;
    this.trackIcon = trackIcon;
    this.faceLockIcon = faceLockIcon;
    this.faceTrackIcon = faceTrackIcon;
    this.objectTrackIcon = objectTrackIcon;
    this.flashIcon = flashIcon;
    this.statusIcon = statusIcon;
    this.gimbalSettingIcon = gimbalSettingIcon;
    this.modeCameraIcon = modeCameraIcon;
    this.modeVideoIcon = modeVideoIcon;
    this.followIcon = followIcon;
    this.trackCloseIcon = trackCloseIcon;
    this.modeIcon = modeIcon;
    this.reduceIcon = reduceIcon;
    this.batteryIcon = batteryIcon;
    this.toolIcon = toolIcon;
    this.shutterIcon = shutterIcon;
    this.shutterButton = shutterButton;
    this.objectLockIcon = objectLockIcon;
    this.trackMenuIcon = trackMenuIcon;
    this.trackBarEndIcon = trackBarEndIcon;
    this.trackBarIcon = trackBarIcon;
    this.handleLayout = handleLayout;
    this.modeSettingLayout = modeSettingLayout;
    this.controlLayout = controlLayout;
    this.cameraModeLayout = cameraModeLayout;
    this.recordLayout = recordLayout;
    this.topBar = topBar;
    this.manualLayout = manualLayout;
    this.shotLayout = shotLayout;
    this.settingMask = settingMask;
    this.bottomBar = bottomBar;
    this.cameraModeBar = cameraModeBar;
    this.trackLayout = trackLayout;
    this.overlayContainer = overlayContainer;
    this.settingPanel = settingPanel;
    this.leftControls = leftControls;
    this.modePanel = modePanel;
    this.rightControls = rightControls;
    this.recordRowLayout = recordRowLayout;
    this.controlPanel = controlPanel;
    this.zoomPanel = zoomPanel;
    this.bottomControls = bottomControls;
    this.topControls = topControls;
    this.recordingBar = recordingBar;
    this.recordButtonLayout = recordButtonLayout;
    this.rotatedPanel = rotatedPanel;
    this.cameraList = cameraList;
    this.cameraSettingList = cameraSettingList;
    this.gimbalList = gimbalList;
    this.gimbalSettingList = gimbalSettingList;
    this.modeList = modeList;
    this.modeItemList = modeItemList;
    this.zoomSeekBar = zoomSeekBar;
    this.statusBarLayout = statusBarLayout;
    this.modeSwitch = modeSwitch;
    this.cameraTextureView = cameraTextureView;
    this.countDownText = countDownText;
    this.storageText = storageText;
    this.resolutionText = resolutionText;
    this.settingTitle = settingTitle;
    this.timeText = timeText;
    this.toastView = toastView;
    this.hintView = hintView;
  }
  /**
   * ActivityCameraBindingImpl implements this by storing the activity, setting dirty bit 0x1 and
   * requesting a rebind. Passing null removes the listeners from the 17 tagged views on the next
   * pass.
   */
  public abstract void setActivity(@Nullable CameraActivity activity);
}
