package utils.log;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LogUtil";

    private LogUtil() {
        throw new AssertionError();
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
