package utils.sys;

import android.content.Context;

/**
 * Converts between dp and pixels with the display density of the context.
 */
public class DensityUtil {

    private DensityUtil() {
        throw new AssertionError();
    }

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    /**
     * Pixels to dp, unrounded.
     */
    public static float px2dip(Context context, float pxValue) {
        return pxValue / context.getResources().getDisplayMetrics().density;
    }
}
