package utils.sys;

import android.os.ParcelUuid;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

public class BluetoothLeUtils {

    private BluetoothLeUtils() {
        throw new AssertionError();
    }

    /**
     * Writes a service data map as "{uuid=[b, b, ...], ...}", or "null".
     */
    public static String mapToString(Map<ParcelUuid, byte[]> map) {
        if (map == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("{");
        Iterator<Map.Entry<ParcelUuid, byte[]>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<ParcelUuid, byte[]> entry = it.next();
            sb.append(entry.getKey()).append('=').append(Arrays.toString(entry.getValue()));
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        return sb.append('}').toString();
    }
}
