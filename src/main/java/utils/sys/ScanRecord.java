/*
 * Parses a Bluetooth LE advertisement payload, a run of length-type-data fields, into an immutable
 * record. The record holds flags, service UUIDs, service data, manufacturer data, TX power, device
 * name and the raw bytes. parseFromBytes walks the fields once, using copyBytes for slices and
 * BluetoothUuid, directly or through parseServiceUuids, for UUIDs. A field that runs past the
 * array ends the parse with a logged error and a null result. equals and hashCode cover every
 * field and compare array contents rather than identity.
 */
package utils.sys;

import android.os.ParcelUuid;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanRecord {
    /**
     * Null rather than empty when no UUID field was found; the other collections are non-null
     * after parsing.
     */
    @Nullable
    private final List<ParcelUuid> serviceUuids;
    /**
     * Keyed by manufacturer id; each value holds the field's bytes after the two id bytes.
     */
    private final SparseArray<byte[]> manufacturerData;
    /**
     * Keyed by the 16-bit UUID of each type-22 field; each value holds the bytes after that UUID.
     */
    private final Map<ParcelUuid, byte[]> serviceData;
    private final String deviceName;
    private final int advertiseFlags;
    /**
     * Integer.MIN_VALUE when no TX power field was present, just as advertiseFlags is -1 without a
     * flags field.
     */
    private final int txPowerLevel;
    /**
     * The same array the caller passed in, so later changes to it show through equals and
     * hashCode.
     */
    private final byte[] scanBytes;

    private ScanRecord(List<ParcelUuid> serviceUuids, SparseArray<byte[]> manufacturerData, Map<ParcelUuid, byte[]> serviceData, int advertiseFlags, int txPowerLevel, String deviceName, byte[] scanBytes) {
        this.serviceUuids = serviceUuids;
        this.manufacturerData = manufacturerData;
        this.serviceData = serviceData;
        this.deviceName = deviceName;
        this.advertiseFlags = advertiseFlags;
        this.txPowerLevel = txPowerLevel;
        this.scanBytes = scanBytes;
    }


    /**
     * Splits dataLength bytes into consecutive UUIDs of uuidLength bytes each; dataLength 4 with
     * uuidLength 2 gives two UUIDs. The caller ignores the returned position and advances by
     * dataLength itself.
     */
    private static int parseServiceUuids(byte[] scanRecord, int currentPos, int dataLength, int uuidLength, List<ParcelUuid> serviceUuids) {
        for (int servcieUuidLength = dataLength; servcieUuidLength > 0; currentPos += uuidLength) {
            byte[] uuidBytes = copyBytes(scanRecord, currentPos, uuidLength);
            serviceUuids.add(BluetoothUuid.fromBytes(uuidBytes));
            servcieUuidLength -= uuidLength;
        }
        return currentPos;
    }

    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        int currentPos;
        if (scanRecord == null) {
            return null;
        } else {
            currentPos = 0;
            List<ParcelUuid> serviceUuids = new ArrayList<ParcelUuid>();
            SparseArray<byte[]> manufacturerData = new SparseArray<>();
            String deviceName = null;
            int advertiseFlags = -1;
            int txPowerLevel = -2147483648;
            Map<ParcelUuid, byte[]> serviceData = new HashMap<>();

            try {
                while (currentPos < scanRecord.length) {
                    // 每个字段：长度(1字节) + 类型(1字节) + 数据
                    int length = scanRecord[currentPos++] & 255;
                    // A zero length byte ends the loop, so trailing zero padding is not read as
                    // fields.
                    if (length == 0) {
                        break;
                    }

                    // The length byte also counts the type byte. For {0x02, 0x01, 0x06} that
                    // leaves one data byte, 0x06, and currentPos ends at 3.
                    int dataLength = length - 1;
                    int fieldType = scanRecord[currentPos++] & 255;
                    switch (fieldType) {
                        case 1:
                            // Only the first data byte is kept, masked to 0..255; a later flags
                            // field overwrites an earlier one.
                            advertiseFlags = scanRecord[currentPos] & 255;
                            break;
                        case 2:
                        case 3:
                            // Types 2 and 3 carry 2-byte UUIDs, 4 and 5 carry 4-byte ones, and 6
                            // and 7 carry 16-byte ones; all go into the one serviceUuids list.
                            parseServiceUuids(scanRecord, currentPos, dataLength, 2, serviceUuids);
                            break;
                        case 4:
                        case 5:
                            parseServiceUuids(scanRecord, currentPos, dataLength, 4, serviceUuids);
                            break;
                        case 6:
                        case 7:
                            parseServiceUuids(scanRecord, currentPos, dataLength, 16, serviceUuids);
                            break;
                        case 8:
                        case 9:
                            // Both name types are stored the same way, so the last one wins; the
                            // bytes are decoded with the platform default charset.
                            deviceName = new String(copyBytes(scanRecord, currentPos, dataLength));
                            break;
                        case 10:
                            // Not masked, so the byte keeps its sign: 0xF4 becomes -12.
                            txPowerLevel = scanRecord[currentPos];
                            break;
                        case 22:
                            // With fewer than two data bytes the payload length is negative,
                            // copyBytes throws, and the whole parse returns null.
                            byte[] uuid = copyBytes(scanRecord, currentPos, 2);
                            byte[] serviceDataUuid = copyBytes(scanRecord, currentPos + 2, dataLength - 2);
                            serviceData.put(BluetoothUuid.fromBytes(uuid), serviceDataUuid);
                            break;
                        case 255:
                            // 前两个字节为小端序的厂商ID
                            int manufacturerId = ((scanRecord[currentPos + 1] & 255) << 8) + (scanRecord[currentPos] & 255);
                            manufacturerData.put(manufacturerId, copyBytes(scanRecord, currentPos + 2, dataLength - 2));
                            break;
                        default:
                            break;
                    }
                    // Advancing by dataLength, whatever the case read, keeps the position right
                    // and passes over unknown types unread.
                    currentPos += dataLength;
                }

                if (serviceUuids.isEmpty()) {
                    serviceUuids = null;
                }

                return new ScanRecord(serviceUuids, manufacturerData, serviceData, advertiseFlags, txPowerLevel, deviceName, scanRecord);
            } catch (Exception e) {
                Log.e("ScanRecord", "unable to parse scan record: " + Arrays.toString(scanRecord));
                return null;
            }
        }
    }

    /**
     * Throws when length is negative or offset + length exceeds src; parseFromBytes relies on this
     * to reject bad fields.
     */
    private static byte[] copyBytes(byte[] src, int offset, int length) {
        byte[] copiedBytes = new byte[length];
        System.arraycopy(src, offset, copiedBytes, 0, length);
        return copiedBytes;
    }

    @Nullable
    public byte[] getManufacturerSpecificData(int manufacturerId) {
        // Null when no field carried this id.
        return manufacturerData.get(manufacturerId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && ScanRecord.class == obj.getClass()) {
            ScanRecord other = (ScanRecord) obj;
            // Raw bytes are compared too, so records parsed from different arrays with equal
            // content are equal, and any byte difference makes them unequal.
            return this.advertiseFlags != other.advertiseFlags ? false : (this.txPowerLevel != other.txPowerLevel ? false : (this.serviceUuids != null ? this.serviceUuids.equals(other.serviceUuids) : other.serviceUuids == null) && (this.manufacturerData != null ? manufacturerDataEquals(this.manufacturerData, other.manufacturerData) : other.manufacturerData == null) && (this.serviceData != null ? serviceDataEquals(this.serviceData, other.serviceData) : other.serviceData == null) && (this.deviceName != null ? this.deviceName.equals(other.deviceName) : other.deviceName == null) && Arrays.equals(this.scanBytes, other.scanBytes));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Built from the same fields that equals compares, so equal records get equal hashes.
        int result = this.advertiseFlags;
        result = 31 * result + (this.serviceUuids != null ? this.serviceUuids.hashCode() : 0);
        result = 31 * result + (this.manufacturerData != null ? manufacturerDataHash(this.manufacturerData) : 0);
        result = 31 * result + (this.serviceData != null ? serviceDataHash(this.serviceData) : 0);
        result = 31 * result + this.txPowerLevel;
        result = 31 * result + (this.deviceName != null ? this.deviceName.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(this.scanBytes);
        return result;
    }

    private static boolean manufacturerDataEquals(SparseArray<byte[]> a, SparseArray<byte[]> b) {
        if (b == null || a.size() != b.size()) {
            return false;
        }
        // SparseArray keeps its keys sorted, so comparing index by index works whatever order the
        // entries were added in.
        for (int i = 0; i < a.size(); i++) {
            if (a.keyAt(i) != b.keyAt(i) || !Arrays.equals(a.valueAt(i), b.valueAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static int manufacturerDataHash(SparseArray<byte[]> data) {
        int result = 0;
        // The sorted key order makes this hash independent of insertion order, in step with
        // manufacturerDataEquals.
        for (int i = 0; i < data.size(); i++) {
            result = 31 * result + data.keyAt(i);
            result = 31 * result + Arrays.hashCode(data.valueAt(i));
        }
        return result;
    }

    private static boolean serviceDataEquals(Map<ParcelUuid, byte[]> a, Map<ParcelUuid, byte[]> b) {
        if (b == null || a.size() != b.size()) {
            return false;
        }
        for (Map.Entry<ParcelUuid, byte[]> entry : a.entrySet()) {
            // containsKey is checked first so an absent key is not confused with a value that
            // b.get returns as null.
            if (!b.containsKey(entry.getKey()) || !Arrays.equals(entry.getValue(), b.get(entry.getKey()))) {
                return false;
            }
        }
        return true;
    }

    private static int serviceDataHash(Map<ParcelUuid, byte[]> data) {
        // A sum, so that the map's order does not count.
        int result = 0;
        for (Map.Entry<ParcelUuid, byte[]> entry : data.entrySet()) {
            result += entry.getKey().hashCode() ^ Arrays.hashCode(entry.getValue());
        }
        return result;
    }

    @Override
    public String toString() {
        // Returns an empty string unless manufacturer data is stored under id 89. That data is
        // printed as text in the default charset, and the service data through
        // BluetoothLeUtils.mapToString.
        return manufacturerData.get(89) != null ?
                "ScanRecord [mAdvertiseFlags=" + this.advertiseFlags + ", mServiceUuids=" + this.serviceUuids
                        + ", mManufacturerSpecificData=" + new String(this.manufacturerData.get(89)) + ", mServiceData=" + BluetoothLeUtils.mapToString(this.serviceData) + ", mTxPowerLevel=" + this.txPowerLevel + ", mDeviceName=" + this.deviceName + "]" : "";

    }
}
