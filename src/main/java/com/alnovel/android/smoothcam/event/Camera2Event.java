/*
 * Holds one int value, set once at construction.
 */
package com.alnovel.android.smoothcam.event;

public class Camera2Event {

    private int value;

    public Camera2Event(int value) {
        this.value = value;
    }

}
