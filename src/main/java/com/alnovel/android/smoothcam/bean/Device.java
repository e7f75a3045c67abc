package com.alnovel.android.smoothcam.bean;

import android.bluetooth.BluetoothDevice;

/**
 * The gimbal last chosen from a device list: the one to connect to, and whose name the screens
 * show. Null until a device is chosen.
 */
public class Device {
    private static BluetoothDevice device = null;

    public static void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        device = bluetoothDevice;
    }

    public static BluetoothDevice getDevice() {
        return device;
    }
}
