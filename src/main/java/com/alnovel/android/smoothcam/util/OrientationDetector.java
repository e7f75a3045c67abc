/*
 * Logs every orientation angle the sensor listener reports, and does nothing else with it.
 */
package com.alnovel.android.smoothcam.util;

import android.content.Context;
import android.util.Log;
import android.view.OrientationEventListener;

/**
 * 屏幕旋转度数指示
 */
public class OrientationDetector extends OrientationEventListener {
    protected OrientationDetector(Context context) {
        super(context);
    }

    /**
     * Receives degrees from 0 to 359, or -1 when the device lies flat.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        Log.i("MyOrientationDetector ", "onOrientationChanged:" + orientation);

    }
}
