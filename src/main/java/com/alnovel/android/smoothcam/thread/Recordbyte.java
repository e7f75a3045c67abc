/*
 * Holds the Record task, which copies data.length bytes from its java.nio.ByteBuffer into data,
 * clears the buffer and logs the thread name with start and end times. It also logs the first five
 * copied bytes. buffer, data and owner must be set before run. get throws BufferUnderflowException
 * when fewer than data.length bytes remain, and data needs at least five elements.
 */
package com.alnovel.android.smoothcam.thread;

import android.util.Log;

import java.nio.ByteBuffer;

public class Recordbyte {
    private String logTag = Recordbyte.class.getSimpleName();
    private int bufferCount = 3;
    private boolean recording = false;
    int counter = 0;

    class Record implements Runnable {
        private ByteBuffer buffer;
        private byte[] data;
        Recordbyte owner;

        @Override
        public void run() {
            Log.i(owner.logTag, Thread.currentThread().getName() + "start______________________: " + System.currentTimeMillis());
            buffer.get(data, 0, data.length);
            buffer.clear();
            Log.i(owner.logTag, Thread.currentThread().getName() + "end______________________: " + System.currentTimeMillis());
            Log.i(owner.logTag, "run: "+(int)data[0]+":"+(int)data[1]+":"+(int)data[2]+":"+(int)data[3]+":"+(int)data[4]);
        }

    }
}
