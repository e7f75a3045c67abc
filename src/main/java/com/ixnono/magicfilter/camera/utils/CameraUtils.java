package com.ixnono.magicfilter.camera.utils;

import android.hardware.Camera;

import java.util.List;

public class CameraUtils {

    /** Returns the smallest (by area) picture size the camera supports, or null without a camera or sizes. */
    public static Camera.Size a(Camera camera) {
        if (camera == null) return null;
        List<Camera.Size> sizes = camera.getParameters().getSupportedPictureSizes();
        if (sizes == null) return null;
        Camera.Size smallest = null;
        for (Camera.Size size : sizes) {
            if (smallest == null || size.width * size.height < smallest.width * smallest.height) {
                smallest = size;
            }
        }
        return smallest;
    }
}
