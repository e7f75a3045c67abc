/*
 * Binds the move-timelapse tip layout to a CameraActivity by switching three pairs of views
 * between VISIBLE and GONE. The constructor collects 33 views through mapBindings, hands most of
 * them to the superclass, clears their binding tags and calls invalidateAll to schedule the first
 * pass. After that, setActivity and changes of the three watched ObservableBooleans OR bits into
 * mDirtyFlags under the instance lock and request a rebind. executeBindings then takes and clears
 * those bits, re-reads only the affected booleans, moves its listeners onto the current objects
 * and applies only the visibility pairs whose bits were set.
 */
package com.alnovel.android.smoothcam.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.view.CarouselPicker;

/**
 * Shows one view of each of three pairs and hides the other, driven by the timeLapseAdvanced,
 * timeLapseRunningFlag and timeLapsePreview fields of the bound CameraActivity. A null activity counts
 * as all three false.
 */
public class LayoutMovetimelapseTipBindingImpl extends LayoutMovetimelapseTipBinding  {

    /**
     * Null because the layout includes no other binding layouts, so mapBindings has none to
     * inflate.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the array built by mapBindings; slots 7 to 32 are found by
     * id, while slots 0 to 6 are absent here and are the seven views whose tags the constructor
     * clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.alnovel.android.smoothcam.R.id.tv_close, 7);
        sViewsWithIds.put(com.alnovel.android.smoothcam.R.id.rv_add_photo, 8);
        sViewsWithIds.put(com.alnovel.android.smoothcam.R.id.time_advanced_setting, 9);
        sViewsWithIds.put(com.alnovel.android.smoothcam.R.id.rl_time, 10);
        sViewsWithIds.put(com.alnovel.android.smoothcam.R.id.rv_stop_time, 11);
        sViewsWithIds.put(com.alnovel.android.smoothcam.R.id.tv_interval_unit, 12);
        sViewsWithIds.put(com.alnovel.android.smoothcam.R.id.iv_speed_arrow, 13);
        sViewsWithIds.put(com.alnovel.android.smoothcam.R.id.tv_time, 14);
        sViewsWithIds.put(com.alnovel.android.smoothcam.R.id.speed_advanced_setting, 15);
        sViewsWithIds.put(com.alnovel.android.smoothcam.R.id.rl_speed, 16);
        sViewsWithIds.put(com.alnovel.android.smoothcam.R.id.rv_angle, 17);
        sViewsWithIds.put(com.alnovel.android.smoothcam.R.id.tv_time_unit, 18);
        sViewsWithIds.put(com.alnovel.android.smoothcam.R.id.ll_calibration, 19);
        sViewsWithIds.put(com.alnovel.android.smoothcam.R.id.tv_next, 20);
        sViewsWithIds.put(com.alnovel.android.smoothcam.R.id.tv_previous, 21);
        sViewsWithIds.put(com.alnovel.android.smoothcam.R.id.tv_close2, 22);
        sViewsWithIds.put(com.alnovel.android.smoothcam.R.id.rl_speed2, 23);
        sViewsWithIds.put(com.alnovel.android.smoothcam.R.id.rv_interval, 24);
        sViewsWithIds.put(com.alnovel.android.smoothcam.R.id.tv_interval_unit2, 25);
        sViewsWithIds.put(com.alnovel.android.smoothcam.R.id.iv_speed_arrow2, 26);
        sViewsWithIds.put(com.alnovel.android.smoothcam.R.id.tv_time2, 27);
        sViewsWithIds.put(com.alnovel.android.smoothcam.R.id.tv_sustain_time, 28);
        sViewsWithIds.put(com.alnovel.android.smoothcam.R.id.tv_time3, 29);
        sViewsWithIds.put(com.alnovel.android.smoothcam.R.id.tv_ultimately_time, 30);
        sViewsWithIds.put(com.alnovel.android.smoothcam.R.id.ll_calibration2, 31);
        sViewsWithIds.put(com.alnovel.android.smoothcam.R.id.tv_confirm2, 32);
    }
    // views
    @NonNull
    private final LinearLayout boundView0;
    /**
     * Slot 3 is kept only in this class: it is shown while timeLapseAdvanced is false, opposite to
     * layoutStepTwo; slot 5 below does the same for timeLapsePreview against layoutStepThree.
     */
    @NonNull
    private final RelativeLayout mboundView3;
    @NonNull
    private final RelativeLayout mboundView5;

