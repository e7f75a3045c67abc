/*
 * Carries an int index, fixed at construction and read through getIndex.
 */
package com.alnovel.android.smoothcam.event;

public class CameraItemEvent {

    private int index;

    public CameraItemEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

}
