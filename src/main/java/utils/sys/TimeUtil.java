package utils.sys;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    private TimeUtil() {
        throw new AssertionError();
    }

    /**
     * Formats a time in milliseconds as "yyyyMMdd_HHmmss" in ASCII digits, the start of the media
     * file names; e.g. "20170228_134501".
     */
    public static String formatTime(long timeMillis) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(timeMillis));
    }
}
