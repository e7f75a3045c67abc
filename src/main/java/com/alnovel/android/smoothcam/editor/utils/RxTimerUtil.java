/*
 * Runs a repeating tick on the Android main thread and lets its owner stop it. startTimer
 * subscribes to an RxJava interval, keeps the subscription in disposable, and passes each tick
 * count to the RxAction. dispose ends it.
 */
package com.alnovel.android.smoothcam.editor.utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * RxJava2 实现的定时器
 */

public class RxTimerUtil {

    /**
     * Used as both the first delay and the period, so ticks 0, 1 and 2 arrive at about 200, 400
     * and 600 ms.
     */
    private long intervalMillis=200;
    Disposable disposable;
    public interface RxAction{
        void onTick(long number);
    }

    /**
     * Does nothing if no timer was started or the timer has already stopped.
     */
    public void dispose()
    {
        if(disposable!=null&&!disposable.isDisposed())
            disposable.dispose();
    }
    //每隔200毫秒发送一条数据
    public  void startTimer( final RxAction rxAction){
        Observable.interval(intervalMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Only one handle is kept. A second startTimer overwrites it, and the
                        // first timer can then no longer be stopped here, so call dispose before
                        // starting again.
                        disposable=d;
                    }
                    @Override
                    public void onNext(@NonNull Long number) {
                        // With a null action the interval keeps running, but each tick is dropped.
                        if(rxAction!=null){
                            rxAction.onTick(number);
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dispose();
                    }

                    @Override
                    public void onComplete() {
                        dispose();
                    }
                });


    }


}
