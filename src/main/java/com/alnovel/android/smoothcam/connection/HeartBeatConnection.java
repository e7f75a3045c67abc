/*
 * Runs a keep-alive exchange with the device. start registers a handler for command 19 pushes and
 * spawns a thread that sends a command 20 frame to destination 6 every 500 ms while
 * DeviceManageService reports a connection. stop clears the volatile alive flag, so the loop ends
 * after its current sleep. A generation counter makes the thread from an earlier start exit at its
 * next check once start is called again.
 */
package com.alnovel.android.smoothcam.connection;

import android.util.Log;

import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.services.ProtocolService;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.atomic.AtomicInteger;

public class HeartBeatConnection {

    private static HeartBeatConnection instance = null;

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls get the
     * same object.
     */
    public static HeartBeatConnection getInstance() {
        synchronized (HeartBeatConnection.class) {
            if (instance == null)
                instance = new HeartBeatConnection();
            return instance;
        }
    }

    /**
     * Static, so start can find and remove the handler registered by the previous start.
     */
    private static ProtocolService.cmdHandler heartbeatHandler;
    private volatile boolean alive;
    private final AtomicInteger generation = new AtomicInteger();

    private void initHandler() {
        // Each command 19 push is posted on the EventBus and updates the recorded pitch/yaw. It
        // also restarts the disconnect countdown. The reply carries frameType 1 with source and
        // destination swapped back.
        heartbeatHandler = new ProtocolService.cmdHandler(19, 0) {//0x13
            @Override
            public int handle(CommProtocol.cmdFrame receivedFrame) {
                CommProtocolCmd.appPush appPush = new CommProtocolCmd.appPush(receivedFrame.data);
                EventBus.getDefault().post(appPush);
                Log.i("HeartBeatConnection", "CommProtocolCmd.battery_level!" + appPush.bit0);
                MobileTimeDelayMessige.getInstance().updateFromPush(appPush);
                MobileTimeDelayConnection.getInstance().resetCountdown();
                CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
                frame.data = null;
                frame.frameType = 1;
                frame.cmdId = 19;//0x13;
                frame.destination = receivedFrame.source;
                frame.source = receivedFrame.destination;
                ProtocolService.getInstance().sendFrame(frame);
                return 0;
            }
        };
    }

    public void stop() {
        alive = false;

    }

    public boolean isRunning(){
        return alive;
    }

    public void start() {
        alive = true;
        // Captured per thread. Once a later start increments the counter, this thread's loop
        // condition fails even though alive is true again.
        final int gen = generation.incrementAndGet();
        // The handler of an earlier start is dropped, so each push is handled once.
        if (heartbeatHandler != null)
            ProtocolService.getInstance().removeHandler(heartbeatHandler);
        initHandler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
                frame.data = null;
                frame.frameType = 0;
                frame.cmdId = 20;//0x14;
                frame.destination = 6;
                frame.source = 0;

                Log.i("ble-state", "start");
                // Registered from the new thread, after start has already removed the old handler.
                ProtocolService.getInstance().addHandler(heartbeatHandler);
                while (alive && gen == generation.get()) {
                    if (DeviceManageService.isConnected())
                        ProtocolService.getInstance().sendFrame(frame);
                    else
                        alive = false;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }
}
