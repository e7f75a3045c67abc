package com.ixnono.magicfilter.utils;

import android.content.Context;

/**
 * Values the filter library shares with the app.
 */
public class MagicParams {

    /** The application context, set when the camera view or the engine is made (HandlerService scans files with it). */
    public static Context a;
}
