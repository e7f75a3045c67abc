/*
 * Carries a visibility flag, fixed at construction and read through isVisible.
 */
package com.alnovel.android.smoothcam.event;

public class WindowEvent {

    private boolean visible;

    public WindowEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

}
