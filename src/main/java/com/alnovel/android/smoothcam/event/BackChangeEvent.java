/*
 * Carries a single int value, fixed at construction and read through getValue.
 */
package com.alnovel.android.smoothcam.event;

public class BackChangeEvent {

    private int value;

    public BackChangeEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
