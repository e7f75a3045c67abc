/*
 * Two independent pieces. start registers a command 23 push handler that forwards finishing states
 * to the caller's Handler as messages 2 and 3. startCheck runs a watchdog thread that counts down
 * from 3 once a second and calls the disconnect listener at 0. HeartBeatConnection calls
 * resetCountdown on every heartbeat push, so the listener fires only after about three seconds
 * with no push.
 */
package com.alnovel.android.smoothcam.connection;

import android.os.Handler;
import android.util.Log;

import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.ProtocolService;

import java.util.concurrent.TimeUnit;

public class MobileTimeDelayConnection {
    private static MobileTimeDelayConnection instance = null;
    private static ProtocolService.cmdHandler handler;
    private boolean running;
    private int countdown = 3;
    private boolean checking = false;
    private checkHeartbeat ble;
    /**
     * Locks HeartBeatConnection.class, the same monitor HeartBeatConnection.getInstance uses, so
     * the two lazy creations never run at the same time.
     */
    public static MobileTimeDelayConnection getInstance() {
        synchronized (HeartBeatConnection.class) {
            if (instance == null)
                instance = new MobileTimeDelayConnection();
            return instance;
        }
    }

    private void initHandler(final Handler uiHandler) {
        // Listens for command 23 pushes. State 2 or timestamp 0 posts message 2 once, with any
        // queued duplicate removed first. State 3 posts 2 then 3. Other pushes leave the handler
        // registered; a handled one unregisters it, so only the first finishing push is acted on.
        handler = new ProtocolService.cmdHandler(23, 0) {
            @Override
            public int handle(CommProtocol.cmdFrame receivedFrame) {
                CommProtocolCmd.customControlPush r = new CommProtocolCmd.customControlPush(receivedFrame.data);
                if (r.state == 2 || r.timestamp == 0) {
                    uiHandler.removeMessages(2);
                    uiHandler.sendEmptyMessage(2);
                } else if (r.state == 3) {
                    uiHandler.sendEmptyMessage(2);
                    uiHandler.sendEmptyMessage(3);
                } else {
                    // keep listening for a later push
                    return 0;
                }
                ProtocolService.getInstance().removeHandlerById(23, 0);
                return 0;
            }
        };
    }

    /**
     * Acts only on a live thread. The interrupt wakes its sleep, and the catch clears checking and
     * returns.
     */
    public void stopCheck() {
        if (ble!=null&&ble.isAlive()){
            checking = false;
            ble.interrupt();
            ble = null;
        }
    }

    /**
     * Builds a fresh handler bound to this uiHandler and registers it; the static field then
     * points at the newest one.
     */
    public void start(Handler uiHandler) {
        running = true;

        initHandler(uiHandler);

        ProtocolService.getInstance().addHandler(handler);

    }

    public interface bledisconnect{
        void onDisconnect();
    }

    private bledisconnect disconnectListener;

    public void setDisconnectListener(bledisconnect disconnectListener) {
        this.disconnectListener = disconnectListener;
    }

    public void resetCountdown() {
        synchronized (this) {
            this.countdown = 3;
        }
    }

    /**
     * Refills the countdown before starting, so a new thread gets the full three seconds. If the
     * old thread is still alive it is kept, and it carries on with checking set true.
     */
    public void startCheck() {
        resetCountdown();
        checking = true;
        if (ble==null||!ble.isAlive()){
            ble = new checkHeartbeat();
            ble.start();
        }

    }

    public class checkHeartbeat extends Thread{
        @Override
        public void run() {
            while (checking) {
                try {
                    TimeUnit.SECONDS.sleep(1);
                    Log.i("checkisalive", "run: " + countdown);
                } catch (InterruptedException e) {
                    checking = false;
                    return;
                }
                int left;
                // The decrement and read happen under the same lock as resetCountdown, so a reset
                // is never lost between them. Example: after a reset to 3 with no pushes, the
                // values 2, 1 and 0 follow, and the third second fires the listener.
                synchronized (MobileTimeDelayConnection.this) {
                    left = --countdown;
                }
                if (left <= 0) {
                    if (disconnectListener != null)
                        disconnectListener.onDisconnect();
                    // The thread ends after one notification; startCheck must be called again to
                    // watch once more.
                    break;
                }
            }
        }
    }
}
