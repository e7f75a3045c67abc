/*
 * Holds a byte array as given, without copying it; getData returns that same array.
 */
package com.alnovel.android.smoothcam.event;

public class DataServerEvent {

    private byte[] data;

    public DataServerEvent(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
