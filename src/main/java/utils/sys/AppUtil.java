package utils.sys;

import android.content.Context;
import android.location.LocationManager;

public class AppUtil {

    private AppUtil() {
        throw new AssertionError();
    }

    /**
     * True when the GPS or the network location provider is on (needed for BLE scanning).
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
