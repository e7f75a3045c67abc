package com.alnovel.android.smoothcam.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Fixed-capacity counterpart for ByteArrayOutputStream. Writes throw an
 * IOException when they do not fit into the buffer. Buffer and count are
 * exposed, allowing for extracting and setting information about stream
 * state.
 * <p/>
 * This implementation is also not-synchronized, which may be problematic in
 * environment with real threads (not only interrupts).
 *
 */
public final class MemoryOutputStream extends OutputStream {
    /**
     * Raw data buffer
     */
    private final byte buffer[];

    /**
     * Current count of bytes
     */
    private int count = 0;

    /**
     * Default constructor
     *
     * @param capacity Buffer capacity
     */
    public MemoryOutputStream(final int capacity) {
        this(new byte[capacity]);
    }

    /**
     * Backing raw buffer
     *
     * @param buffer Buffer
     */
    MemoryOutputStream(final byte[] buffer) {
        this.buffer = buffer;
    }

    /**
     * Check for new buffer length and throws IOException when cannot be stored.
     *
     * @param lengthAdded Length to be added
     * @throws IOException
     */
    private void ensureSpace(final int lengthAdded) throws IOException {
        if (count + lengthAdded > buffer.length)
            throw new IOException("insufficient space in buffer");
    }

    /**
     * @return Buffer
     */
    public byte[] getBuffer() {
        return buffer;
    }

    /**
     * @return Count of bytes in buffer
     */
    public int getCount() {
        return count;
    }

    /**
     * Set new count
     *
     * @param count New count
     */
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void write(int oneByte) throws IOException {
        ensureSpace(1);
        buffer[count++] = (byte) oneByte;
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        ensureSpace(buffer.length);
        System.arraycopy(buffer, 0, this.buffer, count, buffer.length);
        count += buffer.length;
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        ensureSpace(length);
        System.arraycopy(buffer, offset, this.buffer, count, length);
        count += length;
    }

}
