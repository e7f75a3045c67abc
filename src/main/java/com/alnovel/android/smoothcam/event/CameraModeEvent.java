/*
 * Carries an int mode, fixed at construction and read through getMode.
 */
package com.alnovel.android.smoothcam.event;

public class CameraModeEvent {

    private int mode;

    public CameraModeEvent(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

}
