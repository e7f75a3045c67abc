package utils.io;

import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

public class SDCardUtil {

    private SDCardUtil() {
        throw new AssertionError();
    }

    /**
     * Free space on the external storage in GB, with two decimals, e.g. "12.34"; "0.00" when it is
     * not mounted.
     */
    public static String getAvailableSize() {
        long bytes = 0;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            bytes = stat.getAvailableBytes();
        }
        return String.format(Locale.US, "%.2f", bytes / (1024.0 * 1024.0 * 1024.0));
    }
}
