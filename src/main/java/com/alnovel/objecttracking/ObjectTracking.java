/*
 * Static front end for a native single-object tracker, with one shared on/off flag. startTracking
 * opens the tracker on a box in an image and sets the flag. processFrame and getTrackingRect reach
 * native code only while the flag is set. disableTracking just clears the flag without a native
 * call, so the tracker is ignored until the next startTracking.
 */
package com.alnovel.objecttracking;

import android.util.Log;

import org.opencv.core.Mat;

public class ObjectTracking {
    private static String TAG = "ObjectTracking";
    private static boolean trackingActive;

    private static native int[] nativeGetRect();

    private static native void nativeOpen(long imageAddr, long x, long y, long width, long height);

    private static native void nativeProcess(long imageAddr);

    static void init() {
        Log.d(TAG, "create");
    }

    static void startTracking(Mat imageRGBA, TrackingRect rect) {
        Log.i(TAG, "open: UnsatisfiedLinkError");
        nativeOpen(imageRGBA.getNativeObjAddr(), rect.x, rect.y, rect.width, rect.height);
        trackingActive = true;
    }

    static void processFrame(Mat imageRGBA) {
        if (trackingActive) {
            nativeProcess(imageRGBA.getNativeObjAddr());
        }
    }

    static void disableTracking() {
        trackingActive = false;
    }

    static TrackingRect getTrackingRect() {
        int[] result;
        // A null native result also gives null; otherwise entries 0 to 3 become x, y, width and
        // height.
        if (trackingActive && (result = nativeGetRect()) != null) {
            return new TrackingRect(result[0], result[1], result[2], result[3]);
        }
        return null;
    }

    public static class TrackingRect {
        public int x;
        public int y;
        public int width;
        public int height;

        public TrackingRect(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}
