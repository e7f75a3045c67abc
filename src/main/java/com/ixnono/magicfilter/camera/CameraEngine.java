package com.ixnono.magicfilter.camera;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import com.ixnono.magicfilter.event.MagicViewEvent;
import com.ixnono.magicfilter.event.SavePicture;
import com.ixnono.magicfilter.event.ZoomEvent;
import com.ixnono.magicfilter.utils.Size;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's camera, over android.hardware.Camera. All is static: the open camera, its working
 * parameters (n()) and the id of the chosen camera (b). The preview frames go to the callback that
 * the camera view sets with setPreviewCallback.
 */
public class CameraEngine {

    private static final String TAG = "CameraEngine";

    /** Flash modes by the index the app uses: 0 off, 1 auto, 2 on, 3 always on. */
    private static final String[] FLASH_MODES = {
            Camera.Parameters.FLASH_MODE_OFF,
            Camera.Parameters.FLASH_MODE_AUTO,
            Camera.Parameters.FLASH_MODE_ON,
            Camera.Parameters.FLASH_MODE_TORCH
    };

    /** Id of the chosen camera: 0 the back one, any other the front one. */
    public static int b = 0;

    private static Camera camera;
    private static Camera.Parameters parameters;
    private static boolean previewing;
    private static SurfaceHolder previewDisplay;
    private static Camera.PreviewCallback frameListener;
    private static byte[] lastFrame;
    private static int lastFrameWidth;
    private static int lastFrameHeight;

    private static final CameraEngine instance = new CameraEngine();

    /** Preview size of the open camera as the camera gives it: a the width, b the height. */
    public static class PreviewSize {
        public final int a;
        public final int b;

        PreviewSize(int width, int height) {
            this.a = width;
            this.b = height;
        }
    }

    private CameraEngine() {
    }

