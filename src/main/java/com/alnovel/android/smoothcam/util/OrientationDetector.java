package com.alnovel.android.smoothcam.util;

import android.util.Log;
import android.view.OrientationEventListener;

/**
 * 屏幕旋转度数指示
 */
public class OrientationDetector extends OrientationEventListener {
    protected OrientationDetector() {
        super(null);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        Log.i("MyOrientationDetector ", "onOrientationChanged:" + orientation);

    }
}
