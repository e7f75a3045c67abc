package com.alnovel.android.smoothcam.event;

/**
 * Event wrapping a byte array as given, without copying it; getData returns the same array.
 */
public class DataClientEvent {

    private byte[] data;

    public DataClientEvent(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

}
