/*
 * Carries a count with either an interval or an enabled flag, chosen by constructor; the field not
 * passed reads as zero or false.
 */
package com.alnovel.android.smoothcam.event;

public class TimeLapseEvent {

    private int count, interval;
    private boolean enabled;

    public TimeLapseEvent(int count, int interval) {
        this.count = count;
        this.interval = interval;
    }

    public TimeLapseEvent(int count, boolean enabled) {
        this.count = count;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getInterval() {
        return interval;
    }

    public int getCount() {
        return count;
    }

}
