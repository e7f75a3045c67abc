package com.alnovel.android.smoothcam.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.TimeUnit;

public class DeviceConnectLinstenner extends Thread {

    private static Handler looperHandler;
    private Handler callbackHandler;

    @Override
    public void run() {
        // Looper.loop() blocks until this looper quits, so the sleep loop below runs only after
        // that. Message what 0 quits this looper and interrupts this thread.
        Looper.prepare();
        looperHandler = new Mhandler();
        Looper.loop();
        while (!Thread.interrupted()) {
            try {
                TimeUnit.DAYS.sleep(1);
            } catch (InterruptedException e) {
                if (callbackHandler != null) {
                    callbackHandler.sendEmptyMessage(4);
                }
                break;
            }
        }
    }

    public class Mhandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                getLooper().quit();
                interrupt();
            }
        }
    }
}
