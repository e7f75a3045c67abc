package com.alnovel.android.smoothcam.event;

/**
 * A tick of the interval timer of RxTimerUtil. The id is the one the timer was started with and
 * tells its use (the type the subscribers switch on); count is the number of ticks before this
 * one. Cancelling the timer posts id 0 with count 0.
 */
public class TimerIntervalEvent {

    private int id;
    private long count;

    public TimerIntervalEvent(int id) {
        this.id = id;
    }

    public TimerIntervalEvent(int id, Long count) {
        this.id = id;
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return id;
    }

    public long getCount() {
        return count;
    }

    /**
     * The intervals elapsed before this tick, the same as the count.
     */
    public long getInterval() {
        return count;
    }

}
