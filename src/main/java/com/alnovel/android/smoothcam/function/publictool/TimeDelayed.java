/*
 * Runs numbered timers on java.util.Timer. schedule starts a one-shot or repeating timer under an
 * id, each firing calls the single shared callback with the timer's value and id, and cancelTimer
 * stops it. A static list of TimersBean entries maps ids to live Timers; it is guarded by
 * synchronizing on the list, and schedule first cancels any entry with the same id. setCallback
 * must be called before any other method, because it creates that list and every lookup
 * synchronizes on it.
 */
package com.alnovel.android.smoothcam.function.publictool;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TimeDelayed {
    private static List<TimersBean> timers;
    private static TimeBack callback;

    /**
     * delay must be positive: a period of 0 gives one firing, a positive period gives repeats, and
     * any other combination throws IllegalAccessException. Example: schedule(500, 1000, 7, 2)
     * calls onTimerFired(7, 2) after 500 ms and then every 1000 ms until cancelTimer(2).
     */
    public static void schedule(int delay, int period, final int value, final int timerId) throws IllegalAccessException {

        cancelTimer(timerId);
        if (period == 0 && delay > 0) {
            scheduleDelayed(delay, value, timerId);
        } else if (period > 0 && delay > 0) {
            scheduleRepeating(delay, period, value, timerId);
        } else {
            throw new IllegalAccessException();
        }

    }

    public static void setCallback(TimeBack call) {
        // Replaces the receiver for every timer, including ones already running, since each task
        // reads this field when it fires.
        callback = call;
        if (timers == null) {
            timers = new ArrayList<>();
        }

    }

    private static void addTimer(Timer timer, int value, int timerId) {
        synchronized (timers) {
            TimersBean bean = new TimersBean();
            bean.setTimerId(timerId);
            bean.setDelay(value);
            bean.setTimer(timer);
            timers.add(bean);
        }
    }

    private static void scheduleDelayed(final int delay, final int value, final int timerId) {
        // Each call creates its own Timer, so callbacks run on that timer's background thread, not
        // on the caller's thread.
        final Timer timer = new Timer();
        addTimer(timer, value, timerId);

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Removed before the callback, so a timer that the callback schedules under the
                // same id stays. callback is read when the task fires, so a later setCallback
                // redirects pending timers.
                timer.cancel();
                removeTimer(timerId);
                callback.onTimerFired(value, timerId);
            }
        };
        timer.schedule(task, delay);
    }

    //删除定时器
    public static void cancelTimer(int timerId) {

        if (hasTimer(timerId)) {
            removeTimer(timerId);
        }

    }

    /**
     * Unlike the one-shot path, the entry stays listed after each firing; only cancelTimer or a
     * new schedule under the same id stops it.
     */
    private static void scheduleRepeating(final int delay, final int period,final int value, final int timerId) {
        Timer timer = new Timer();
        addTimer(timer, value, timerId);
        TimerTask task = new TimerTask() {
            public void run() {
                callback.onTimerFired(value, timerId);
            }
        };

        timer.schedule(task, delay, period);
    }

    private static boolean hasTimer(int timerId) {
        synchronized (timers) {
            if (timers != null && timers.size() > 0) {
                for (TimersBean bean : timers) {
                    if (bean.getTimerId() == timerId) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private static void removeTimer(int timerId) {
        synchronized (timers) {
            if (timers != null && timers.size() > 0) {
                for (int i = 0; i < timers.size(); i++) {
                    if (timers.get(i).getTimerId() == timerId) {
                        timers.get(i).getTimer().cancel();
                        timers.remove(i);
                    }
                }
            }
        }
    }

    public interface TimeBack {
        void onTimerFired(int value, int timerId);
    }

    public static class TimersBean {
        /* 定时器id */
        int timerId;
        int delay;
        /* 定时器 */
        Timer timer;

        public int getTimerId() {
            return timerId;
        }

        public void setTimerId(int timerId) {
            this.timerId = timerId;
        }

        public void setTimer(Timer timer) {
            this.timer = timer;
        }

        public Timer getTimer() {
            return timer;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }
    }
}
