/*
 * Builds the camera screen binding from an inflated root and keeps the activity's click handler
 * attached to the views the layout tags for binding. The public constructor calls mapBindings to
 * fill a 79-slot array. Slot 0 is the root, slots 1 to 17 have no id entry and are found by their
 * layout tags, and slots 18 to 78 come from sViewsWithIds. Dirty flags guarded by
 * synchronized(this) record changes: 0x1 after setActivity and 0x2 after invalidateAll.
 * executeBindings consumes them and sets or clears one shared OnClickListenerImpl on the 17 tagged
 * views.
 */
package com.alnovel.android.smoothcam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;

/**
 * After construction the only state that changes is the activity, the dirty flags and the lazily
 * created listener; every view field is final.
 */
public class ActivityCameraBindingImpl extends ActivityCameraBinding  {

/**
 * Null because mapBindings has no included layouts to resolve for this screen.
 */
@Nullable
private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
/**
 * Maps each view id to the bindings slot where mapBindings stores that view. The slots run from 18
 * to 78 without gaps, so adding an id means taking slot 79 and raising the count passed to
 * mapBindings.
 */
@Nullable
private static final android.util.SparseIntArray sViewsWithIds;
static {
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.rl_container, 18);
    sViewsWithIds.put(R.id.container, 19);
    sViewsWithIds.put(R.id.glsurfaceview_camera, 20);
    sViewsWithIds.put(R.id.textureview_camera, 21);
    sViewsWithIds.put(R.id.camera2_container, 22);
    sViewsWithIds.put(R.id.rl_camera_handle, 23);
    sViewsWithIds.put(R.id.rl_mode_setting, 24);
    sViewsWithIds.put(R.id.rv_mode, 25);
    sViewsWithIds.put(R.id.rv_mode_item, 26);
    sViewsWithIds.put(R.id.ll_control, 27);
    sViewsWithIds.put(R.id.rl_camera_mode, 28);
    sViewsWithIds.put(R.id.iv_mode_camera, 29);
    sViewsWithIds.put(R.id.iv_mode_video, 30);
    sViewsWithIds.put(R.id.sw_camera_mode, 31);
    sViewsWithIds.put(R.id.iv_picture_mode, 32);
    sViewsWithIds.put(R.id.iv_camera_mode_tip, 33);
    sViewsWithIds.put(R.id.iv_take_picture, 34);
    sViewsWithIds.put(R.id.iv_camera_switch, 35);
    sViewsWithIds.put(R.id.iv_album_preview, 36);
    sViewsWithIds.put(R.id.rl_track, 37);
    sViewsWithIds.put(R.id.iv_track_bg, 38);
    sViewsWithIds.put(R.id.iv_track_select_banyuan, 39);
    sViewsWithIds.put(R.id.iv_track_select_bg, 40);
    sViewsWithIds.put(R.id.rl_shot, 41);
    sViewsWithIds.put(R.id.tv_reso, 42);
    sViewsWithIds.put(R.id.tv_shot_time, 43);
    sViewsWithIds.put(R.id.tv_mem_available, 44);
    sViewsWithIds.put(R.id.tv_count_down, 45);
    sViewsWithIds.put(R.id.ll_setting, 46);
    sViewsWithIds.put(R.id.iv_return_home, 47);
    sViewsWithIds.put(R.id.iv_camera_setting, 48);
    sViewsWithIds.put(R.id.iv_gimbal_setting, 49);
    sViewsWithIds.put(R.id.iv_setting, 50);
    sViewsWithIds.put(R.id.rl_device_setting, 51);
    sViewsWithIds.put(R.id.rl_setting_title, 52);
    sViewsWithIds.put(R.id.rl_back, 53);
    sViewsWithIds.put(R.id.iv_back, 54);
    sViewsWithIds.put(R.id.tv_setting_title, 55);
    sViewsWithIds.put(R.id.rl_setting, 56);
    sViewsWithIds.put(R.id.rv_camera, 57);
    sViewsWithIds.put(R.id.rv_camera_item, 58);
    sViewsWithIds.put(R.id.rv_gimbal, 59);
    sViewsWithIds.put(R.id.rv_gimbal_item, 60);
    sViewsWithIds.put(R.id.rl_gimbal_status, 61);
    sViewsWithIds.put(R.id.rl_phone_status, 62);
    sViewsWithIds.put(R.id.status_bar, 63);
    sViewsWithIds.put(R.id.iv_flash, 64);
    sViewsWithIds.put(R.id.iv_battery_phone, 65);
    sViewsWithIds.put(R.id.battery_status, 66);
    sViewsWithIds.put(R.id.iv_flash2, 67);
    sViewsWithIds.put(R.id.iv_battery2, 68);
    sViewsWithIds.put(R.id.tv_warning, 69);
    sViewsWithIds.put(R.id.rl_seekbar, 70);
    sViewsWithIds.put(R.id.iv_reduce, 71);
    sViewsWithIds.put(R.id.iv_add, 72);
    sViewsWithIds.put(R.id.sb_zoom, 73);
    sViewsWithIds.put(R.id.rl_record, 74);
    sViewsWithIds.put(R.id.iv_shutter, 75);
    sViewsWithIds.put(R.id.tv_toast, 76);
    sViewsWithIds.put(R.id.manual_relativelayout, 77);
    sViewsWithIds.put(R.id.imageView4, 78);
}
// views
@NonNull
private final android.widget.LinearLayout mboundView0;
/**
 * Created on the first executeBindings pass that sees a non-null activity and reused afterwards,
 * with setValue swapping its target.
 */
