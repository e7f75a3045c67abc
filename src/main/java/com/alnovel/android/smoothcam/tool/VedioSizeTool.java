package com.alnovel.android.smoothcam.tool;

import android.content.Context;
import android.hardware.Camera;

import com.alnovel.android.smoothcam.config.CameraConstants;
import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.utils.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * The video sizes and the manual-mode choices of the open camera.
 */
public class VedioSizeTool {

    private Context context;

    public VedioSizeTool(Context context) {
        this.context = context;
    }

    /**
     * The video size chosen for the camera in use (its "front_video_size" or "back_video_size").
     */
    public Size getVideoSize() {
        return CameraConstants.getCaptureSize(2, context, CameraEngine.x());
    }

    /**
     * The exposure compensation steps of the camera, lowest first, as the strings the manual
     * picker shows and CameraActivity parses back to int.
     */
    public static List<String> getExposureList() {
        List<String> list = new ArrayList<>();
        Camera.Parameters params = CameraEngine.n();
        if (params == null) return list;
        for (int i = params.getMinExposureCompensation(); i <= params.getMaxExposureCompensation(); i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /**
     * The colour effects to offer, from the camera's supported ones (none for null).
     */
    public static List<String> getEffectList(List<String> effects) {
        List<String> list = new ArrayList<>();
        if (effects == null) return list;
        for (String effect : effects) {
            if (effect != null && !list.contains(effect)) {
                list.add(effect);
            }
        }
        return list;
    }

    /**
     * The class of the largest video size the camera records: 3 for 4K (2160 lines), 2 for 1080,
     * 1 for 720, else 0.
     */
    public static int getVideoSizeLevel(Context context) {
        int lines = 0;
        for (Size size : CameraEngine.s()) {
            lines = Math.max(lines, Math.min(size.a(), size.b()));
        }
        if (lines >= 2160) return 3;
        if (lines >= 1080) return 2;
        if (lines >= 720) return 1;
        return 0;
    }
}
