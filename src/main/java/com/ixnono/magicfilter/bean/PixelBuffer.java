/*
 * Holds one image frame as a raw byte array with its width, height, byte step between pixels and
 * between rows, and a timestamp; the class has only getters and nothing in it assigns the fields.
 */
package com.ixnono.magicfilter.bean;

import java.util.Arrays;

public class PixelBuffer {

    private byte[] data;

    private int width;

    private int height;

    private int pixelStride;

    private int rowStride;

    private long timestamp;

    public byte[] getData(){
        return data;
    }

    public int getHeight() {
        return height;
    }

    public int getPixelStride() {
        return pixelStride;
    }

    public int getRowStride() {
        return rowStride;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        // Prints every byte of the frame, so the string grows with the image size.
        return "PixelBuffer{" +
            "data=" + Arrays.toString(data) +
            ", width=" + width +
            ", height=" + height +
            ", pixelStride=" + pixelStride +
            ", rowStride=" + rowStride +
            ", timestamp=" + timestamp +
            '}';
    }
}
