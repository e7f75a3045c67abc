package com.alnovel.android.smoothcam.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommProtocolTest {

    private final CommProtocol protocol = new CommProtocol();
    private final List<byte[]> frames = new ArrayList<>();

    @Before
    public void setUp() {
        protocol.setExcuteCmdHandler((bytes, length) -> frames.add(Arrays.copyOf(bytes, length)));
    }

    private static byte[] frame(int source, int destination, int cmdId, int frameType, byte... data) {
        CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
        frame.source = source;
        frame.destination = destination;
        frame.cmdId = cmdId;
        frame.frameType = frameType;
        frame.data = data.length == 0 ? null : data;
        return CommProtocol.packFrame(frame);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] both = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }

    @Test
    public void packFramePutsNodesCommandReplyBitAndLengthInTheHeader() {
        byte[] bytes = frame(6, 0, 19, 1, (byte) 0xF0, (byte) 0xF0);
        assertEquals(8, bytes.length);
        assertEquals(0x06, bytes[2]);
        assertEquals((byte) (0x80 | 19), bytes[3]);
        assertEquals(2, bytes[4]);
        // the trailer is the low byte of the sum of everything before it
        assertEquals((byte) (0xAA + 0x55 + 0x06 + 0x93 + 2 + 0xF0 + 0xF0), bytes[7]);
    }

    @Test
    public void aFrameSplitAcrossReadsComesOutWholeOnce() {
        byte[] bytes = frame(0, 1, 17, 0, (byte) 1, (byte) 9, (byte) 0x55, (byte) 0xAA);
        protocol.receiveBytes(Arrays.copyOfRange(bytes, 0, 3));
        protocol.receiveBytes(Arrays.copyOfRange(bytes, 3, bytes.length - 1));
        assertEquals(0, frames.size());
        protocol.receiveBytes(Arrays.copyOfRange(bytes, bytes.length - 1, bytes.length));
        assertEquals(1, frames.size());
        assertArrayEquals(bytes, frames.get(0));
    }

    @Test
    public void twoFramesInOneReadComeOutOneAfterTheOther() {
        byte[] first = frame(1, 0, 19, 0, new byte[15]);
        byte[] second = frame(1, 0, 22, 0, (byte) 1, (byte) 40);
        protocol.receiveBytes(concat(first, second));
        assertEquals(2, frames.size());
        assertArrayEquals(first, frames.get(0));
        assertArrayEquals(second, frames.get(1));
    }

    @Test
    public void aBadTrailerOrNoiseIsSkippedUpToTheNextFrame() {
        byte[] bad = frame(1, 0, 17, 1, (byte) 0, (byte) 13);
        bad[bad.length - 1]++;
        byte[] good = frame(1, 0, 17, 1, (byte) 0, (byte) 14);
        protocol.receiveBytes(concat(new byte[]{0x12, (byte) 0xAA, 0x34}, concat(bad, good)));
        assertEquals(1, frames.size());
        assertArrayEquals(good, frames.get(0));
    }
}