    /**
     * Collects the layout's views into an array of 33 slots, one past the highest slot 32, then
     * hands it to the private constructor.
     */
    public LayoutMovetimelapseTipBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private LayoutMovetimelapseTipBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable fields this binding watches, matching local ids 0 to 2
        // used by updateRegistration and onFieldChange; the views follow, cast from their slots in
        // the order the superclass constructor takes them.
        super(bindingComponent, root, 3
            , (ImageView) bindings[13]
            , (ImageView) bindings[26]
            , (RelativeLayout) bindings[19]
            , (RelativeLayout) bindings[31]
            , (LinearLayout) bindings[1]
            , (LinearLayout) bindings[6]
            , (RelativeLayout) bindings[16]
            , (RelativeLayout) bindings[23]
            , (RelativeLayout) bindings[10]
            , (RelativeLayout) bindings[2]
            , (RelativeLayout) bindings[4]
            , (RecyclerView) bindings[8]
            , (CarouselPicker) bindings[17]
            , (RecyclerView) bindings[24]
            , (CarouselPicker) bindings[11]
            , (TextView) bindings[15]
            , (TextView) bindings[9]
            , (ImageView) bindings[7]
            , (ImageView) bindings[22]
            , (TextView) bindings[32]
            , (TextView) bindings[12]
            , (TextView) bindings[25]
            , (TextView) bindings[20]
            , (ImageView) bindings[21]
            , (TextView) bindings[28]
            , (RelativeLayout) bindings[14]
            , (RelativeLayout) bindings[27]
            , (RelativeLayout) bindings[29]
            , (TextView) bindings[18]
            , (TextView) bindings[30]
            );
        // Clears the tags data binding used to locate these seven views while mapping, so no
        // binding markers stay on them.
        this.layoutBottomLeft.setTag(null);
        this.layoutBottomRight.setTag(null);
        this.boundView0 = (LinearLayout) bindings[0];
        this.boundView0.setTag(null);
        this.mboundView3 = (RelativeLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (RelativeLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.layoutStepTwo.setTag(null);
        this.layoutStepThree.setTag(null);
        // Registers this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Schedules the first executeBindings with every section marked dirty; without it the
        // views keep their XML visibility until something changes.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs, replacing any pending bits, including the all-ones initial value,
     * with 0x10, a bit contained in all three section masks, so every visibility pair is
     * recomputed.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * Reports pending work whenever any dirty bit is set; this layout has no included bindings to
     * check as well.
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
     * Stores the new activity and marks bit 0x8, which every section mask contains, so the next
     * pass re-reads all three booleans from the new object and moves the listeners onto them; it
     * also notifies observers of this binding's property and requests a rebind.
     */
    @Override
    public void setActivity(@Nullable CameraActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * localFieldId is the id given to updateRegistration: 0 for timeLapseAdvanced, 1 for
     * timeLapseRunningFlag, 2 for timeLapsePreview. Returning true asks the framework to rebind;
     * any other id returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeActivityTimeLapseAdvanced((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeActivityTimeLapseRunning((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeActivityTimeLapsePreview((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, which an ObservableBoolean reports when set changes its value, marks bit 0x1
     * and returns true; other ids request no rebind. The two methods below follow the same pattern
     * with bits 0x2 and 0x4.
     */
    private boolean onChangeActivityTimeLapseAdvanced(androidx.databinding.ObservableBoolean ActivityTimeLapseAdvanced, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeActivityTimeLapseRunning(androidx.databinding.ObservableBoolean ActivityTimeLapseRunning, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeActivityTimeLapsePreview(androidx.databinding.ObservableBoolean ActivityTimeLapsePreview, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the pending bits under the lock, so a change that arrives while views
        // are being updated sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int activityTimeLapseRunningViewVISIBLEViewGONE = 0;
        int activityTimeLapseAdvancedViewGONEViewVISIBLE = 0;
        CameraActivity activity = mActivity;
        int activityTimeLapseAdvancedViewVISIBLEViewGONE = 0;
        int activityTimeLapseRunningViewGONEViewVISIBLE = 0;
        boolean activityTimeLapseAdvancedGet = false;
        boolean activityTimeLapseRunningGet = false;
        androidx.databinding.ObservableBoolean activityTimeLapseAdvanced = null;
        androidx.databinding.ObservableBoolean activityTimeLapseRunning = null;
        int activityTimeLapsePreviewViewGONEViewVISIBLE = 0;
        int activityTimeLapsePreviewViewVISIBLEViewGONE = 0;
        boolean activityTimeLapsePreviewGet = false;
        androidx.databinding.ObservableBoolean activityTimeLapsePreview = null;

        // 0x1f covers all five bits, so any pending bit lets at least one section below run.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 is bits 0x10, 0x8 and 0x1, so this section runs after invalidateAll, a new
            // activity or a change of timeLapseAdvanced. For example, dirty 0x2 gives 0x2 & 0x19 =
            // 0, and only the running-flag section runs.
            if ((dirtyFlags & 0x19L) != 0) {

                // With a null activity the observable stays null, so updateRegistration only
                // unregisters id 0, get() is skipped and the value reads as false.
                if (activity != null) {
                    // read activity.timeLapseAdvanced
                    activityTimeLapseAdvanced = activity.timeLapseAdvanced;
                }
                // Moves the id 0 listener onto the object just read, dropping the one on a
                // previous activity's field, so later changes on the old object no longer reach
                // this binding.
                updateRegistration(0, activityTimeLapseAdvanced);


                if (activityTimeLapseAdvanced != null) {
                    // read activity.timeLapseAdvanced.get()
                    activityTimeLapseAdvancedGet = activityTimeLapseAdvanced.get();
                }
                // The higher bits set here go only into the local copy and record which branch was
                // taken; the view updates below test only the low five bits.
                if((dirtyFlags & 0x19L) != 0) {
                    if(activityTimeLapseAdvancedGet) {
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x8000L;
                    }
                }


                // read activity.timeLapseAdvanced.get() ? View.GONE : View.VISIBLE
                activityTimeLapseAdvancedViewGONEViewVISIBLE = ((activityTimeLapseAdvancedGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read activity.timeLapseAdvanced.get() ? View.VISIBLE : View.GONE
                activityTimeLapseAdvancedViewVISIBLEViewGONE = ((activityTimeLapseAdvancedGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x1a is bits 0x10, 0x8 and 0x2; this section reads the activity's
            // timeLapseRunningFlag field and registers it under id 1.
            if ((dirtyFlags & 0x1aL) != 0) {

                if (activity != null) {
                    // read activity.timeLapseRunningFlag
                    activityTimeLapseRunning = activity.timeLapseRunningFlag;
                }
                updateRegistration(1, activityTimeLapseRunning);


                if (activityTimeLapseRunning != null) {
                    // read activity.timeLapseRunning.get()
                    activityTimeLapseRunningGet = activityTimeLapseRunning.get();
                }
                if((dirtyFlags & 0x1aL) != 0) {
                    if(activityTimeLapseRunningGet) {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                    }
                }


                // read activity.timeLapseRunning.get() ? View.VISIBLE : View.GONE
                activityTimeLapseRunningViewVISIBLEViewGONE = ((activityTimeLapseRunningGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read activity.timeLapseRunning.get() ? View.GONE : View.VISIBLE
                activityTimeLapseRunningViewGONEViewVISIBLE = ((activityTimeLapseRunningGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // 0x1c is bits 0x10, 0x8 and 0x4; this section registers timeLapsePreview under id 2
            // in the same way.
            if ((dirtyFlags & 0x1cL) != 0) {

                if (activity != null) {
                    // read activity.timeLapsePreview
                    activityTimeLapsePreview = activity.timeLapsePreview;
                }
                updateRegistration(2, activityTimeLapsePreview);


                if (activityTimeLapsePreview != null) {
                    // read activity.timeLapsePreview.get()
                    activityTimeLapsePreviewGet = activityTimeLapsePreview.get();
                }
                if((dirtyFlags & 0x1cL) != 0) {
                    if(activityTimeLapsePreviewGet) {
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x2000L;
                    }
                }


                // read activity.timeLapsePreview.get() ? View.GONE : View.VISIBLE
                activityTimeLapsePreviewViewGONEViewVISIBLE = ((activityTimeLapsePreviewGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read activity.timeLapsePreview.get() ? View.VISIBLE : View.GONE
                activityTimeLapsePreviewViewVISIBLEViewGONE = ((activityTimeLapsePreviewGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x1aL) != 0) {

            // When the running flag is true, the left layout is hidden and the right one shown;
            // when it is false, including a null activity or field, the left is shown and the
            // right hidden.
            this.layoutBottomLeft.setVisibility(activityTimeLapseRunningViewGONEViewVISIBLE);
            this.layoutBottomRight.setVisibility(activityTimeLapseRunningViewVISIBLEViewGONE);
        }
        // Each pair is applied under the same mask as the section that computed its values, so
        // views are touched only when their values were computed in this pass.
        if ((dirtyFlags & 0x19L) != 0) {

            // When timeLapseAdvanced is false, the default with a null activity, slot 3 is shown
            // and layoutStepTwo hidden; true swaps them.
            this.mboundView3.setVisibility(activityTimeLapseAdvancedViewGONEViewVISIBLE);
            this.layoutStepTwo.setVisibility(activityTimeLapseAdvancedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // When timeLapsePreview is true, slot 5 is hidden and layoutStepThree shown; false
            // swaps them.
            this.mboundView5.setVisibility(activityTimeLapsePreviewViewGONEViewVISIBLE);
            this.layoutStepThree.setVisibility(activityTimeLapsePreviewViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): activity.timeLapseAdvanced
        flag 1 (0x2L): activity.timeLapseRunning
        flag 2 (0x4L): activity.timeLapsePreview
        flag 3 (0x8L): activity
        flag 4 (0x10L): invalidateAll
    flag mapping end*/
}
