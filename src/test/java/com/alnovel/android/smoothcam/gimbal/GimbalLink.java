package com.alnovel.android.smoothcam.gimbal;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.services.UartService;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * Joins a GimbalStandIn to Robolectric's Bluetooth shadows, so the app's own UartService,
 * ProtocolService and CommProtocol carry every byte to and from it. Use:
 * <pre>
 *   GimbalLink link = GimbalLink.install();       // Bluetooth on, the gimbal at GimbalLink.ADDRESS
 *   link.advertise();                              // every running LE scan sees its advertisement
 *   DeviceManageService.getInstance().connect(GimbalLink.ADDRESS);   // (the service created first)
 *   GimbalLink.waitFor(DeviceManageService::isConnected);
 *   link.gimbal ...                                // the stand-in: battery, buttons, params ...
 *   link.sent(20)                                  // frames of cmd 20 the app has written so far
 *   link.drop();                                   // the radio link is lost
 *   link.close();                                  // in @After
 * </pre>
 * A connectGatt on the gimbal's device gets a GATT with the Nordic UART service (RX written by the
 * app, TX notifying with its 0x2902 descriptor); the connection comes up a moment later, on the
 * link's own thread, as a real one would. Notifications come on the stand-in's thread.
 */
public final class GimbalLink implements GimbalStandIn.Link {

    public static final String ADDRESS = "C8:FD:19:4A:00:01";

    public final GimbalStandIn gimbal;
    public final BluetoothDevice device;

    private final ExecutorService radio = Executors.newSingleThreadExecutor();
    private final CommProtocol parser = new CommProtocol();
    private final List<CommProtocol.cmdFrame> sent = new ArrayList<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic tx;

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

    public void close() {
        gimbal.close();
        radio.shutdownNow();
    }

    /**
     * Runs the main looper until the condition holds; fails after 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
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
        // after connectGatt has returned, as a real connection comes up
        radio.execute(newGatt::connect);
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
