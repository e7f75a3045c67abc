/*
 * Keeps two static lists of RxJava Disposables so that timers started elsewhere can be cancelled
 * as a group, with the active list and the general list cancelled separately.
 */
package com.alnovel.android.smoothcam.config;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import utils.log.LogUtil;

public class TimerManager {

    private static List<Disposable> timers = new ArrayList<>();
    private static List<Disposable> activeTimers = new ArrayList<>();

    public static void cancelActiveTimers(){
        // Disposes each entry that is not yet disposed and skips nulls; the list is not cleared,
        // so entries stay and later calls skip them as already disposed.
        for (Disposable disposable : activeTimers){
            if (disposable != null && !disposable.isDisposed()){
                disposable.dispose();
                LogUtil.log("====定时器取消======");
            }
        }
    }

    public static void addActiveTimer(Disposable disposable){
        activeTimers.add(disposable);
    }

    public static void cancelTimers(){
        // Same rule as cancelActiveTimers, applied to the general list.
        for (Disposable disposable : timers){
            if (disposable != null && !disposable.isDisposed()){
                disposable.dispose();
                LogUtil.log("====定时器取消======");
            }
        }
    }

    public static void  addTimer(Disposable disposable) {
        timers.add(disposable);
    }
}
