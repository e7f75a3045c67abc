/*
 * Wraps one Android BLE GATT connection as a byte-stream serial link. It is used in this order:
 * initialize() gets the adapter, connect() opens GATT and creates fresh RX/TX buffers, and after
 * services are discovered enableNotification() subscribes to the TX characteristic. Outgoing bytes
 * are queued with enqueueData and leave in chunks of up to 20 bytes through sendNextChunk. Each
 * completed write calls sendNextChunk again, until the queue is empty. Incoming notifications and
 * reads are appended to rxBuffer and announced through eventHandler.reportStatus. The caller
 * drains them with readReceivedData.
 */
package com.alnovel.android.smoothcam.services;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import com.alnovel.android.smoothcam.protocol.ByteBuffer;
import com.alnovel.android.smoothcam.tool.CTAG;

import java.util.UUID;

public class UartService {
    public final static UUID
            TX_POWER_SERVICE_UUID = UUID.fromString("00001804-0000-1000-8000-00805f9b34fb"),
            TX_POWER_LEVEL_UUID = UUID.fromString("00002a07-0000-1000-8000-00805f9b34fb"),
            CLIENT_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
            FIRMWARE_REVISION_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb"),
            DEVICE_INFO_SERVICE_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"),
            UART_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"),
            RX_CHARACTERISTIC_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e"),
            TX_CHARACTERISTIC_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");


    /**
     * Both buffers stay null until connect succeeds. Until then, enqueueData drops data,
     * readReceivedData returns null and getTxBufferSize reports 0.
     */
    private ByteBuffer rxBuffer = null;
    private ByteBuffer txBuffer = null;

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;

    private String deviceAddress;
    /**
     * The default handler only logs, so status events are lost until setEventHandler installs a
     * subclass.
     */
    private UartService.eventHandler eventHandler = new UartService.eventHandler();

    private void logError(String msg) {
        Log.e("UartService", msg);
    }

    /**
     * Subclass this and override reportStatus to receive the connection, discovery, data-available
     * and not-supported status strings sent from the GATT callbacks and enableNotification.
     */
    public static class eventHandler {
        public void reportStatus(String status) {
            Log.e("UartService", "No eventHandler.statusReport registered.");
        }
    }

    public UartService(BluetoothManager manager) {
        this.bluetoothManager = manager;
    }

    /**
     * Only releases the GATT object and forgets the address. The RX/TX buffers keep their contents
     * until the next connect replaces them.
     */
    public void close() {
        if (this.bluetoothGatt == null) {
            return;
        }

        Log.w("UartService", "mBluetoothGatt closed");
        this.deviceAddress = null;
        this.bluetoothGatt.close();
        this.bluetoothGatt = null;
    }

    /**
     * Swapping the manager re-runs initialize, so bluetoothAdapter always comes from the current
     * manager.
     */
    public void setBluetoothManager(BluetoothManager manager) {
        this.bluetoothManager = manager;
        initialize();
    }

    public void setEventHandler(UartService.eventHandler handler) {
        this.eventHandler = handler;
    }

    /**
     * Only queues the bytes. Nothing is transmitted until sendNextChunk runs.
     */
    public void enqueueData(byte[] data) {
        if (this.txBuffer != null) {
            this.txBuffer.write(data);
        }
    }

