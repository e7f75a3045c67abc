package com.alnovel.android.smoothcam.gimbal;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.config.VersionManager;
import com.alnovel.android.smoothcam.connection.HeartBeatConnection;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayConnection;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.services.UartService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Joins a GimbalStandIn to Robolectric's Bluetooth shadows, so the app's own UartService,
 * ProtocolService and CommProtocol carry every byte to and from it. Use:
 * <pre>
 *   GimbalLink link = GimbalLink.install();       // Bluetooth on, the gimbal at GimbalLink.ADDRESS
 *   link.advertise();                              // every running LE scan sees its advertisement
 *   link.connect();                                // or let the app connect through DeviceManageService
 *   link.gimbal ...                                // the stand-in: battery, buttons, params ...
 *   link.sent(20)                                  // frames of cmd 20 the app has written so far
 *   link.drop();                                   // the radio link is lost
 *   GimbalLink.waitFor(() -> ...);                 // runs the main looper (clock in step) until it holds
 *   link.close();                                  // in @After: lets a version query end, destroys a
 *                                                  // service connect() made, stops the push watchdog
 * </pre>
 * A connectGatt on the gimbal's device gets a GATT with the Nordic UART service (RX written by the
 * app, TX notifying with its 0x2902 descriptor); the connection comes up 200 ms later on the
 * link's own thread, as a real one would. Notifications come on the stand-in's thread. The
 * firmware server and the activation upload that a connection makes the app reach are closed
 * local ports in the test run (pom.xml), unless a test starts its own.
 */
public final class GimbalLink implements GimbalStandIn.Link {

    public static final String ADDRESS = "C8:FD:19:4A:00:01";

    public final GimbalStandIn gimbal;
    public final BluetoothDevice device;

    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor();
    private final CommProtocol parser = new CommProtocol();
    private final List<CommProtocol.cmdFrame> sent = new ArrayList<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic tx;
    private ServiceController<DeviceManageService> service;

    /**
     * Turns Bluetooth on and puts a gimbal stand-in, named as it advertises, at ADDRESS.
     */
    public static GimbalLink install() {
        return new GimbalLink();
    }

    private GimbalLink() {
        gimbal = new GimbalStandIn(this);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(gimbal.name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        parser.setExcuteCmdHandler((bytes, length) -> {
            CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
            frame.source = bytes[2] & 0x0F;
            frame.destination = (bytes[2] >> 4) & 0x0F;
            frame.cmdId = bytes[3] & 0x7F;
            frame.frameType = (bytes[3] & 0x80) != 0 ? 1 : 0;
            frame.data = Arrays.copyOfRange(bytes, 5, length - 1);
            sent.add(frame);
        });
    }

    /**
     * Location on, as the app asks before it scans.
     */
    public static void locationOn() {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Hands a scan result to every LE scan the app is running.
     */
    public static void advertise(BluetoothDevice device, int rssi, byte[] scanRecord) {
        for (BluetoothAdapter.LeScanCallback callback
                : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            callback.onLeScan(device, rssi, scanRecord);
        }
    }

    public void advertise() {
        advertise(device, -60, gimbal.advertisement());
    }

    /**
     * The frames the app has written to the gimbal with this cmdId, in order.
     */
    public synchronized List<CommProtocol.cmdFrame> sent(int cmdId) {
        List<CommProtocol.cmdFrame> frames = new ArrayList<>();
        for (CommProtocol.cmdFrame frame : sent) {
            if (frame.cmdId == cmdId) {
                frames.add(frame);
            }
        }
        return frames;
    }

    /**
     * The link drops from the gimbal's side (out of range, switched off).
     */
    public void drop() {
        radio.execute(() -> {
            if (gatt != null) {
                gatt.disconnect();
            }
        });
    }

    /**
     * Creates DeviceManageService, as the app's start does, makes the gimbal the chosen Device and
     * connects to it; returns once the link is up and the heartbeat runs.
     */
    public DeviceManageService connect() {
        service = Robolectric.buildService(DeviceManageService.class).create();
        Device.setBluetoothDevice(device);
        service.get().connect(ADDRESS);
        waitFor(() -> DeviceManageService.isConnected() && HeartBeatConnection.getInstance().isRunning());
        return service.get();
    }

    public void close() {
        // the version query a connected screen started (VersionManager) ends first (10 s at
        // most), or its requests would reach the next test's gimbal
        long end = System.currentTimeMillis() + 10000;
        while (versionQueryRunning() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        if (service != null) {
            service.destroy();
        }
        DeviceManageService.setEventHandler(new DeviceManageService.eventHandler());
        // the push watchdog a screen started would report this link lost into the next test
        MobileTimeDelayConnection.getInstance().stopCheck();
        gimbal.close();
        radio.shutdownNow();
    }

    private static boolean versionQueryRunning() {
        try {
            Field running = VersionManager.class.getDeclaredField("updatingDevices");
            running.setAccessible(true);
            return running.getBoolean(VersionManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper, its clock keeping up with real time, until the condition holds; fails
     * after 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The gimbal's TX notifications, to the app's callback.
     */
    @Override
    public synchronized void notify(byte[] bytes) {
        if (app != null && tx != null) {
            tx.setValue(bytes);
            app.onCharacteristicChanged(gatt, tx);
        }
    }

    private synchronized void accept(BluetoothGatt newGatt) {
        BluetoothGattService uart = new BluetoothGattService(UartService.UART_SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(UartService.RX_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notifying = new BluetoothGattCharacteristic(UartService.TX_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifying.addDescriptor(new BluetoothGattDescriptor(UartService.CLIENT_CONFIG_DESCRIPTOR_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        uart.addCharacteristic(rx);
        uart.addCharacteristic(notifying);
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        shadow.addDiscoverableService(uart);
        shadow.allowCharacteristicNotification(notifying);
        final BluetoothGattCallback appCallback = shadow.getGattCallback();
        shadow.setGattCallback(new Wrapper(appCallback));
        gatt = newGatt;
        app = appCallback;
        tx = notifying;
        // a moment after connectGatt has returned (and the app has kept the GATT), as a real
        // connection comes up
        radio.schedule(newGatt::connect, 200, TimeUnit.MILLISECONDS);
    }

    private void written(byte[] bytes) {
        synchronized (this) {
            parser.receiveBytes(bytes);
        }
        gimbal.write(bytes);
    }

    /**
     * The app's callback, with each write to RX also handed to the gimbal.
     */
    private final class Wrapper extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Wrapper(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (UartService.RX_CHARACTERISTIC_UUID.equals(c.getUuid())) {
                written(c.getValue());
            }
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }
    }
}
