/*
 * Wires the main screen's layout to a MainActivity. mapBindings finds fourteen views: six by their
 * binding tags, in slots 0–5, and eight by id through sViewsWithIds, in slots 6–13. The
 * constructor hands them to the superclass. All state is one dirty bitmask guarded by this
 * object's lock: setActivity sets bit 0x1 and invalidateAll sets bit 0x2. executeBindings takes
 * and clears the mask, then installs one shared OnClickListenerImpl on five views. The constructor
 * ends with invalidateAll, so a first pass is always scheduled even if setActivity is never
 * called; with no activity, that pass sets null listeners.
 */
package com.alnovel.android.smoothcam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alnovel.android.smoothcam.R;

/**
 * Binds MainActivity as the click handler of the three tab views, the delete image and the manager
 * text. Every other view is only looked up by id.
 */
public class ActivityMainBindingImpl extends ActivityMainBinding  {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each entry puts the view with that id into the given slot of the bindings array; slots
        // 0–5 are filled by the tagged views instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main_content, 6);
        sViewsWithIds.put(R.id.appbar, 7);
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.tv_title, 9);
        sViewsWithIds.put(R.id.tv_search, 10);
        sViewsWithIds.put(R.id.view_container, 11);
        sViewsWithIds.put(R.id.home_bottom_hurdle, 12);
        sViewsWithIds.put(R.id.ua2_back_shade, 13);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootLayout;
    // variables
    private OnClickListenerImpl clickListener;
    // all bits set: everything needs binding
    private long mDirtyFlags = -1L;

    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order must match the superclass constructor's parameters; for example,
        // bindings[7] is the view with id appbar. A slot cast to the wrong type fails with a
        // ClassCastException at construction.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[12]
            , (com.alnovel.android.smoothcam.view.ChangeColorIconWithTextView) bindings[5]
            , (com.alnovel.android.smoothcam.view.ChangeColorIconWithTextView) bindings[3]
            , (com.alnovel.android.smoothcam.view.ChangeColorIconWithTextView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[13]
            , (com.alnovel.android.smoothcam.view.NoScrollViewPager) bindings[11]
            );
        // Clears the binding tags that mapBindings used to locate these views, so the tags no
        // longer sit on the views.
        this.idIndicatorOne.setTag(null);
        this.idIndicatorTwo.setTag(null);
        this.idIndicatorFour.setTag(null);
        this.ivDelete.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvManager.setTag(null);
        // Links the root view to this binding so the binding can be looked up from the view later.
        setRootTag(root);
        // Schedules the first pass; without it no listener would be set until setActivity is
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the mask with 0x2, the rebind-everything bit, instead of ORing into it;
                // executeBindings tests this bit together with the activity bit through mask 0x3.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work to do; the lock keeps this read
            // consistent with the writers.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setActivity(@Nullable com.alnovel.android.smoothcam.activity.MainActivity Activity) {
        // The field is written before the flag, so the pass that sees bit 0x1 reads the new
        // activity.
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property id 6 before scheduling the rebind.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed here: the superclass was given zero local fields, so no field
        // callback has a slot to come from.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy-and-clear under the lock: bits set while this pass runs stay for the next pass
            // instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.alnovel.android.smoothcam.activity.MainActivity Activity = mActivity;
        // activity::onClick
        android.view.View.OnClickListener activityOnClickAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // A null activity leaves the listener variable null, so the five views below end
                // up with no click listener.
                if (Activity != null) {
                    // read activity::onClick
                    if (clickListener == null) {
                        // Created once and reused; later passes only retarget it at the current
                        // activity.
                        clickListener = new OnClickListenerImpl();
                    }
                    // setActivity returns the same instance for a non-null activity, so every view
                    // shares one listener.
                    activityOnClickAndroidViewViewOnClickListener = clickListener.setActivity(Activity);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.idIndicatorOne.setOnClickListener(activityOnClickAndroidViewViewOnClickListener);
            this.idIndicatorTwo.setOnClickListener(activityOnClickAndroidViewViewOnClickListener);
            this.idIndicatorFour.setOnClickListener(activityOnClickAndroidViewViewOnClickListener);
            this.ivDelete.setOnClickListener(activityOnClickAndroidViewViewOnClickListener);
            this.tvManager.setOnClickListener(activityOnClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The activity every click is forwarded to. onClick relies on it being non-null, which
         * holds because executeBindings installs this listener only after a non-null setActivity.
         */
        private com.alnovel.android.smoothcam.activity.MainActivity Activity;

        public OnClickListenerImpl setActivity(com.alnovel.android.smoothcam.activity.MainActivity Activity) {
            this.Activity = Activity;
            return Activity == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // All five views share this path, so MainActivity.onClick must tell them apart by the
            // view passed in.
            Activity.onClick(view);
        }
    }
}
