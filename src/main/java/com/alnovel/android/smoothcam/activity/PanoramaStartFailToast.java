/*
 * A Runnable that logs a panorama start failure and shows the communication-failure string in the
 * activity's toastView through ToastAnim; activity must be set before it runs.
 */
package com.alnovel.android.smoothcam.activity;

import android.util.Log;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.anim.ToastAnim;

class PanoramaStartFailToast implements Runnable {
    CameraActivity activity;

    @Override
    public void run() {
        Log.i("panotest", "start fail");
        ToastAnim.show(activity.toastView, activity.getString(R.string.communication_failure));
    }
}
