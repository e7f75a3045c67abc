/*
 * Exposes the OpenCV JavaCameraView of a second main layout as a public final field, set once by
 * the constructor that ActivityMain2BindingImpl calls with mapBindings slot 1.
 */
package com.alnovel.android.smoothcam.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import org.opencv.android.JavaCameraView;

public abstract class ActivityMain2Binding extends ViewDataBinding {
@NonNull
public final JavaCameraView cameraView;

protected ActivityMain2Binding(Object _bindingComponent, View _root, int _localFieldCount
  , JavaCameraView cameraView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cameraView = cameraView;
  }
}