    /** Every preview frame: kept as the last one, handed to the listener, then its buffer given back. */
    private static final Camera.PreviewCallback frames = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {
            if (data == null) return;
            lastFrame = data;
            Camera.PreviewCallback listener = frameListener;
            if (listener != null) {
                listener.onPreviewFrame(data, cam);
            }
            if (cam == camera) {
                cam.addCallbackBuffer(data);
            }
        }
    };

    /** Returns the open camera, opening camera b and starting its preview if none is open; where names the caller for the log. */
    public static Camera a(String where) {
        if (camera == null) {
            Log.i(TAG, "open camera " + b + " for" + where);
            try {
                camera = Camera.open(b);
            } catch (RuntimeException e) {
                Log.e(TAG, "open camera " + b + " failed", e);
                return null;
            }
            parameters = camera.getParameters();
            startPreview();
        }
        return camera;
    }

    /** Zooms one step in (true) or out (false) and posts a ZoomEvent with the new zoom. */
    public static void a(boolean zoomIn) {
        Camera.Parameters params = n();
        if (params == null || !params.isZoomSupported()) return;
        c(params.getZoom() + (zoomIn ? 1 : -1));
        EventBus.getDefault().post(new ZoomEvent(params.getZoom(), params.getMaxZoom()));
    }

    /** Sets the exposure compensation, kept within the camera's range (see h()). */
    public static void a(int exposure) {
        Camera.Parameters params = n();
        if (params == null) return;
        int value = Math.max(params.getMinExposureCompensation(), Math.min(params.getMaxExposureCompensation(), exposure));
        params.setExposureCompensation(value);
        apply();
    }

    /** The antibanding mode now. */
    public static String b() {
        Camera.Parameters params = n();
        return params == null ? null : params.getAntibanding();
    }

    /** Sets the antibanding mode, if the camera supports it (see p()). */
    public static void b(String antibanding) {
        if (p().contains(antibanding)) {
            parameters.setAntibanding(antibanding);
            apply();
        }
    }

    /** Releases the camera (the activity stops); true (the activity exits) also turns the choice back to the back camera. */
    public static void b(boolean exit) {
        releaseCamera();
        if (exit) {
            b = 0;
        }
    }

    /** Sets the flash by the app's index (0 off, 1 auto, 2 on, 3 always on), if the camera supports that mode; other values are ignored. */
    public static void b(int flash) {
        if (flash < 0 || flash >= FLASH_MODES.length) return;
        Camera.Parameters params = n();
        if (params == null) return;
        List<String> modes = params.getSupportedFlashModes();
        if (modes != null && modes.contains(FLASH_MODES[flash])) {
            params.setFlashMode(FLASH_MODES[flash]);
            apply();
        }
    }

    /** Sets the colour effect, if the camera supports it (see i()). */
    public static void c(String effect) {
        if (i().contains(effect)) {
            parameters.setColorEffect(effect);
            apply();
        }
    }

    /** Sets the zoom, kept within 0 and the camera's largest zoom; nothing without zoom support. */
    public static void c(int zoom) {
        Camera.Parameters params = n();
        if (params == null || !params.isZoomSupported()) return;
        params.setZoom(Math.max(0, Math.min(params.getMaxZoom(), zoom)));
        apply();
    }

    /** The preview size of the open camera (a the width, b the height); 0 and 0 without a camera. */
    public static PreviewSize d() {
        Camera.Size size = parameters == null ? null : parameters.getPreviewSize();
        return size == null ? new PreviewSize(0, 0) : new PreviewSize(size.width, size.height);
    }

    /** Sets the scene mode, if the camera supports it (see r()). */
    public static void d(String scene) {
        if (r().contains(scene)) {
            parameters.setSceneMode(scene);
            apply();
        }
    }

    /** The exposure compensation now. */
    public static int e() {
        Camera.Parameters params = n();
        return params == null ? 0 : params.getExposureCompensation();
    }

    /** Sets the white balance, if the camera supports it (see t()). */
    public static void e(String whiteBalance) {
        if (t().contains(whiteBalance)) {
            parameters.setWhiteBalance(whiteBalance);
            apply();
        }
    }

    /** The colour effect now. */
    public static String f() {
        Camera.Parameters params = n();
        return params == null ? null : params.getColorEffect();
    }

    /** The white balance now. */
    public static String g() {
        Camera.Parameters params = n();
        return params == null ? null : params.getWhiteBalance();
    }

    /** The largest exposure compensation of the camera (the range is -h() to h() on most cameras). */
    public static int h() {
        Camera.Parameters params = n();
        return params == null ? 0 : params.getMaxExposureCompensation();
    }

    /** The colour effects the camera supports (empty if none). */
    public static List<String> i() {
        Camera.Parameters params = n();
        return list(params == null ? null : params.getSupportedColorEffects());
    }

    /** The preview sizer: j().a(size, restart) sets the preview size. */
    public static CameraEngine j() {
        return instance;
    }

    /** Sets the supported preview size nearest to size (the same if supported); the preview restarts if it ran, or anyway when restart is true. */
    public void a(Size size, boolean restart) {
        Camera cam = a(" CameraEngine setPreviewSize");
        if (cam == null || size == null) return;
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            float ratio = (float) size.b() / size.a();
            for (Camera.Size s : sizes) {
                if (best == null || nearer(s, best, size.b(), size.a(), ratio)) {
                    best = s;
                }
            }
        }
        if (best == null) return;
        boolean wasPreviewing = previewing;
        stopPreview();
        parameters.setPreviewSize(best.width, best.height);
        apply();
        if (wasPreviewing || restart) {
            startPreview();
        }
    }

    /** The working parameters of the camera, opening camera b if none is open; the setters here apply them at once. */
    public static Camera.Parameters n() {
        a(" CameraEngine parameters");
        return parameters;
    }

    /** The scene mode now. */
    public static String o() {
        Camera.Parameters params = n();
        return params == null ? null : params.getSceneMode();
    }

    /** The antibanding modes the camera supports (empty if none). */
    public static List<String> p() {
        Camera.Parameters params = n();
        return list(params == null ? null : params.getSupportedAntibanding());
    }

    /** The preview sizes of the open camera, a new list; empty while no camera is open. */
    public static List<Size> q() {
        return sizes(parameters == null ? null : parameters.getSupportedPreviewSizes());
    }

    /** The scene modes the camera supports (empty if none). */
    public static List<String> r() {
        Camera.Parameters params = n();
        return list(params == null ? null : params.getSupportedSceneModes());
    }

    /** The video sizes of camera b (its preview sizes where it gives none), a new list; a camera not open is opened for this and released again. */
    public static List<Size> s() {
        boolean wasOpen = camera != null;
        Camera.Parameters params = n();
        List<Camera.Size> sizes = null;
        if (params != null) {
            sizes = params.getSupportedVideoSizes();
            if (sizes == null) sizes = params.getSupportedPreviewSizes();
        }
        List<Size> result = sizes(sizes);
        if (!wasOpen) releaseCamera();
        return result;
    }

    /** The white balances the camera supports (empty if none). */
    public static List<String> t() {
        Camera.Parameters params = n();
        return list(params == null ? null : params.getSupportedWhiteBalance());
    }

    /** The flash now, as the app's index: 0 off (or no flash), 1 auto, 2 on, 3 always on. */
    public static int u() {
        Camera.Parameters params = n();
        String mode = params == null ? null : params.getFlashMode();
        for (int i = 0; i < FLASH_MODES.length; i++) {
            if (FLASH_MODES[i].equals(mode)) return i;
        }
        return 0;
    }

    /** Whether camera b faces the front. */
    public static boolean x() {
        Camera.CameraInfo info = cameraInfo();
        return info == null ? b != 0 : info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** Gives the preview frames back to the listener again (after MediaRecorder.start has taken the camera's callback). */
    public static void B() {
        try {
            armFrames();
        } catch (RuntimeException e) {
            Log.e(TAG, "preview callback", e);
        }
    }

    /** Whether the camera has an HDR scene mode. */
    public static boolean D() {
        return r().contains("hdr");
    }

    /** The CameraInfo of camera b, or null where the system knows no such camera. */
    public static Camera.CameraInfo cameraInfo() {
        if (b >= Camera.getNumberOfCameras()) return null;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(b, info);
        return info;
    }

    /** Sets the listener of the preview frames (NV21 at d()'s size); its buffer is given back to the camera after it returns. */
    public static void setPreviewCallback(Camera.PreviewCallback listener) {
        frameListener = listener;
        if (camera != null) armFrames();
    }

    /** Returns the listener of the preview frames. */
    public static Camera.PreviewCallback getPreviewCallback() {
        return frameListener;
    }

    /** Sets the surface the preview is drawn on (null: none). */
    public static void setPreviewDisplay(SurfaceHolder holder) {
        previewDisplay = holder;
        if (camera == null) return;
        boolean wasPreviewing = previewing;
        stopPreview();
        if (wasPreviewing) startPreview();
    }

    /** Starts the preview of the open camera, on the preview surface and with the frames going to the listener. */
    public static void startPreview() {
        if (camera == null) return;
        try {
            camera.setPreviewDisplay(previewDisplay);
        } catch (IOException e) {
            Log.e(TAG, "preview display", e);
        }
        armFrames();
        camera.startPreview();
        previewing = true;
    }

    /** Stops the preview of the open camera; the camera stays open. */
    public static void stopPreview() {
        if (camera == null) return;
        camera.stopPreview();
        previewing = false;
    }

    /** Releases the open camera, if any. */
    public static void releaseCamera() {
        if (camera == null) return;
        Log.i(TAG, "release camera " + b);
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        parameters = null;
        previewing = false;
        lastFrame = null;
    }

    /** Switches between the back and the front camera (where there are two) and returns the newly opened one. */
    public static Camera switchCamera() {
        releaseCamera();
        if (Camera.getNumberOfCameras() != 1) {
            b = b == 0 ? 1 : 0;
        }
        return a(" CameraEngine switchCamera");
    }

    /**
     * Takes a picture into file, rotation (degrees) telling the camera how to turn it, restarts the
     * preview and posts SavePicture and MagicViewEvent 6. Where the camera gives no JPEG data (a
     * camera without a sensor), the last preview frame, turned the same way, is written as the JPEG.
     * False without a camera.
     */
    public static boolean takePicture(final File file, int rotation) {
        Camera cam = a(" CameraEngine takePicture");
        if (cam == null) return false;
        // The camera takes only 0, 90, 180 or 270.
        final int turn = (((rotation % 360) + 360) % 360 + 45) / 90 * 90 % 360;
        parameters.setRotation(turn);
        apply();
        final byte[] frame = lastFrame;
        final int frameWidth = lastFrameWidth;
        final int frameHeight = lastFrameHeight;
        cam.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                if ((data == null || data.length == 0) && frame != null
                        && frame.length >= frameWidth * frameHeight * 3 / 2) {
                    data = frameJpeg(frame, frameWidth, frameHeight, turn);
                }
                try (FileOutputStream out = new FileOutputStream(file)) {
                    if (data != null) out.write(data);
                } catch (IOException e) {
                    Log.e(TAG, "write picture " + file, e);
                }
                if (c == camera) startPreview();
                // A phone's camera answers after takePicture has returned, the host's within it:
                // the picture is handed on from a later turn of the main looper, as on a phone.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new SavePicture());
                        EventBus.getDefault().post(new MagicViewEvent(6, null, null));
                    }
                });
            }
        });
        return true;
    }

    /** An NV21 frame of width x height as a JPEG, turned clockwise by rotation (0, 90, 180 or 270). */
    private static byte[] frameJpeg(byte[] nv21, int width, int height, int rotation) {
        boolean sideways = rotation == 90 || rotation == 270;
        int outWidth = sideways ? height : width;
        int outHeight = sideways ? width : height;
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = nv21[y * width + x] & 0xff;
                int uv = width * height + (y >> 1) * width + (x & ~1);
                int v = (nv21[uv] & 0xff) - 128;
                int u = (nv21[uv + 1] & 0xff) - 128;
                int r = clamp(luma + (int) (1.402f * v));
                int g = clamp(luma - (int) (0.344f * u + 0.714f * v));
                int b = clamp(luma + (int) (1.772f * u));
                int tx = x, ty = y;
                if (rotation == 90) {
                    tx = height - 1 - y;
                    ty = x;
                } else if (rotation == 180) {
                    tx = width - 1 - x;
                    ty = height - 1 - y;
                } else if (rotation == 270) {
                    tx = y;
                    ty = width - 1 - x;
                }
                argb[ty * outWidth + tx] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap bitmap = Bitmap.createBitmap(argb, outWidth, outHeight, Bitmap.Config.ARGB_8888);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        bitmap.recycle();
        return jpeg.toByteArray();
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : value > 255 ? 255 : value;
    }

    /** Focuses (and meters) on the point x, y of a preview view of width by height, where the camera has focus areas. */
    public static void focusAt(float x, float y, int width, int height) {
        Camera cam = camera;
        if (cam == null || width <= 0 || height <= 0) return;
        Camera.CameraInfo info = cameraInfo();
        boolean front = info != null && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera area coordinates run from -1000 to 1000 over the sensor, before the display rotation.
        Matrix toView = new Matrix();
        toView.setScale(front ? -1 : 1, 1);
        toView.postRotate(info == null ? 90 : info.orientation);
        toView.postScale(width / 2000f, height / 2000f);
        toView.postTranslate(width / 2f, height / 2f);
        Matrix toCamera = new Matrix();
        toView.invert(toCamera);
        RectF touch = new RectF(x - width / 10f, y - height / 10f, x + width / 10f, y + height / 10f);
        toCamera.mapRect(touch);
        Rect area = new Rect(Math.max(-1000, Math.round(touch.left)), Math.max(-1000, Math.round(touch.top)),
                Math.min(1000, Math.round(touch.right)), Math.min(1000, Math.round(touch.bottom)));
        if (area.isEmpty()) return;
        List<Camera.Area> areas = Collections.singletonList(new Camera.Area(area, 1000));
        if (parameters.getMaxNumFocusAreas() > 0) parameters.setFocusAreas(areas);
        if (parameters.getMaxNumMeteringAreas() > 0) parameters.setMeteringAreas(areas);
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        apply();
        try {
            cam.autoFocus(null);
        } catch (RuntimeException e) {
            Log.e(TAG, "autoFocus", e);
        }
    }

    /** Hands the working parameters to the open camera; a camera refusing them keeps its own. */
    private static void apply() {
        if (camera == null) return;
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.e(TAG, "setParameters", e);
            try {
                parameters = camera.getParameters();
            } catch (RuntimeException e2) {
                Log.e(TAG, "getParameters", e2);
            }
        }
    }

    /** Sets the frame callback with two buffers of the preview size. */
    private static void armFrames() {
        if (camera == null) return;
        Camera.Size size = parameters.getPreviewSize();
        if (size != null) {
            lastFrameWidth = size.width;
            lastFrameHeight = size.height;
        }
        camera.setPreviewCallbackWithBuffer(frames);
        if (size != null) {
            int length = size.width * size.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
            camera.addCallbackBuffer(new byte[length]);
            camera.addCallbackBuffer(new byte[length]);
        }
    }

    /** Whether s is nearer than best to width x height: first by aspect ratio, then by area. */
    private static boolean nearer(Camera.Size s, Camera.Size best, int width, int height, float ratio) {
        if (s.width == width && s.height == height) return true;
        if (best.width == width && best.height == height) return false;
        float ds = Math.abs((float) s.width / s.height - ratio);
        float db = Math.abs((float) best.width / best.height - ratio);
        if (Math.abs(ds - db) > 0.01f) return ds < db;
        return Math.abs(s.width * s.height - width * height) < Math.abs(best.width * best.height - width * height);
    }

    private static List<String> list(List<String> values) {
        return values == null ? new ArrayList<String>() : new ArrayList<>(values);
    }

    private static List<Size> sizes(List<Camera.Size> sizes) {
        List<Size> result = new ArrayList<>();
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                result.add(new Size(s.width, s.height));
            }
        }
        return result;
    }
}
