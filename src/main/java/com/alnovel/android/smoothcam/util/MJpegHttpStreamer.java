package com.alnovel.android.smoothcam.util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * MJPEG/HTTP streamer. When started, this object starts a new thread which
 * listens to specified port for a new connection and accepts it. After the
 * connection is accepted, response header is transmitted and MJPEG stream
 * starts. Each time new frame is received, streamer thread wakes up and
 * transmits the frame. Frames are kept in two buffers: one is read by the
 * streamer thread while the other receives the next pushed frame. Frames
 * pushed while the streamer is busy replace the waiting frame.
 * <p/>
 * Owner can call {@link #start()} and {@link #stop()}, designed so that single
 * instance can be stopped (ended) and then started again (new thread is
 * created).
 * <p/>
 * Port is final. For changing it, create new instance and dispose the old one.
 */
public final class MJpegHttpStreamer {
    /**
     * Boundary token used to separate frame boundaries
     */
    private static final String BOUNDARY = "--gc0p4Jq0M2Yt08jU534c0p--";

    /*
     * Attributes marked as NON-THREADSAFE must only be accessed on streamer
     * thread. Attributes marked as THREADSAFE can be accessed on other threads,
     * including streamer thread. No marking means immutable.
     */

    /**
     * Port to listen on.
     */
    private final int port;

    /**
     * Preallocated buffer which stores next frame for transmission
     */
    private final byte[] frameBuffer;

    /**
     * Preallocated buffer which stores next frame for transmission
     */
    private final byte[] altFrameBuffer;

    /**
     * True when a new frame is waiting for transmission. THREADSAFE
     * (synchronized by {@link #frameLock}).
     */
    private boolean frameReady = false;

    /**
     * When true, the streamer reads the first buffer and new frames are
     * written to the second one
     */
    private boolean useFirstBuffer = true;

    /**
     * Current frame length in {@link #frameBuffer}. THREADSAFE (synchronized by
     * {@link #frameLock}).
     */
    private int frameLength = Integer.MIN_VALUE;

    /**
     * Current frame length in {@link #altFrameBuffer}. THREADSAFE (synchronized
     * by {@link #frameLock}).
     */
    private int altFrameLength = Integer.MIN_VALUE;

    /**
     * Timestamp of the frame in {@link #frameBuffer}
     */
    private long frameTimestamp = Long.MIN_VALUE;

    /**
     * Timestamp of the frame in {@link #altFrameBuffer}
     */
    private long altFrameTimestamp = Long.MIN_VALUE;
    /**
     * Lock for notifying frame changes. THREADSAFE.
     */
    private final Object frameLock = new Object();

    /**
     * Reference to active streamer thread. NON-THREADSAFE.
     */
    private Thread streamThread = null;

    /**
     * True while the streamer should keep serving.
     */
    private volatile boolean running = false;

    /**
     * Server socket while waiting for a client, so that stop can close it at once. THREADSAFE.
     */
    private volatile ServerSocket listening = null;

    /**
     * Serve a single connection
     *
     * @throws IOException
     */
    private void serveConnection() throws IOException {
        DataOutputStream dos = null;
        Socket s = null;
        ServerSocket ss = null;
        try {
            /*
			 * open server socket
			 */
            ss = new ServerSocket(port);
            listening = ss;
            if (!running) {
                return;
            }
            ss.setSoTimeout(1000);

            /*
			 * wait for client
			 */
            while (true) {
                try {
                    s = ss.accept();

                    if (s != null) {
                        ss.close();
                        ss = null;
                        break;
                    }
                } catch (SocketTimeoutException ex) {
                    if (!running) {
                        return;
                    }
                }
            }

            dos = new DataOutputStream(s.getOutputStream());

			/*
			 * send response headers and first boundary
			 */
            dos.writeBytes(
                    "HTTP/1.0 200 OK\r\n"// NL
                            + "Server: Peepers\r\n"// NL
                            + "Connection: close\r\n"// NL
                            + "Max-Age: 0\r\n"// NL
                            + "Expires: 0\r\n"// NL
                            + "Cache-Control: no-store, no-cache, must-revalidate, pre-check=0, post-check=0, max-age=0\r\n"// NL
                            + "Pragma: no-cache\r\n"// NL
                            + "Access-Control-Allow-Origin:*\r\n"// NL
                            + "Content-Type: multipart/x-mixed-replace; boundary="
                            + BOUNDARY + "\r\n"// NL
                            + "\r\n"// NL
                            + BOUNDARY + "\r\n");

			/*
			 * start streaming
			 */
            while (true) {
                dos.flush();

                if (!running) {
                    return;
                }

                byte[] buffer;
                int length;
                long timestamp;
                synchronized (frameLock) {
					/*
					 * wait for new frame
					 */
                    while (!frameReady) {
                        try {
                            frameLock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }

                    frameReady = false;

                    useFirstBuffer = !useFirstBuffer;

                    if (useFirstBuffer) {
                        buffer = frameBuffer;
                        length = frameLength;
                        timestamp = frameTimestamp;
                    } else {
                        buffer = altFrameBuffer;
                        length = altFrameLength;
                        timestamp = altFrameTimestamp;
                    }
                }
				/*
				 * transmit frame to output stream
				 */
                dos.writeBytes("Content-type: image/jpeg\r\n"// NL
                        + "Content-Length: "
                        + length + "\r\n" + "X-Timestamp:"
                        + timestamp + "\r\n"
                        + "\r\n");
                dos.write(buffer, 0, length);
                dos.writeBytes("\r\n"
                        + BOUNDARY + "\r\n");
            }
        } finally {

            /*
			 * close stream
			 */
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    System.err.println(e);
                }
            }

            /*
			 * close client socket
			 */
            if (s != null) {
                try {
                    s.close();
                } catch (IOException e) {
                    System.err.println(e);
                }
            }

            /*
			 * close server socket if it is opened
			 */
            if (ss != null) {
                try {
                    ss.close();
                } catch (IOException e) {
                    System.err.println(e);
                }
            }
        }
    }

    /**
     * Main loop of streamer thread. Accepts connections when offered.
     */
    private void serveLoop() {
        while (running) {
            try {
                serveConnection();
            } catch (IOException e) {
                System.err.println(e);
            }
        }
    }

    /**
     * Create streamer and allocate image buffers.
     *
     * @param port     Port to listen on
     * @param capacity Size of each frame buffer
     */
    public MJpegHttpStreamer(final int port, final int capacity) {
        this.port = port;
        this.frameBuffer = new byte[capacity];
        this.altFrameBuffer = new byte[capacity];
    }

    /**
     * Start server.
     * <p/>
     * Throws {@link IllegalStateException} when called while already running.
     */
    public void start() {
        if (running)
            throw new IllegalStateException(
                    "MJpegHttpStreamer is already running");

        running = true;
        streamThread = new Thread(new Runnable() {
            @Override
            public void run() {
                serveLoop();
            }
        });
        streamThread.start();
    }

    /**
     * Push frame to streamer.
     *
     * @param data      Buffer with image data (JPG stream)
     * @param length    Image length
     * @param timestamp Timestamp of frame
     */
    public void pushFrame(byte[] data, int length, long timestamp) {
        synchronized (frameLock) {
            byte[] buffer;
            if (useFirstBuffer) {
                buffer = altFrameBuffer;
                altFrameLength = length;
                altFrameTimestamp = timestamp;
            } else {
                buffer = frameBuffer;
                frameLength = length;
                frameTimestamp = timestamp;
            }
            System.arraycopy(data, 0, buffer, 0, length);
            frameReady = true;
            frameLock.notify();
        }
    }

    /**
     * Stop server thread.
     * <p/>
     * Throws {@link IllegalStateException} when called while already stopped.
     */
    public void stop() {
        if (!running)
            throw new IllegalStateException("MJpegHttpStreamer is already stopped");

        running = false;
        streamThread.interrupt();
        ServerSocket ss = listening;
        if (ss != null) {
            try {
                ss.close();
            } catch (IOException e) {
                System.err.println(e);
            }
        }
    }

}
