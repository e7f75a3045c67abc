/*
 * Stand-in for the gimbal itself (a device: a plain stand-in, not a rebuild of its firmware). It
 * is the far end of the app's BLE link. It advertises as a JC gimbal (advertisement()), takes the
 * bytes the app writes to the Nordic UART RX characteristic (write()) and hands back, through its
 * Link, the notifications of at most 20 bytes that a gimbal sends on TX. Frames are read and made
 * with the app's own CommProtocol, so the app's UartService, ProtocolService and CommProtocol
 * carry every byte. As a gimbal it:
 *  - answers status (cmd 4) for its nodes: 1 main controller, 2-4 motors, 6 Bluetooth module;
 *  - reads and writes user parameters (cmd 17) in a table; writing param 5 starts a calibration,
 *    reported by progress pushes (cmd 22); param 11 restores the defaults; node 6 param 13 is its
 *    name;
 *  - answers each heartbeat (cmd 20) with a status push (cmd 19): buttons, zoom wheel, battery,
 *    follow state and the head's angles;
 *  - acks rotate-point commands (cmd 23: start, stop, clear, record, set point), then moves the
 *    head through the points, pushing progress each second and the arrival at the end;
 *  - takes joystick, factory and tracking frames (cmds 12, 15, 16) without a reply; joystick and
 *    tracking nudge the head;
 *  - takes a firmware upgrade (cmds 5-9) and keeps the received firmware (firmware(node)).
 * Angles and speeds are in tenths of a degree (per second). All of this runs on one thread of its
 * own, as a device would, so replies and pushes never come back inside the app's write call. A
 * test-side adapter joins it to Robolectric's Bluetooth shadows.
 */
package com.alnovel.android.smoothcam.gimbal;

