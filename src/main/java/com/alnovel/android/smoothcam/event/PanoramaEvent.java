/*
 * Carries an enabled flag; the no-argument constructor leaves it false.
 */
package com.alnovel.android.smoothcam.event;

public class PanoramaEvent {

    private boolean enabled;

    public PanoramaEvent() {

    }

    public PanoramaEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
