/*
 * Carries an int mode, fixed at construction and read through getMode.
 */
package com.alnovel.android.smoothcam.event;

public class FlashEvent {

    private int mode;

    public FlashEvent(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

}
