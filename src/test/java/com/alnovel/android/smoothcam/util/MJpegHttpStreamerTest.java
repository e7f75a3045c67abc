package com.alnovel.android.smoothcam.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;

/** The MJPEG framing of the camera phone's preview stream (J38). */
public class MJpegHttpStreamerTest {

    private int port;
    private MJpegHttpStreamer streamer;

    @Before
    public void start() throws IOException {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        streamer = new MJpegHttpStreamer(port, 64);
        streamer.start();
    }

    @After
    public void stop() {
        if (streamer != null) {
            streamer.stop();
        }
    }

    private Socket connect() throws Exception {
        for (long end = System.currentTimeMillis() + 5000; ; Thread.sleep(20)) {
            try {
                Socket socket = new Socket("127.0.0.1", port);
                socket.setSoTimeout(5000);
                return socket;
            } catch (ConnectException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("stream ended");
            }
            bytes.write(b);
        }
        return bytes.toString("US-ASCII");
    }

    /** Reads a part: its headers, Content-Length bytes and the boundary after them; returns the data. */
    private static byte[] part(DataInputStream in, String boundary, long timestamp) throws IOException {
        assertEquals("Content-type: image/jpeg\r", line(in));
        String length = line(in);
        assertTrue(length, length.startsWith("Content-Length: "));
        assertEquals("X-Timestamp:" + timestamp + "\r", line(in));
        assertEquals("\r", line(in));
        byte[] data = new byte[Integer.parseInt(length.substring(16).trim())];
        in.readFully(data);
        assertEquals("\r", line(in));
        assertEquals(boundary + "\r", line(in));
        return data;
    }

    @Test
    public void eachFrameIsOnePartOfItsLengthAndAFrameWaitingIsReplacedByANewerOne() throws Exception {
        try (Socket client = connect()) {
            DataInputStream in = new DataInputStream(client.getInputStream());
            assertEquals("HTTP/1.0 200 OK\r", line(in));
            String type = null;
            for (String header = line(in); !header.equals("\r"); header = line(in)) {
                if (header.startsWith("Content-Type: ")) {
                    type = header;
                }
            }
            String boundary = type.substring(type.indexOf("boundary=") + 9, type.length() - 1);
            assertTrue(type, type.startsWith("Content-Type: multipart/x-mixed-replace; boundary="));
            assertEquals(boundary + "\r", line(in));

            // only the bytes up to length go out, though the array is longer
            streamer.pushFrame(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, (byte) 0xFF, (byte) 0xD9, 7, 7}, 6, 11);
            assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, (byte) 0xFF, (byte) 0xD9},
                    part(in, boundary, 11));

            // the streamer is waiting for the next frame; two pushes before it wakes keep the newest
            synchronized (streamerLock()) {
                streamer.pushFrame(new byte[]{3, 3, 3}, 3, 12);
                streamer.pushFrame(new byte[]{4, 4}, 2, 13);
            }
            assertArrayEquals(new byte[]{4, 4}, part(in, boundary, 13));
        }
    }

    /** The streamer's frame lock, held so two pushes land before its thread can take one. */
    private Object streamerLock() throws ReflectiveOperationException {
        java.lang.reflect.Field lock = MJpegHttpStreamer.class.getDeclaredField("frameLock");
        lock.setAccessible(true);
        return lock.get(streamer);
    }

    @Test
    public void stopClosesThePortAtOnceAndStartServesAgain() throws Exception {
        // listening, with no client yet: binding the port fails
        for (long end = System.currentTimeMillis() + 5000; ; Thread.sleep(20)) {
            try (ServerSocket probe = new ServerSocket(port)) {
                assertTrue(System.currentTimeMillis() < end);
            } catch (IOException listening) {
                break;
            }
        }
        streamer.stop();
        Thread.sleep(100);
        try {
            new Socket("127.0.0.1", port).close();
            fail("still listening after stop");
        } catch (ConnectException expected) {
        }
        streamer.start();
        try (Socket client = connect()) {
            assertEquals("HTTP/1.0 200 OK\r", line(client.getInputStream()));
        }
    }
}
