/*
 * Reads the device's connectivity state from the ConnectivityManager and TelephonyManager system
 * services. It reports that state as a raw type code, a short type-name string or a boolean. Each
 * query looks the services up again from the given Context, so the class keeps no state beyond its
 * constants. The name query works in three steps: the active network's type name, then the default
 * proxy host for mobile links, then the radio type to split fast mobile from slow. It can also
 * open the wireless settings screen and run a shell ping that copies its output into an optional
 * StringBuffer.
 */
package utils.network;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class NetWorkUtil {

    /**
     * Strings returned by getNetworkTypeName; "disconnect" also covers a missing manager and an
     * active network that is not connected.
     */
    public static final String NETWORK_TYPE_2G = "2g";
    public static final String NETWORK_TYPE_3G = "3g";
    public static final String NETWORK_TYPE_WAP = "wap";
    public static final String NETWORK_TYPE_WIFI = "wifi";
    public static final String NETWORK_TYPE_UNKNOWN = "unknown";
    public static final String NETWORK_TYPE_DISCONNECT = "disconnect";

    private NetWorkUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }


    /**
     * Adds the message plus a newline; a null buffer makes every call a no-op, so callers of ping
     * may pass null.
     */
    private static void append(StringBuffer sb, final String message) {
        if (sb != null) {
            sb.append(message + "\n");
        }
    }

    /**
     * Returns the ConnectivityManager type constant of the active network, or -1 when there is no
     * manager or no active network; connection state is not checked.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity == null ? null : connectivity
                .getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    public static String getNetworkTypeName(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        String type = NETWORK_TYPE_DISCONNECT;
        if (manager == null) {
            return type;
        }
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        if (networkinfo == null || !networkinfo.isConnected()) {
            return type;
        }
        String netInfo = networkinfo.getTypeName();
        if ("WIFI".equalsIgnoreCase(netInfo)) {
            type = NETWORK_TYPE_WIFI;
        } else if ("MOBILE".equalsIgnoreCase(netInfo)) {
            // On a mobile link, a non-empty default proxy host means a WAP connection, and the
            // radio type is then not checked.
            String proxyHost = Proxy.getDefaultHost();
            boolean proxyExist = TextUtils.isEmpty(proxyHost) ? false : true;
            if (proxyExist) {
                type = NETWORK_TYPE_WAP;
            } else {
                // Example: mobile, no proxy host, radio type LTE makes isFastMobileNetwork return
                // true, so the result is "3g"; GPRS would give "2g".
                type = isFastMobileNetwork(context) ? NETWORK_TYPE_3G : NETWORK_TYPE_2G;
            }
        } else {
            type = NETWORK_TYPE_UNKNOWN;
        }
        return type;
    }

    /**
     * Requires both isConnected() and state CONNECTED on the active network; a null manager or no
     * active network gives false.
     */
    public static boolean isConnected(final Context context) {
        ConnectivityManager cManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cManager != null) {
            NetworkInfo mWiFiNetworkInfo = cManager.getActiveNetworkInfo();
            if (mWiFiNetworkInfo != null) {
                if (mWiFiNetworkInfo.isConnected()) {
                    NetworkInfo.State mState = mWiFiNetworkInfo.getState();
                    if (mState == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Classes the current radio type as fast (true) or slow (false); a missing TelephonyManager,
     * NETWORK_TYPE_UNKNOWN and any code not listed all count as slow.
     */
    private static boolean isFastMobileNetwork(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager == null) {
            return false;
        }

        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return false;
        }
    }

    /**
     * Scans every network the manager reports rather than only the active one, and returns true if
     * any WIFI or MOBILE entry is connected; other type names are ignored.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isWifi = false;
        boolean isMobile = false;
        NetworkInfo[] infos = manager.getAllNetworkInfo();
        for (NetworkInfo info : infos) {
            String typename = info.getTypeName();
            if (typename.equalsIgnoreCase("WIFI") && info.isConnected()) {
                isWifi = true;
            }
            if (typename.equalsIgnoreCase("MOBILE") && info.isConnected()) {
                isMobile = true;
            }
        }
        return isWifi || isMobile;
    }

    /**
     * Compares only the active network's type with TYPE_WIFI and does not check whether it is
     * connected.
     */
    public static boolean isWIFI(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();

        if (info == null) {
            return false;
        }

        return info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Targets the platform Settings WirelessSettings component directly with a VIEW action and
     * starts it for a result with request code 0.
     */
    public static void openSetting(Activity activity) {
        Intent intent = new Intent("/");
        ComponentName cm = new ComponentName("com.android.settings",
                "com.android.settings.WirelessSettings");
        intent.setComponent(cm);
        intent.setAction("android.intent.action.VIEW");
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Runs the system ping command as a child process and returns true only on exit code 0; I/O or
     * interrupt failures are swallowed and give false.
     */
    public static boolean ping(String ip, int ping_timeout_itr, StringBuffer sb) {
        boolean res = false;
        Process p = null;
        // Example: ip "localhost" and count 3 build "ping -c 3 -w 2 localhost"; only -c varies.
        String ping = "ping -c " + ping_timeout_itr + " -w 2 " + ip;
        BufferedReader b = null;

        try {
            p = Runtime.getRuntime().exec(ping);
            if (p == null) {
                append(sb, "ping fail:process is null.");
                return false;
            }
            b = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String content;
            // All output is read before waitFor, so a full output pipe cannot stall the child
            // while this thread waits for it.
            while (true) {
                content = b.readLine();
                if (content == null) {
                    break;
                }
                append(sb, content);
            }

            int exitValue = p.waitFor();
            if (exitValue == 0) {
                append(sb, "exec cmd success:" + ping);
                res = true;
            } else {
                append(sb, "exec cmd fail.");
            }
            append(sb, "exec finished.");
        } catch (IOException e) {
            // ignored, the result stays as it is
        } catch (InterruptedException e) {
            // ignored, the result stays as it is
        } finally {
            // Runs on every path, ending the child and closing the reader; a failure on close is
            // ignored.
            if (p != null) {
                p.destroy();
            }
            if (b != null) {
                try {
                    b.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }

        return res;
    }

}
