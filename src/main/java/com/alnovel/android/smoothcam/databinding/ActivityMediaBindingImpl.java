/*
 * Connects the media screen layout to a MediaActivity through eight slots. Slots 0–2 hold the
 * tagged views: the coordinatorLayout root, the delete image and the manager text. Slots 3–7 hold
 * five views found by id. setActivity sets dirty bit 0x1 and invalidateAll sets bit 0x2.
 * executeBindings consumes the mask and installs one shared click listener on ivDelete and
 * tvManager only; the tab strip and view pager are captured but never bound.
 */
package com.alnovel.android.smoothcam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alnovel.android.smoothcam.R;

public class ActivityMediaBindingImpl extends ActivityMediaBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Ids map to slots 3–7, while slots 0–2 come from binding tags; the view with id tabs
        // becomes tabStrip and view_pager_view_pager becomes viewPager.
        sViewsWithIds.put(R.id.appbar, 3);
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.tv_title, 5);
        sViewsWithIds.put(R.id.tabs, 6);
        sViewsWithIds.put(R.id.view_pager_view_pager, 7);
    }
    // variables
    private OnClickListenerImpl clickListener;
    // all bits set: everything needs binding
    private long mDirtyFlags = -1L;

    public ActivityMediaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityMediaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0] is the coordinatorLayout, which is also the root passed to setRootTag below.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (com.astuetz.PagerSlidingTabStrip) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (androidx.viewpager.widget.ViewPager) bindings[7]
            );
        // Clears the binding tags of the three tagged views once they have been found.
        this.ivDelete.setTag(null);
        this.coordinatorLayout.setTag(null);
        this.tvManager.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the rebind-everything bit; it replaces any earlier value, including the
                // initial all-ones mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setActivity(@Nullable com.alnovel.android.smoothcam.activity.MediaActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property id 7 before scheduling the rebind.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taken and cleared under the lock, so a setActivity during this pass sets a fresh bit
            // and triggers another pass.
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.alnovel.android.smoothcam.activity.MediaActivity Activity = mActivity;
        // activity::onClick
        android.view.View.OnClickListener activityOnClickAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // With a null activity, both views get a null listener.
                if (Activity != null) {
                    // read activity::onClick
                    if (clickListener == null) {
                        clickListener = new OnClickListenerImpl();
                    }
                    activityOnClickAndroidViewViewOnClickListener = clickListener.setActivity(Activity);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Only these two views get clicks wired by the binding; the toolbar and tabs are left
            // untouched.
            this.ivDelete.setOnClickListener(activityOnClickAndroidViewViewOnClickListener);
            this.tvManager.setOnClickListener(activityOnClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.alnovel.android.smoothcam.activity.MediaActivity Activity;

        public OnClickListenerImpl setActivity(com.alnovel.android.smoothcam.activity.MediaActivity Activity) {
            this.Activity = Activity;
            return Activity == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards both views' clicks to MediaActivity.onClick, which receives the clicked
            // view; Activity is non-null whenever this listener is installed.
            Activity.onClick(view);
        }
    }
}