    /**
     * Requires a prior successful initialize(); otherwise bluetoothAdapter is null and this
     * returns false.
     */
    public boolean connect(Context context, String address) {
        if (this.bluetoothAdapter != null && address != null) {
            BluetoothDevice device = this.bluetoothAdapter.getRemoteDevice(address);
            if (device != null) {
                Log.d("UartService", "Trying to create a new connection.");
                this.deviceAddress = address;
                // autoConnect is false, so this is a direct connection attempt. Every GATT event
                // for this connection is delivered to gattCallback.
                this.bluetoothGatt = device.connectGatt(context, false, this.gattCallback);
                if (this.bluetoothGatt == null) {
                    return false;
                } else {
                    // New buffers are made on each successful connect, so any bytes left from an
                    // earlier connection are discarded. Both are constructed with 4096.
                    this.rxBuffer = new ByteBuffer(4096);
                    this.txBuffer = new ByteBuffer(4096);
                    return true;
                }
            } else {
                Log.w("UartService", "Device not found.  Unable to connect.");
                return false;
            }
        } else {
            Log.w("UartService", "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
    }

    public void disconnect() {
        if (this.bluetoothAdapter != null && this.bluetoothGatt != null) {
            this.bluetoothGatt.disconnect();
        } else {
            Log.w("UartService", "BluetoothAdapter not initialized");
        }
    }

    public boolean sendData(byte[] data) {
        // Read once: the protocol thread sends while close() may drop the GATT on another thread.
        BluetoothGatt gatt = this.bluetoothGatt;
        if (gatt == null) {
            return false;
        } else {
            BluetoothGattService rxService = gatt.getService(UART_SERVICE_UUID);
            if (rxService == null) {
                return false;
            } else {
                // Outgoing bytes are written to the RX characteristic, while incoming data arrives
                // from TX notifications in enableNotification.
                BluetoothGattCharacteristic txChar = rxService.getCharacteristic(RX_CHARACTERISTIC_UUID);
                if (txChar == null) {
                    return false;
                } else {
                    txChar.setValue(data);
                    // The boolean only says whether the write was queued by the stack. Completion
                    // is reported later in onCharacteristicWrite.
                    return gatt.writeCharacteristic(txChar);
                }
            }
        }
    }

    /**
     * getService returns null until service discovery has finished, so calling this before
     * ACTION_GATT_SERVICES_DISCOVERED reports DEVICE_DOES_NOT_SUPPORT_UART.
     */
    public void enableNotification() {
        if (this.bluetoothGatt == null) {
            this.logError("mBluetoothGatt null" + this.bluetoothGatt);
            this.eventHandler.reportStatus("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
        } else {
            BluetoothGattService RxService = this.bluetoothGatt.getService(UART_SERVICE_UUID);
            if (RxService == null) {
                this.logError("Rx service not found!");
                this.eventHandler.reportStatus("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
            } else {
                BluetoothGattCharacteristic TxChar = RxService.getCharacteristic(TX_CHARACTERISTIC_UUID);
                if (TxChar == null) {
                    this.logError("Tx charateristic not found!");
                    this.eventHandler.reportStatus("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
                } else {
                    // Both steps are needed. The local flag routes notifications to
                    // onCharacteristicChanged, and the descriptor write asks the peripheral to
                    // start sending them.
                    this.bluetoothGatt.setCharacteristicNotification(TxChar, true);
                    BluetoothGattDescriptor descriptor = TxChar.getDescriptor(CLIENT_CONFIG_DESCRIPTOR_UUID);
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    this.bluetoothGatt.writeDescriptor(descriptor);
                }
            }
        }
    }

    /**
     * Holds the last RSSI delivered with success status to onReadRemoteRssi.
     */
    private int rssi = 0;

    /**
     * Only asks for the RSSI; the value arrives in onReadRemoteRssi, and getRssi returns the last
     * one (0 before the first).
     */
    public boolean readRemoteRssi() {
        return this.bluetoothGatt != null && this.bluetoothGatt.readRemoteRssi();
    }

    public int getRssi() {
        return this.rssi;
    }

    public int getTxBufferSize() {
        // Reports how many bytes are still queued for sending.
        return this.txBuffer == null ? 0 : this.txBuffer.available();
    }

    /**
     * Returns false without touching bluetoothAdapter when the manager is null. If getAdapter
     * gives null, the field is set to null.
     */
    public boolean initialize() {
        if (this.bluetoothManager == null) {
            Log.e("UartService", "Unable to initialize BluetoothManager.");
            return false;
        } else {
            this.bluetoothAdapter = this.bluetoothManager.getAdapter();
            if (this.bluetoothAdapter == null) {
                Log.e("UartService", "Unable to obtain a BluetoothAdapter.");
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Drains everything buffered in one call. It returns null, rather than an empty array, when no
     * buffer exists or nothing is available.
     */
    public byte[] readReceivedData() {
        if (this.rxBuffer != null) {
            int avail = this.rxBuffer.available();
            if (avail > 0) {
                return this.rxBuffer.read(avail);
            }
        }

        return null;
    }

    public void discardTxData() {
        if (this.txBuffer == null) {
            return;
        }
        int avail = this.txBuffer.available();
        if (avail > 0) {
            this.txBuffer.read(avail);
        }

    }

    /**
     * Marks a chunk send as underway.
     */
    boolean sendingInProgress = false;

    /**
     * Sends one chunk and returns. The next chunk is sent from onCharacteristicWrite, so a single
     * call drains the whole queue over successive write completions.
     */
    public synchronized void sendNextChunk() {
        if (!this.sendingInProgress && this.txBuffer != null) {
            this.sendingInProgress = true;
            int avail = this.txBuffer.available();
            if (avail == 0) {
                this.sendingInProgress = false;
                return;
            }

            // Caps each write at 20 bytes. With 45 bytes queued, writes go out as 20, then 20,
            // then 5.
            if (avail > 20) {
                avail = 20;
            }

            byte[] data = this.txBuffer.peek(avail);
            boolean status = this.sendData(data);
            // Bytes are consumed only when the write was accepted. A rejected write leaves them
            // queued for the next call.
            if (status) {
                this.txBuffer.read(avail);
            }
            this.sendingInProgress = false;
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            //connect
            CTAG.log("onConnectionStateChange:" + status);
            // 2 and 0 are BluetoothProfile.STATE_CONNECTED and STATE_DISCONNECTED. Other states
            // are ignored.
            if (newState == 2) {
                Log.i("UartService", "Connected to GATT server.");
                UartService.this.eventHandler.reportStatus("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED");
                Log.i("UartService", "Attempting to start service discover, BluetoothAdapter not initialized or unspecified address.");
                // Discovery must finish before enableNotification or sendData can find the UART
                // service.
                gatt.discoverServices();
            } else if (newState == 0) {
                Log.i("UartService", "Disconnected from GATT server.");
                UartService.this.eventHandler.reportStatus("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Status 0 is BluetoothGatt.GATT_SUCCESS. A failed discovery is only logged, and no
            // status is reported.
            if (status == 0) {
                Log.w("UartService", "void onServicesDiscovered(BluetoothGatt gatt, int state) " + gatt);
                UartService.this.eventHandler.reportStatus("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
            } else {
                Log.w("UartService", "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == 0) {
                if (UartService.this.rxBuffer != null) {
                    UartService.this.rxBuffer.write(characteristic.getValue());
                }

                UartService.this.eventHandler.reportStatus("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE");
            }
            //get
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Calling sendNextChunk on every write completion, whatever its status, keeps the TX
            // queue moving.
            super.onCharacteristicWrite(gatt, characteristic, status);
            //send
            UartService.this.sendNextChunk();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            //receive
            if (UartService.this.rxBuffer != null) {
                // The data-available status is reported even when there is no rxBuffer to hold the
                // bytes.
                UartService.this.rxBuffer.write(characteristic.getValue());
            }

            UartService.this.eventHandler.reportStatus("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE");
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            if (status == 0) {
                // Failed reads leave the previous value in place.
                UartService.this.rssi = rssi;
            }
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            Log.i("UartService", "onReliableWriteCompleted.");
        }
    };
}
