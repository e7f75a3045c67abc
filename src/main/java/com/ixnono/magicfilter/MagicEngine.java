package com.ixnono.magicfilter;

import android.hardware.Camera;
import android.util.Log;

import com.alnovel.android.smoothcam.config.CameraConstants;
import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;
import com.ixnono.magicfilter.filter.helper.MagicFilterType;
import com.ixnono.magicfilter.utils.MagicParams;
import com.ixnono.magicfilter.widget.MagicCameraView;

import java.io.File;

/**
 * Plain stand-in for the filter library's engine over a camera view: the filter chosen (the beauty
 * level), and the recording of the preview frames into an MP4 (through TextureMovieEncoder). No GL
 * filter is drawn, so the filter is only kept.
 */
public class MagicEngine {

    private static final String TAG = "MagicEngine";

    private final MagicCameraView cameraView;
    private MagicFilterType filterType = MagicFilterType.NONE;
    private TextureMovieEncoder encoder;

    private MagicEngine(MagicCameraView cameraView) {
        this.cameraView = cameraView;
    }

    public static class Builder {

        /** Builds the engine over the camera view. */
        public MagicEngine a(MagicCameraView cameraView) {
            MagicParams.a = cameraView.getContext().getApplicationContext();
            return new MagicEngine(cameraView);
        }
    }

    /** Chooses the filter by its index in MagicFilterType (NONE out of range). */
    public void a(int filter) {
        MagicFilterType[] types = MagicFilterType.values();
        filterType = filter >= 0 && filter < types.length ? types[filter] : MagicFilterType.NONE;
        Log.i(TAG, "filter " + filterType);
    }

    /** Starts recording the preview at width x height into file, at 30 fps, upright for a portrait screen. */
    public void a(int width, int height, File file) {
        record(width, height, file, 0, 0);
    }

    /**
     * Starts recording the preview at width x height into a new MP4 in the save folder
     * (TextureMovieEncoder.a). rotation is the screen's (0 portrait, 90 landscape); mode 2 is a
     * time-lapse keeping one frame every speed seconds, played at 30 fps; other modes keep every frame.
     */
    public void a(int width, int height, int rotation, int mode, float speed) {
        if (TextureMovieEncoder.a == null) {
            Log.e(TAG, "no save folder, nothing recorded");
            return;
        }
        // Named like the app's other videos, so the media library lists it.
        String path = CameraConstants.createOutputFilePath(2);
        if (path == null) return;
        record(width, height, new File(path), rotation,
                mode == 2 ? (long) (speed * 1000) : 0);
    }

    /** Stops the recording and finishes its MP4. */
    public void b() {
        if (encoder == null) return;
        cameraView.setRecorder(null);
        File file = encoder.stop();
        encoder = null;
        Log.i(TAG, "recording stopped: " + file);
    }

    /** Releases the engine: any recording is stopped. */
    public void c() {
        b();
    }

    private void record(int width, int height, File file, int screenRotation, long intervalMs) {
        b();
        CameraEngine.a(" MagicEngine record");
        CameraEngine.PreviewSize frame = CameraEngine.d();
        if (frame.a == 0 || frame.b == 0) {
            Log.e(TAG, "no preview, nothing recorded");
            return;
        }
        // The frames are turned upright for the screen, and the size asked is turned to match them.
        Camera.CameraInfo info = CameraEngine.cameraInfo();
        int rotation = 0;
        if (info != null) {
            rotation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (info.orientation + screenRotation) % 360
                    : (info.orientation - screenRotation + 360) % 360;
        }
        boolean upright = rotation % 180 == 0;
        if ((upright ? frame.a >= frame.b : frame.b >= frame.a) != (width >= height)) {
            int w = width;
            width = height;
            height = w;
        }
        TextureMovieEncoder movieEncoder = new TextureMovieEncoder(file, frame.a, frame.b, width, height, rotation, intervalMs);
        if (movieEncoder.start()) {
            encoder = movieEncoder;
            cameraView.setRecorder(encoder);
        }
    }
}