import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class GimbalStandIn {

    /**
     * Where the gimbal's notifications go (the TX characteristic).
     */
    public interface Link {
        void notify(byte[] bytes);
    }

    public static final int MANUFACTURER_ID = 89;
    private static final int PHONE = 0;
    private static final int MAIN = 1;
    private static final int BLUETOOTH = 6;
    private static final int[] NODES = {1, 2, 3, 4, 6};
    private static final int MAX_PACKAGE = 128;

    /** Advertised name; node 6 param 13 changes it. */
    public volatile String name = "JCRGIMBAL";
    public volatile String productCode = "JC01";
    public volatile String productVersion = "0005";
    public volatile int deviceType = 1;
    public volatile int bootVersion = 1;
    /** Application firmware version of each node. */
    public final Map<Integer, Integer> versions = new HashMap<>();

    /** The head, in tenths of a degree. Move it by hand to record key frames. */
    public volatile int roll = 0;
    public volatile int pitch = 0;
    public volatile int yaw = 0;
    /** Held buttons as in the push: bit 0 shutter, 2 zoom in, 3 zoom out, 4 switch camera, 5 photo/video. */
    public volatile int buttons = 0;
    /** Zoom wheel position, 0..255, and whether it is being turned. */
    public volatile int wheel = 0;
    public volatile boolean wheelTurning = false;
    public volatile int battery = 80;
    public volatile boolean charging = false;
    /** A calibration ends in failure instead of success. */
    public volatile boolean calibrationFails = false;
    /** The last factory command (cmd 15): bit 0 save joint angle, 1 gyro bias, 2 acc bias. */
    public volatile int factoryFlags = 0;
    /** The acc roll last set by a factory command (param 1). */
    public volatile int accRoll = 0;

    private final Link link;
    private final CommProtocol protocol = new CommProtocol();
    private final ScheduledExecutorService thread;
    private final Map<Integer, byte[]> params = new HashMap<>();
    private final List<int[]> points = new ArrayList<>();
    private ScheduledFuture<?> run = null;
    private ScheduledFuture<?> calibration = null;
    private final Map<Integer, Boolean> upgrading = new HashMap<>();
    private final Map<Integer, ByteArrayOutputStream> received = new HashMap<>();
    private final Map<Integer, byte[]> firmware = new HashMap<>();
    private int expectedSize = 0;
    private int packages = 0;

    public GimbalStandIn(Link link) {
        this.link = link;
        for (int node : NODES) {
            versions.put(node, 100);
        }
        resetParams();
        params.put(0, new byte[]{0x10, 0x0E, 0, 0}); // used time, 3600 s
        thread = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "GimbalStandIn");
                t.setDaemon(true);
                return t;
            }
        });
        protocol.setExcuteCmdHandler(new CommProtocol.excuteCmdHandler() {
            @Override
            public void execute(byte[] bytes, int length) {
                onFrame(bytes, length);
            }
        });
    }

    private void resetParams() {
        params.put(1, new byte[]{2});      // follow mode: 2 all, 1 pan only, 0 locked
        params.put(2, new byte[]{-103});   // tilt speed: -1 quick, -103 medium, 77 slow
        params.put(3, new byte[]{-103});   // pan speed
        params.put(4, new byte[]{0});      // roll trim
        params.put(5, new byte[]{0});      // calibration
        params.put(6, new byte[]{-103});   // rapid-config speeds
        params.put(7, new byte[]{-103});
        params.put(8, new byte[]{0});      // tilt reverse
        params.put(9, new byte[]{0});      // pan reverse
        params.put(10, new byte[]{0});     // H/V mode
        params.put(11, new byte[]{0});     // factory reset
    }

    /**
     * The scan record a JC gimbal advertises: flags, its name and manufacturer data "JC" under id
     * 89.
     */
    public byte[] advertisement() {
        byte[] nameBytes = name.getBytes();
        byte[] record = new byte[3 + 2 + nameBytes.length + 6];
        int i = 0;
        record[i++] = 2;
        record[i++] = 0x01;
        record[i++] = 0x06;
        record[i++] = (byte) (1 + nameBytes.length);
        record[i++] = 0x09;
        System.arraycopy(nameBytes, 0, record, i, nameBytes.length);
        i += nameBytes.length;
        record[i++] = 5;
        record[i++] = (byte) 0xFF;
        record[i++] = (byte) MANUFACTURER_ID;
        record[i++] = 0;
        record[i++] = 'J';
        record[i] = 'C';
        return record;
    }

    /**
     * Bytes the app wrote; they are handled on the gimbal's own thread. After close (the gimbal
     * switched off) they are dropped.
     */
    public void write(final byte[] bytes) {
        final byte[] copy = bytes.clone();
        try {
            thread.execute(new Runnable() {
                @Override
                public void run() {
                    protocol.receiveBytes(copy);
                }
            });
        } catch (RejectedExecutionException e) {
            // switched off
        }
    }

    /**
     * The firmware last received for a node (without the file's 64-byte header, which the app
     * does not send), or null.
     */
    public synchronized byte[] firmware(int node) {
        return firmware.get(node);
    }

    public void close() {
        thread.shutdownNow();
    }

    private void onFrame(byte[] bytes, int length) {
        int source = bytes[2] & 0x0F;
        int destination = (bytes[2] >> 4) & 0x0F;
        int cmdId = bytes[3] & 0x7F;
        boolean reply = (bytes[3] & 0x80) != 0;
        byte[] data = Arrays.copyOfRange(bytes, 5, length - 1);
        if (reply) {
            // the app's acks of pushes
            return;
        }
        switch (cmdId) {
            case 4:
                if (isNode(destination)) {
                    reply(destination, source, cmdId, status(destination));
                }
                break;
            case 5:
                upgrading.put(destination, true);
                reply(destination, source, cmdId, new byte[]{0});
                break;
            case 6:
                expectedSize = CommProtocolCmd.readInt32At(data, 0);
                packages = 0;
                received.put(destination, new ByteArrayOutputStream());
                reply(destination, source, cmdId, new byte[]{0, (byte) MAX_PACKAGE, (byte) (MAX_PACKAGE >> 8)});
                break;
            case 7:
                firmwarePackage(destination, source, data);
                break;
            case 8: {
                ByteArrayOutputStream stream = received.get(destination);
                boolean whole = stream != null && stream.size() == expectedSize;
                if (whole) {
                    synchronized (this) {
                        firmware.put(destination, stream.toByteArray());
                    }
                }
                reply(destination, source, cmdId, new byte[]{(byte) (whole ? 0 : 1)});
                break;
            }
            case 9:
                upgrading.put(destination, false);
                reply(destination, source, cmdId, new byte[]{0});
                break;
            case 12:
                joystick(data);
                break;
            case 15:
                factoryFlags = data[0];
                if (data.length > 5 && data[4] == 1) {
                    accRoll = data[5];
                }
                break;
            case 16:
                // pan and tilt offsets on a scale of +-1000
                yaw = clamp(yaw + CommProtocolCmd.readSignedShort(data, 0) / 100, 3600);
                pitch = clamp(pitch + CommProtocolCmd.readSignedShort(data, 2) / 100, 900);
                break;
            case 17:
                userParam(destination, source, data);
                break;
            case 20:
                push(19, statusPush());
                break;
            case 23:
                rotatePoints(destination, source, data);
                break;
            default:
                break;
        }
    }

    private static boolean isNode(int node) {
        for (int n : NODES) {
            if (n == node) {
                return true;
            }
        }
        return false;
    }

    private static int clamp(int value, int limit) {
        return Math.max(-limit, Math.min(limit, value));
    }

    private byte[] status(int node) {
        byte[] data = new byte[22];
        putInt(data, 0, versions.containsKey(node) ? versions.get(node) : 0);
        putInt(data, 4, bootVersion);
        System.arraycopy(Arrays.copyOf(productCode.getBytes(), 4), 0, data, 8, 4);
        System.arraycopy(Arrays.copyOf(productVersion.getBytes(), 4), 0, data, 12, 4);
        data[16] = (byte) (Boolean.TRUE.equals(upgrading.get(node)) ? 1 : 0);
        putInt(data, 17, deviceType);
        return data;
    }

    private static void putInt(byte[] data, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            data[offset + i] = (byte) (value >> (8 * i));
        }
    }

    private static void putShort(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
    }

    private void firmwarePackage(int node, int source, byte[] data) {
        int index = CommProtocolCmd.readSignedShort(data, 0);
        int size = CommProtocolCmd.readSignedShort(data, 4);
        ByteArrayOutputStream stream = received.get(node);
        int status = 1;
        // A resent package (its ack was lost) is acked again but not kept twice.
        if (stream != null && index == packages) {
            stream.write(data, 6, size);
            packages++;
            status = 0;
        }
        byte[] ack = new byte[5];
        ack[0] = (byte) status;
        putShort(ack, 1, index);
        putShort(ack, 3, packages);
        reply(node, source, 7, ack);
    }

    private void joystick(byte[] data) {
        // [mode][first][second][third], the last three int16: second tilts, third pans
        if (data.length >= 7) {
            pitch = clamp(pitch + CommProtocolCmd.readSignedShort(data, 3) / 10, 900);
            yaw = clamp(yaw + CommProtocolCmd.readSignedShort(data, 5) / 10, 3600);
        }
    }

    private void userParam(int node, int source, byte[] data) {
        boolean read = data[0] == 1;
        int param = data[1] & 0xFF;
        byte[] value = null;
        int status = 0;
        if (node == BLUETOOTH && param == 13) {
            if (!read) {
                int len = data[2] & 0xFF;
                name = new String(data, 3, Math.min(len, data.length - 3));
            }
            byte[] nameBytes = name.getBytes();
            value = new byte[1 + nameBytes.length];
            value[0] = (byte) nameBytes.length;
            System.arraycopy(nameBytes, 0, value, 1, nameBytes.length);
        } else if (node != MAIN || !params.containsKey(param) || (!read && (param == 0 || data.length < 3))) {
            status = 1;
        } else if (read) {
            value = params.get(param);
        } else {
            value = Arrays.copyOfRange(data, 2, data.length);
            if (param == 11 && value[0] == 1) {
                resetParams();
            } else if (param == 5) {
                if (value[0] == 1) {
                    startCalibration();
                }
            } else {
                params.put(param, value);
            }
        }
        byte[] ack = new byte[2 + (value == null ? 0 : value.length)];
        ack[0] = (byte) status;
        ack[1] = (byte) param;
        if (value != null) {
            System.arraycopy(value, 0, ack, 2, value.length);
        }
        reply(node, source, 17, ack);
    }

    /**
     * Starts 500 ms after the write is acked, then 10% every 300 ms.
     */
    private void startCalibration() {
        if (calibration != null) {
            calibration.cancel(false);
        }
        final int[] percent = {-10};
        calibration = thread.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (percent[0] < 0) {
                    push(22, new byte[]{0, 0});
                } else if (percent[0] <= 100) {
                    push(22, new byte[]{1, (byte) percent[0]});
                } else {
                    push(22, calibrationFails ? new byte[]{3, (byte) percent[0]} : new byte[]{2, 100});
                    calibration.cancel(false);
                    calibration = null;
                }
                percent[0] += 10;
            }
        }, 500, 300, TimeUnit.MILLISECONDS);
    }

    private byte[] statusPush() {
        int follow = params.get(1)[0];
        byte[] data = new byte[15];
        data[0] = (byte) ((follow & 0x3) | (wheelTurning ? 1 << 2 : 0));
        data[1] = (byte) buttons;
        data[2] = (byte) wheel;
        data[3] = (byte) ((battery & 0x7F) | (charging ? 0x80 : 0));
        // follow state in bits 4-5, as param 1 holds it
        data[5] = (byte) ((follow & 0x3) << 4);
        putShort(data, 9, roll);
        putShort(data, 11, pitch);
        putShort(data, 13, yaw);
        return data;
    }

    private void rotatePoints(int node, int source, byte[] data) {
        int sub = data[0];
        int status = 0;
        switch (sub) {
            case 1:
                startRun();
                break;
            case 2:
                stopRun();
                break;
            case 3:
                points.clear();
                break;
            case 4:
                // record the head where it is: [speed, delay, index]
                setPoint(new int[]{pitch, yaw, CommProtocolCmd.readSignedShort(data, 1),
                        CommProtocolCmd.readSignedShort(data, 3), CommProtocolCmd.readSignedShort(data, 5)});
                break;
            case 5:
                // [pitch, yaw, speed, delay, index]
                setPoint(new int[]{CommProtocolCmd.readSignedShort(data, 1), CommProtocolCmd.readSignedShort(data, 3),
                        CommProtocolCmd.readSignedShort(data, 5), CommProtocolCmd.readSignedShort(data, 7),
                        CommProtocolCmd.readSignedShort(data, 9)});
                break;
            default:
                status = 1;
                break;
        }
        reply(node, source, 23, new byte[]{(byte) sub, (byte) status});
    }

    private void setPoint(int[] point) {
        int index = point[4];
        if (index >= 0 && index < points.size()) {
            points.set(index, point);
        } else {
            points.add(point);
        }
    }

    private void stopRun() {
        if (run != null) {
            run.cancel(false);
            run = null;
        }
    }

    /**
     * Moves the head from point to point at each point's speed, waiting each point's delay
     * (seconds) before leaving it. Pushes state 1 with the elapsed ms every second and state 2 once
     * the last point's delay is over, at the earliest 300 ms after the start.
     */
    private void startRun() {
        stopRun();
        final List<int[]> path = new ArrayList<>(points);
        final long start = System.currentTimeMillis();
        final long[] legStart = {start};
        final long[] lastPush = {start};
        final int[] leg = {0};
        final int[] from = {pitch, yaw};
        run = thread.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                while (leg[0] < path.size()) {
                    int[] to = path.get(leg[0]);
                    double distance = Math.hypot(to[0] - from[0], to[1] - from[1]);
                    long travel = (long) (distance * 1000 / Math.max(1, to[2]));
                    long elapsed = now - legStart[0];
                    if (elapsed < travel) {
                        pitch = (int) (from[0] + (to[0] - from[0]) * elapsed / travel);
                        yaw = (int) (from[1] + (to[1] - from[1]) * elapsed / travel);
                        break;
                    }
                    pitch = to[0];
                    yaw = to[1];
                    if (elapsed < travel + to[3] * 1000L) {
                        break;
                    }
                    legStart[0] += travel + to[3] * 1000L;
                    from[0] = to[0];
                    from[1] = to[1];
                    leg[0]++;
                }
                int timestamp = (int) Math.max(1, now - start);
                if (leg[0] >= path.size() && now - start >= 300) {
                    push(23, rotatePush(2, timestamp));
                    stopRun();
                } else if (now - lastPush[0] >= 1000) {
                    lastPush[0] = now;
                    push(23, rotatePush(1, timestamp));
                }
            }
        }, 100, 100, TimeUnit.MILLISECONDS);
    }

    private static byte[] rotatePush(int state, int timestamp) {
        byte[] data = new byte[6];
        data[0] = 1;
        data[1] = (byte) state;
        putInt(data, 2, timestamp);
        return data;
    }

    private void reply(int node, int destination, int cmdId, byte[] data) {
        send(node, destination, cmdId, 1, data);
    }

    private void push(int cmdId, byte[] data) {
        send(MAIN, PHONE, cmdId, 0, data);
    }

    private void send(int source, int destination, int cmdId, int frameType, byte[] data) {
        CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
        frame.source = source;
        frame.destination = destination;
        frame.cmdId = cmdId;
        frame.frameType = frameType;
        frame.data = data;
        byte[] bytes = CommProtocol.packFrame(frame);
        // as notifications of at most 20 bytes
        for (int i = 0; i < bytes.length; i += 20) {
            link.notify(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20)));
        }
    }
}
