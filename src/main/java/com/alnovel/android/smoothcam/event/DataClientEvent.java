package com.alnovel.android.smoothcam.event;

/**
 * Event wrapping a byte array as given, without copying it.
 */
public class DataClientEvent {

    private byte[] data;

    public DataClientEvent(byte[] data) {
        this.data = data;
    }

}
