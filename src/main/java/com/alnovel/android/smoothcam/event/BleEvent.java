/*
 * Carries a message string, stored as given and read through getMessage.
 */
package com.alnovel.android.smoothcam.event;

public class BleEvent {

    private String message;

    public BleEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

}
