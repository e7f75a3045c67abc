package com.alnovel.android.smoothcam.fragment.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Range;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.event.Camera2Event;
import com.alnovel.android.smoothcam.view.AutoFitTextureView;
import com.ixnono.magicfilter.camera.CameraEngine;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Slow-motion video over Camera2: while shown it holds the back camera (the Camera1 preview lets
 * it go), previews on its own texture view and records at the camera's highest frame rate into
 * an MP4 of the save folder. When it lets the camera go again it posts Camera2Event, so the
 * camera screen takes its Camera1 preview back. One shared instance.
 */
@SuppressLint("MissingPermission")
public class Camera2VideoFragment extends Fragment {

    private static final String TAG = "Camera2VideoFragment";
    /** Size of the slow-motion recording. */
    public static final String VIDEO_SIZE = "1280x720";

    private static Camera2VideoFragment instance;

    private AutoFitTextureView textureView;
    private CameraDevice cameraDevice;
    private CameraCaptureSession session;
    private MediaRecorder recorder;
    private HandlerThread cameraThread;
    private Handler cameraHandler;
    private Range<Integer> fpsRange;
    private String outputPath;
    private boolean recording;

    public static Camera2VideoFragment newInstance() {
        if (instance == null) {
            instance = new Camera2VideoFragment();
        }
        return instance;
    }

    public static Camera2VideoFragment getInstance() {
        return newInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textureView = new AutoFitTextureView(inflater.getContext());
        textureView.setAspectRatio(9, 16);
        return textureView;
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraThread = new HandlerThread("Camera2Video");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
        // Camera1 lets the camera go, so Camera2 can open it.
        CameraEngine.releaseCamera();
        openCamera();
    }

    @Override
    public void onPause() {
        reset();
        closeCamera();
        cameraThread.quitSafely();
        super.onPause();
        EventBus.getDefault().post(new Camera2Event(0));
    }

    @Override
    public void onDestroyView() {
        textureView = null;
        super.onDestroyView();
    }

    /**
     * Starts recording at rotation (degrees the video is turned for playback); false when no
     * camera is open or the recorder or the session can't be set up.
     */
    public boolean checkState(int rotation) {
        if (cameraDevice == null || recording) {
            return false;
        }
        try {
            outputPath = CameraConstants.createOutputFilePath(2);
            String[] size = VIDEO_SIZE.split("x");
            recorder = new MediaRecorder();
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(outputPath);
            recorder.setVideoEncodingBitRate(20000000);
            recorder.setVideoFrameRate(fpsRange.getUpper());
            recorder.setCaptureRate(fpsRange.getUpper());
            recorder.setVideoSize(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setOrientationHint(rotation);
            recorder.prepare();
            startSession(recorder.getSurface());
            recorder.start();
            recording = true;
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start recording", e);
            releaseRecorder();
            return false;
        }
    }

    /** Stops a recording (its MP4 is finished) and goes back to the preview. */
    public void reset() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop recording", e);
        }
        releaseRecorder();
        if (getContext() != null && outputPath != null) {
            CameraConstants.scanMediaFiles(getContext(), Collections.singletonList(outputPath));
        }
        if (cameraDevice != null) {
            startSession(null);
        }
    }

    /** The frame rate it records at: the top of the camera's fastest range (30 before a camera opened). */
    public int getFrameRate() {
        return fpsRange == null ? 30 : fpsRange.getUpper();
    }

    private void openCamera() {
        CameraManager manager = (CameraManager) requireContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] ids = manager.getCameraIdList();
            if (ids.length == 0) {
                return;
            }
            String id = ids[0];
            for (String cameraId : ids) {
                Integer facing = manager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    id = cameraId;
                    break;
                }
            }
            fpsRange = highestFpsRange(manager.getCameraCharacteristics(id));
            manager.openCamera(id, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    cameraDevice = camera;
                    startSession(null);
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    camera.close();
                    cameraDevice = null;
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    Log.e(TAG, "camera error " + error);
                    camera.close();
                    cameraDevice = null;
                }
            }, cameraHandler);
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(TAG, "open camera", e);
        }
    }

    /** The camera's frame rate range with the highest top (30 fps where it lists none). */
    private static Range<Integer> highestFpsRange(CameraCharacteristics characteristics) {
        Range<Integer> best = new Range<>(30, 30);
        Range<Integer>[] ranges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        if (ranges != null) {
            for (Range<Integer> range : ranges) {
                if (range.getUpper() > best.getUpper()) {
                    best = range;
                }
            }
        }
        return best;
    }

    /** A session previewing on the texture view and, when given, feeding the recorder's surface. */
    private void startSession(final Surface recorderSurface) {
        closeSession();
        try {
            final List<Surface> surfaces = new ArrayList<>();
            SurfaceTexture texture = textureView == null ? null : textureView.getSurfaceTexture();
            if (texture != null) {
                surfaces.add(new Surface(texture));
            }
            if (recorderSurface != null) {
                surfaces.add(recorderSurface);
            }
            if (surfaces.isEmpty()) {
                return;
            }
            final CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(
                    recorderSurface == null ? CameraDevice.TEMPLATE_PREVIEW : CameraDevice.TEMPLATE_RECORD);
            for (Surface surface : surfaces) {
                builder.addTarget(surface);
            }
            builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
            cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession captureSession) {
                    session = captureSession;
                    try {
                        session.setRepeatingRequest(builder.build(), null, cameraHandler);
                    } catch (CameraAccessException | RuntimeException e) {
                        Log.e(TAG, "repeating request", e);
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession captureSession) {
                    Log.e(TAG, "session configuration failed");
                }
            }, cameraHandler);
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(TAG, "start session", e);
        }
    }

    private void closeSession() {
        if (session != null) {
            session.close();
            session = null;
        }
    }

    private void closeCamera() {
        closeSession();
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }
}
