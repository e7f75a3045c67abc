/*
 * Carries either an int type with an optional path, or a boolean flag read through isEditMode;
 * fields that a constructor does not set stay null, zero or false.
 */
package com.alnovel.android.smoothcam.event;

public class MediaEvent {

    private int type;
    private String path;
    private boolean success;

    public MediaEvent(int type) {
        this.type = type;
    }

    public MediaEvent(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public MediaEvent(boolean success) {
        this.success = success;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public boolean isEditMode() {
        return success;
    }

}
