package com.alnovel.android.smoothcam.services;

import android.app.Service;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.alnovel.android.smoothcam.connection.HeartBeatConnection;

/**
 * Owns the link to the gimbal: a UartService over the phone's BluetoothManager, with
 * ProtocolService's device port mapped onto it. Link changes reach the eventHandler as
 * "Ble device connecting.", "Ble device connected.", "Ble device disconnecting.",
 * "Ble device disconnected." and "Ble device lost." (dropped without a disconnect call). The link
 * counts as connected once the UART service is found and its notifications are on; the heartbeat
 * starts then.
 */
public class DeviceManageService extends Service {
    private static final String TAG = "DeviceManageService";

    public static DeviceManageService instance = null;
    private static volatile eventHandler handler = new eventHandler();
    private static volatile boolean connected = false;

    private UartService uartService;
    private boolean disconnecting = false;

    /**
     * A class rather than an interface, because the callers' overrides call super. The callbacks
     * come on Bluetooth threads.
     */
    public static class eventHandler {
        public void handleMessage(String message) {
            Log.d(TAG, "No eventHandler registered for: " + message);
        }
    }

    /**
     * Null until the service has been created, and again after it is destroyed.
     */
    public static DeviceManageService getInstance() {
        return instance;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setEventHandler(eventHandler eventHandler) {
        handler = eventHandler;
    }

    private static void report(String message) {
        Log.i(TAG, message);
        handler.handleMessage(message);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        uartService = new UartService((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE));
        uartService.initialize();
        uartService.setEventHandler(new UartService.eventHandler() {
            @Override
            public void reportStatus(String status) {
                onUartStatus(status);
            }
        });
        if (ProtocolService.getInstance() == null) {
            new ProtocolService();
        }
        ProtocolService.getInstance().setDevicePort(new ProtocolService.devicePort() {
            @Override
            public void write(byte[] bytes) {
                synchronized (uartService) {
                    uartService.enqueueData(bytes);
                    uartService.sendNextChunk();
                }
            }

            @Override
            public byte[] read() {
                // Each write sends one chunk of 20 bytes; the rest go out here, one per pass of
                // the protocol thread, as earlier writes complete.
                synchronized (uartService) {
                    uartService.sendNextChunk();
                }
                return uartService.readReceivedData();
            }
        });
    }

    private void onUartStatus(String status) {
        switch (status) {
            case "com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED":
                connected = true;
                uartService.enableNotification();
                // Without the UART service, enableNotification has already dropped the link.
                if (!connected) {
                    break;
                }
                HeartBeatConnection.getInstance().start();
                report("Ble device connected.");
                break;
            case "com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART":
                connected = false;
                disconnect();
                break;
            case "com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED":
                boolean lost = connected && !disconnecting;
                connected = false;
                disconnecting = false;
                HeartBeatConnection.getInstance().stop();
                uartService.close();
                report(lost ? "Ble device lost." : "Ble device disconnected.");
                break;
            default:
                break;
        }
    }

    /**
     * True when the attempt started; the outcome arrives as an event.
     */
    public boolean connect(String address) {
        disconnecting = false;
        report("Ble device connecting.");
        uartService.close();
        return uartService.connect(this, address);
    }

    public void disconnect() {
        disconnecting = true;
        report("Ble device disconnecting.");
        uartService.disconnect();
    }

    /**
     * Drops the link and stops the service.
     */
    public void shutdown() {
        if (connected) {
            disconnect();
        }
        stopSelf();
    }

    /**
     * The magnitude of the link's RSSI in dB, so a larger level means a weaker signal (-60 dBm
     * gives 60). Each call also asks for a fresh reading, which the next call returns.
     */
    public int getSignalLevel() {
        uartService.readRemoteRssi();
        return Math.abs(uartService.getRssi());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        connected = false;
        HeartBeatConnection.getInstance().stop();
        uartService.close();
        instance = null;
        super.onDestroy();
    }
}
