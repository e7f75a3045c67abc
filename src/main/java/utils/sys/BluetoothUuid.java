/*
 * Turns the 2, 4 or 16 raw bytes of a Bluetooth UUID into a ParcelUuid. Short forms are read
 * little-endian and added into the top 32 bits of BASE_UUID. The full form is read as a
 * byte-reversed 128-bit value. ScanRecord calls it for every UUID it parses.
 */
package utils.sys;

import android.os.ParcelUuid;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

final class BluetoothUuid {
    static final ParcelUuid BASE_UUID = ParcelUuid
            .fromString("00000000-0000-1000-8000-00805F9B34FB");

    static ParcelUuid fromBytes(byte[] uuidBytes) {
        if (uuidBytes == null) {
            throw new IllegalArgumentException("uuidBytes cannot be null");
        } else {
            int length = uuidBytes.length;
            // Any other length, including 0, is rejected with IllegalArgumentException.
            if (length != 2 && length != 4 && length != 16) {
                throw new IllegalArgumentException(
                        "uuidBytes length invalid - "
                                + length);
            } else if (length == 16) {
                // Because the buffer is read little-endian, bytes 8..15 become the most
                // significant half and bytes 0..7 the least, so the whole array is taken in
                // reverse order.
                ByteBuffer shortUuid = ByteBuffer.wrap(uuidBytes)
                        .order(ByteOrder.LITTLE_ENDIAN);
                long msb = shortUuid.getLong(8);
                long lsb = shortUuid.getLong(0);
                return new ParcelUuid(new UUID(msb, lsb));
            } else {
                long shortUuid1;
                if (length == 2) {
                    // The first byte is the low byte: {0x0D, 0x18} gives 0x180D.
                    shortUuid1 = (long) (uuidBytes[0] & 255) + ((uuidBytes[1] & 255) << 8);
                } else {
                    shortUuid1 = (long) (uuidBytes[0] & 255) + ((uuidBytes[1] & 255) << 8)
                            + ((uuidBytes[2] & 255) << 16);
                    shortUuid1 = shortUuid1 + ((uuidBytes[3] & 255) << 24);
                }

                // Shifting left by 32 places the short value in the base's high bits: 0x180D
                // yields 0000180D-0000-1000-8000-00805F9B34FB.
                long msb1 = BASE_UUID.getUuid().getMostSignificantBits()
                        + (shortUuid1 << 32);
                long lsb1 = BASE_UUID.getUuid().getLeastSignificantBits();
                return new ParcelUuid(new UUID(msb1, lsb1));
            }
        }
    }
}
