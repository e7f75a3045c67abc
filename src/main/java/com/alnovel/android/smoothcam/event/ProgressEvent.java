/*
 * Carries an int progress value, fixed at construction and read through getProgress.
 */
package com.alnovel.android.smoothcam.event;

public class ProgressEvent {

    private int progress;

    public ProgressEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

}