private OnClickListenerImpl mActivityClickAndroidViewViewOnClickListener;
/**
 * Starts with every bit set, so the binding counts as pending even before the constructor's
 * invalidateAll replaces the value with 0x2.
 */
private long mDirtyFlags = -1L;

/**
 * The 79 is the slot count and must exceed the highest index the private constructor reads, which
 * is 78.
 */
public ActivityCameraBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 79, sIncludes, sViewsWithIds));
}
/**
 * Each cast below must match the real view class declared in the layout, or construction fails
 * with ClassCastException.
 */
private ActivityCameraBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The slot read here decides which view a field holds, not the field's name. For example,
    // overlayContainer receives slot 18 (R.id.rl_container) and controlPanel receives slot 74
    // (R.id.rl_record). Keep this order in step with the base constructor's parameters.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[66]
        , (android.widget.Button) bindings[16]
        , (android.widget.Button) bindings[17]
        , (android.widget.FrameLayout) bindings[22]
        , (android.widget.FrameLayout) bindings[19]
        , (com.ixnono.magicfilter.widget.MagicCameraView) bindings[20]
        , (android.widget.ImageView) bindings[78]
        , (android.widget.ImageView) bindings[72]
        , (android.widget.ImageView) bindings[36]
        , (android.widget.ImageView) bindings[54]
        , (android.widget.ImageView) bindings[15]
        , (android.widget.ImageView) bindings[68]
        , (android.widget.ImageView) bindings[65]
        , (android.widget.ImageView) bindings[33]
        , (android.widget.ImageView) bindings[48]
        , (android.widget.ImageView) bindings[35]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[64]
        , (android.widget.ImageView) bindings[67]
        , (android.widget.ImageView) bindings[49]
        , (android.widget.ImageView) bindings[29]
        , (android.widget.ImageView) bindings[30]
        , (android.widget.ImageView) bindings[10]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.ImageView) bindings[32]
        , (android.widget.ImageView) bindings[71]
        , (android.widget.ImageView) bindings[47]
        , (android.widget.ImageView) bindings[50]
        , (android.widget.ImageView) bindings[75]
        , (android.widget.ImageView) bindings[34]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.ImageView) bindings[38]
        , (android.widget.ImageView) bindings[39]
        , (android.widget.ImageView) bindings[40]
        , (android.widget.RelativeLayout) bindings[14]
        , (android.widget.RelativeLayout) bindings[12]
        , (android.widget.LinearLayout) bindings[27]
        , (android.widget.RelativeLayout) bindings[13]
        , (android.widget.RelativeLayout) bindings[11]
        , (android.widget.LinearLayout) bindings[46]
        , (android.widget.AbsoluteLayout) bindings[77]
        , (android.widget.RelativeLayout) bindings[4]
        , (android.widget.RelativeLayout) bindings[53]
        , (android.widget.RelativeLayout) bindings[23]
        , (android.widget.RelativeLayout) bindings[28]
        , (android.widget.RelativeLayout) bindings[3]
        , (android.widget.RelativeLayout) bindings[18]
        , (android.widget.RelativeLayout) bindings[51]
        , (android.widget.RelativeLayout) bindings[61]
        , (android.widget.RelativeLayout) bindings[24]
        , (android.widget.RelativeLayout) bindings[62]
        , (android.widget.RelativeLayout) bindings[1]
        , (android.widget.RelativeLayout) bindings[74]
        , (android.widget.RelativeLayout) bindings[70]
        , (android.widget.RelativeLayout) bindings[56]
        , (android.widget.RelativeLayout) bindings[52]
        , (android.widget.RelativeLayout) bindings[41]
        , (android.widget.RelativeLayout) bindings[2]
        , (android.widget.RelativeLayout) bindings[37]
        , (androidx.recyclerview.widget.RecyclerView) bindings[57]
        , (androidx.recyclerview.widget.RecyclerView) bindings[58]
        , (androidx.recyclerview.widget.RecyclerView) bindings[59]
        , (androidx.recyclerview.widget.RecyclerView) bindings[60]
        , (androidx.recyclerview.widget.RecyclerView) bindings[25]
        , (androidx.recyclerview.widget.RecyclerView) bindings[26]
        , (com.jaygoo.widget.RangeSeekBar) bindings[73]
        , (android.widget.LinearLayout) bindings[63]
        , (androidx.appcompat.widget.SwitchCompat) bindings[31]
        , (android.view.TextureView) bindings[21]
        , (android.widget.TextView) bindings[45]
        , (android.widget.TextView) bindings[44]
        , (android.widget.TextView) bindings[42]
        , (android.widget.TextView) bindings[55]
        , (android.widget.TextView) bindings[43]
        , (android.widget.TextView) bindings[76]
        , (android.widget.TextView) bindings[69]
        );
    // These views, and the root below, carried the tags mapBindings used to find them. Setting
    // each tag to null removes those markers from the views.
    this.primaryButton.setTag(null);
    this.secondaryButton.setTag(null);
    this.bluetoothIcon.setTag(null);
    this.faceLockIcon.setTag(null);
    this.faceTrackIcon.setTag(null);
    this.objectTrackIcon.setTag(null);
    this.followIcon.setTag(null);
    this.trackCloseIcon.setTag(null);
    this.objectLockIcon.setTag(null);
    this.handleLayout.setTag(null);
    this.modeSettingLayout.setTag(null);
    this.cameraModeLayout.setTag(null);
    this.recordLayout.setTag(null);
    // The root LinearLayout is kept privately instead of as a base class field, and it gets no
    // listener.
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.shotLayout.setTag(null);
    this.trackLayout.setTag(null);
    this.recordRowLayout.setTag(null);
    this.recordButtonLayout.setTag(null);
    // Stores this binding on the root view so that library lookups starting from the root return
    // it.
    setRootTag(root);
    // Schedules the first executeBindings, which is the step that attaches the click listeners;
    // until it runs, hasPendingBindings returns true.
    invalidateAll();
}

