/*
 * A Runnable that shows message in the activity's toastView through ToastAnim; both fields must be
 * set before it runs.
 */
package com.alnovel.android.smoothcam.activity;

import com.alnovel.android.smoothcam.anim.ToastAnim;

class CameraToast implements Runnable {

    CameraActivity activity;
    String message;

    @Override
    public void run() {
        ToastAnim.show(activity.toastView, message);
    }
}
