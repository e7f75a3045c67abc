package com.alnovel.android.smoothcam.protocol;

import android.util.Log;

/**
 * Frames of the gimbal link. On the wire a frame is
 * [0] 0xAA, [1] 0x55 (sync), [2] source in the low nibble and destination in the high nibble,
 * [3] cmdId in bits 0-6 and the reply flag in bit 7, [4] payload length, [5..] payload, and a
 * last byte that is the low 8 bits of the sum of every byte before it. An empty frame is 6 bytes,
 * and a payload holds at most 255 bytes.
 */
public class CommProtocol {

    private static final int SYNC_1 = 0xAA;
    private static final int SYNC_2 = 0x55;
    private static final int HEADER_LENGTH = 5;

    /**
     * frameType 1 marks a reply (or the ack of a push), 0 a request or push. data null means no
     * payload.
     */
    public static class cmdFrame {
        public int source;
        public int destination;
        public int cmdId;
        public int frameType;
        public byte[] data;
    }

    /**
     * Gets each whole frame, checksum checked, as it comes out of receiveBytes.
     */
    public interface excuteCmdHandler {
        void execute(byte[] bytes, int length);
    }

    private excuteCmdHandler handler = null;
    private final ByteBuffer buffer = new ByteBuffer(8192);

    public void setExcuteCmdHandler(excuteCmdHandler handler) {
        this.handler = handler;
    }

    public static byte[] packFrame(cmdFrame frame) {
        int length = frame.data == null ? 0 : frame.data.length;
        byte[] bytes = new byte[HEADER_LENGTH + length + 1];
        bytes[0] = (byte) SYNC_1;
        bytes[1] = (byte) SYNC_2;
        bytes[2] = (byte) ((frame.source & 0x0F) | ((frame.destination & 0x0F) << 4));
        bytes[3] = (byte) ((frame.cmdId & 0x7F) | (frame.frameType == 1 ? 0x80 : 0));
        bytes[4] = (byte) length;
        if (length != 0) {
            System.arraycopy(frame.data, 0, bytes, HEADER_LENGTH, length);
        }
        bytes[bytes.length - 1] = checksum(bytes, bytes.length - 1);
        return bytes;
    }

    private static byte checksum(byte[] bytes, int count) {
        int sum = 0;
        for (int i = 0; i < count; i++) {
            sum += bytes[i] & 0xFF;
        }
        return (byte) sum;
    }

    /**
     * Bytes may come in pieces of any size (a notification holds at most 20). Whole frames are
     * handed to the handler one at a time; bytes before a sync, and a frame whose checksum fails,
     * are skipped a byte at a time until the next sync.
     */
    public void receiveBytes(byte[] bytes) {
        // Room for a whole UartService receive buffer (4095 bytes) after an unfinished frame
        // (at most 260), so nothing is lost here.
        buffer.write(bytes);
        while (buffer.available() >= HEADER_LENGTH + 1) {
            byte[] header = buffer.peek(HEADER_LENGTH);
            if ((header[0] & 0xFF) != SYNC_1 || (header[1] & 0xFF) != SYNC_2) {
                buffer.read(1);
                continue;
            }
            int length = HEADER_LENGTH + (header[4] & 0xFF) + 1;
            if (buffer.available() < length) {
                return;
            }
            byte[] frame = buffer.peek(length);
            if (frame[length - 1] != checksum(frame, length - 1)) {
                Log.e("CommProtocol", "checksum error: " + CommProtocolCmd.toHexString(frame));
                buffer.read(1);
                continue;
            }
            buffer.read(length);
            if (handler != null) {
                handler.execute(frame, length);
            }
        }
    }
}
