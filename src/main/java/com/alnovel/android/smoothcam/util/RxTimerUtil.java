/*
 * Wraps RxJava timers that post EventBus events on the main thread. startInterval runs a repeating
 * tick and startDelay a one-shot delay. Each keeps only its latest subscription in a static field
 * so that cancelInterval and cancelDelay can dispose it. Interval subscriptions, and delays with
 * event id 8, are also registered with TimerManager. All of this state is static and shared by
 * every caller.
 */
package com.alnovel.android.smoothcam.util;

import android.util.Log;

import com.alnovel.android.smoothcam.config.TimerManager;
import com.alnovel.android.smoothcam.event.TimerDelayEvent;
import com.alnovel.android.smoothcam.event.TimerIntervalEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import utils.log.LogUtil;

/**
 * @describe RxJava的延迟处理,定时等等
 */
public class RxTimerUtil {

    /**
     * Holds only the most recent subscription, so each new start overwrites it.
     */
    private static Disposable intervalDisposable;
    private static Disposable delayDisposable;
    /**
     * Event id of the previous startDelay call, used to decide whether to cancel the pending
     * delay.
     */
    private static int lastTimerId;


    /**
     * milliseconds毫秒后执行next操作
     */
    public static void startInterval(long milliseconds, final int eventId) {
        // TimerManager is asked to cancel its active timers first; the new subscription is then
        // registered with it in onSubscribe.
        TimerManager.cancelActiveTimers();
        // interval waits one full period before its first tick and then emits 0, 1, 2 and so on;
        // with 1000 ms, the first event arrives after one second carrying 0.
        Observable.interval(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        intervalDisposable = d;
                        TimerManager.addActiveTimer(intervalDisposable);
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        EventBus.getDefault().post(new TimerIntervalEvent(eventId, aLong));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * milliseconds毫秒后执行操作
     */
    public static void startDelay(long milliseconds, final int eventId) {
        Log.i("timerevent", String.valueOf(eventId + "  " + milliseconds));
        // A repeated call with the same id disposes the pending delay, which restarts it instead
        // of firing twice. With a different id the earlier delay keeps running, and cancelDelay
        // then reaches only the newest one.
        if (lastTimerId == eventId) {
            cancelDelay();
            lastTimerId = eventId;
        } else {
            lastTimerId = eventId;
        }
        // For id 8, TimerManager's timers are cancelled and the new delay is registered with it in
        // onSubscribe.
        if (eventId == 8) {
            TimerManager.cancelTimers();
        }
        Observable.timer(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        delayDisposable = d;
                        if (eventId == 8) {
                            TimerManager.addTimer(delayDisposable);
                        }
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {

                        // Fires once on the main thread after the delay, after which the timer
                        // completes.
                        EventBus.getDefault().post(new TimerDelayEvent(eventId));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        cancelDelay();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 取消计时器
     */
    public static void cancelInterval() {
        if (intervalDisposable != null && !intervalDisposable.isDisposed()) {
            intervalDisposable.dispose();
            // The id-only event is posted only when a live interval was actually disposed, so a
            // second cancel posts nothing.
            EventBus.getDefault().post(new TimerIntervalEvent(0));
            LogUtil.log("====计时器取消======");
        }
    }

    /**
     * 取消延时
     */
    public static void cancelDelay() {
        // If no delay was ever started, or it was already disposed, this does nothing.
        if (delayDisposable != null && !delayDisposable.isDisposed()) {
            delayDisposable.dispose();
            LogUtil.log("====定时器取消======");
        }
    }

}
