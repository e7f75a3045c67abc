package utils.sys;

import android.os.Build;

/**
 * The phone's maker and model, and whether the app can run on it.
 */
public class SysInfoUtil {

    private SysInfoUtil() {
        throw new AssertionError();
    }

    public static String getMaker() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The gimbal link needs Bluetooth LE and recording needs MediaMuxer, both from Android 4.3
     * (API 18) on; older systems are not supported.
     */
    public static boolean isUnsupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
