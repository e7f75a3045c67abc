package utils.video;

import android.content.Context;

/**
 * Holds the application Context for code that has none at hand. init must run at app start.
 */
public class ApplicationUtils {
    private static Context context;

    private ApplicationUtils() {
        throw new AssertionError();
    }

    public static void init(Context context) {
        ApplicationUtils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
