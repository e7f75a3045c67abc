/*
 * Builds the binding for the layout holding the OpenCV camera view, using a two-slot array from
 * mapBindings. Slot 0 is the root CoordinatorLayout and slot 1 is the view with id jcv. The
 * binding has no variables or expressions, so its dirty flags only track whether a pass is
 * pending, and executeBindings just clears them.
 */
package com.alnovel.android.smoothcam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alnovel.android.smoothcam.R;

public class ActivityMain2BindingImpl extends ActivityMain2Binding  {

@Nullable
private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
@Nullable
private static final android.util.SparseIntArray sViewsWithIds;
static {
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.jcv, 1);
}
// views
@NonNull
private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
private long mDirtyFlags = -1L;

public ActivityMain2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The 2 is the slot count, covering the root in slot 0 and the jcv view in slot 1.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
}
private ActivityMain2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (org.opencv.android.JavaCameraView) bindings[1]
        );
    this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
}

@Override
public void invalidateAll() {
    synchronized(this) {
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
protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
}

@Override
protected void executeBindings() {
    // Resetting the flags is the whole pass; afterwards hasPendingBindings returns false until
    // invalidateAll runs again.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
}
}