/**
 * Assigns 0x2 instead of ORing it, which drops a pending 0x1. That loses nothing, because the 0x3
 * mask in executeBindings treats both bits alike.
 */
@Override
public void invalidateAll() {
    synchronized(this) {
            mDirtyFlags = 0x2L;
    }
    requestRebind();
}

/**
 * Returns true while any dirty bit is set, for example 0x2 right after construction, and false
 * once executeBindings has cleared them. There are no child bindings to consult.
 */
@Override
public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
}

/**
 * Stores the activity before setting bit 0x1, so the pass started by requestRebind reads the new
 * value. For example, setActivity(a) leaves mDirtyFlags at 0x1; the next pass computes 0x1 & 0x3 =
 * 1 and attaches a listener that forwards clicks to a.
 */
@Override
public void setActivity(@Nullable CameraActivity Activity) {
    this.mActivity = Activity;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(5);
    super.requestRebind();
}

/**
 * Always returns false because no observable fields are watched, consistent with the local field
 * count of 0 given to the superclass.
 */
@Override
protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
}

/**
 * Copies and clears the flags under the lock. A setActivity that arrives during the pass therefore
 * sets its bit again and triggers another pass instead of being lost.
 */
@Override
protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    CameraActivity activity = mActivity;
    android.view.View.OnClickListener activityClickAndroidViewViewOnClickListener = null;

    // Either bit, 0x1 from setActivity or 0x2 from invalidateAll, forces the listener to be
    // recomputed; if the activity is null, the listener stays null.
    if ((dirtyFlags & 0x3L) != 0) {

            // setValue returns the same instance for a non-null activity, so one listener object
            // serves every rebind.
            if (activity != null) {
                // read activity::onClick
                activityClickAndroidViewViewOnClickListener = (((mActivityClickAndroidViewViewOnClickListener == null) ? (mActivityClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mActivityClickAndroidViewViewOnClickListener).setValue(activity));
            }
    }
    // Applies the same listener to all 17 tagged views. When the activity is null, each
    // setOnClickListener(null) removes the earlier handler, although the unused listener object
    // keeps its last target.
    if ((dirtyFlags & 0x3L) != 0) {

        this.primaryButton.setOnClickListener(activityClickAndroidViewViewOnClickListener);
        this.secondaryButton.setOnClickListener(activityClickAndroidViewViewOnClickListener);
        this.bluetoothIcon.setOnClickListener(activityClickAndroidViewViewOnClickListener);
        this.faceLockIcon.setOnClickListener(activityClickAndroidViewViewOnClickListener);
        this.faceTrackIcon.setOnClickListener(activityClickAndroidViewViewOnClickListener);
        this.objectTrackIcon.setOnClickListener(activityClickAndroidViewViewOnClickListener);
        this.followIcon.setOnClickListener(activityClickAndroidViewViewOnClickListener);
        this.trackCloseIcon.setOnClickListener(activityClickAndroidViewViewOnClickListener);
        this.objectLockIcon.setOnClickListener(activityClickAndroidViewViewOnClickListener);
        this.handleLayout.setOnClickListener(activityClickAndroidViewViewOnClickListener);
        this.modeSettingLayout.setOnClickListener(activityClickAndroidViewViewOnClickListener);
        this.cameraModeLayout.setOnClickListener(activityClickAndroidViewViewOnClickListener);
        this.recordLayout.setOnClickListener(activityClickAndroidViewViewOnClickListener);
        this.shotLayout.setOnClickListener(activityClickAndroidViewViewOnClickListener);
        this.trackLayout.setOnClickListener(activityClickAndroidViewViewOnClickListener);
        this.recordRowLayout.setOnClickListener(activityClickAndroidViewViewOnClickListener);
        this.recordButtonLayout.setOnClickListener(activityClickAndroidViewViewOnClickListener);
    }
}
// Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The activity that receives the clicks; setValue replaces it on each rebind that has a
         * non-null activity.
         */
        private CameraActivity value;
        /**
         * Returns null for a null target, so the caller installs no listener rather than one that
         * would forward to null.
         */
        public OnClickListenerImpl setValue(CameraActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * Passes the clicked view through unchanged, so CameraActivity.onClick must tell the 17
         * views apart by the view it receives.
         */
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
}
