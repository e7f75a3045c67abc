/*
 * Static bridge to a native panorama library, loaded once when the class loads, with init, addPic
 * and getPano each forwarding to a native method; addPic passes the OpenCV Mat's native address
 * rather than the Mat itself.
 */
package com.alnovel.panorama;

import org.opencv.core.Mat;

public class PanoramicAlgorithm {
    static {
        try {
            System.loadLibrary("panorama");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static int getPano(String path) {
        return native_get_pano(path);
    }

    public static void init() {
        native_init();
    }

    public static void addPic(Mat pic) {
        native_add_pic(pic.getNativeObjAddr());
    }


    private static native int native_get_pano(String path);

    private static native void native_init();

    private static native void native_add_pic(long pic);

}
