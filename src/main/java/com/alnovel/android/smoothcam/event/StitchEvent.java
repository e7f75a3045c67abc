/*
 * Reports a success flag and, from the two-argument constructor, a path; with the one-argument
 * constructor, getPath returns null.
 */
package com.alnovel.android.smoothcam.event;

public class StitchEvent {

    private boolean success;
    private String path;

    public StitchEvent(boolean success) {
        this.success = success;
    }

    public StitchEvent(boolean success, String path) {
        this.success = success;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isSuccess() {
        return success;
    }

}
