/*
 * Carries an int delay, fixed at construction and read through getDelay.
 */
package com.alnovel.android.smoothcam.event;

public class TimerDelayEvent {

    private int delay;

    public TimerDelayEvent(int delay) {
        this.delay = delay;
    }

    public int getDelay() {
        return delay;
    }

}
