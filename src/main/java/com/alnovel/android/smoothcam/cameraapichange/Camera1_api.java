/*
 * Camera1 backend of the camera abstraction: it opens the legacy camera through CameraEngine,
 * wraps the preview view in a MagicEngine filter pipeline, and forwards each SeparationAPI call to
 * CameraEngine, CameraManager, VideoManager, the engine or the shared Camera2VideoFragment. The
 * constructor also probes the camera once for full-HD support and records it in a static flag.
 * Recording keeps state between calls: recordMode from the last startRecording decides whether
 * stopRecording goes to VideoManager or to the filter engine, so a stop must follow the start it
 * matches. Panorama capture brackets its shots with startPanorama and finishPanorama, which lock
 * and unlock exposure and white balance.
 */
package com.alnovel.android.smoothcam.cameraapichange;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;

import com.alnovel.android.smoothcam.adapter.MoveTimeLapseAddAdapter;
import com.alnovel.android.smoothcam.bean.MoveTimeLapseInfo;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.config.CameraManager;
import com.alnovel.android.smoothcam.config.VideoManager;
import com.alnovel.android.smoothcam.fragment.camera.Camera2VideoFragment;
import com.ixnono.magicfilter.MagicEngine;
import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.event.FocusEvent;
import com.ixnono.magicfilter.utils.Size;
import com.ixnono.magicfilter.widget.MagicCameraView;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("NewApi")
public class Camera1_api extends SeparationAPI {
    private MagicEngine engine;
    private int recordMode;
    private Context context;
    /**
     * Static and only ever set to true here, so once any instance finds full HD the flag stays
     * true for the process.
     */
    private static boolean fullHdSupported;
    private Camera camera;
    private MagicCameraView cameraView;
    /**
     * Never reassigned in this class, so the recording route depends only on recordMode.
     */
    private boolean useVideoManager = true;

    public Camera1_api(Context context, MagicCameraView cameraView) {
        this.context = context;
        this.cameraView = cameraView;
        this.camera = CameraEngine.a(" CameraActivity onCreate");
        this.engine = new MagicEngine.Builder().a(cameraView);
        checkFullHdSupport();
    }

    /**
     * True if any size is at least 1920 wide; a null or empty list gives false.
     */
    private boolean hasFullHdSize(List<Camera.Size> list) {
        if (list != null && list.size() > 0) {
            for (Camera.Size cs : list) {
                if (cs.width >= 1920) return true;
            }
        }
        return false;
    }

    public static boolean isFullHdSupported() {
        return fullHdSupported;
    }

    private void checkFullHdSupport() {
        Camera.Parameters cp = camera.getParameters();
        List<Camera.Size> listPreview = cp.getSupportedPreviewSizes();
        List<Camera.Size> listVideo = cp.getSupportedVideoSizes();
        // Both the preview and the video list need a full-HD size; e.g. a 1920x1080 preview with
        // video topping out at 1280x720 leaves the flag unchanged.
        if (this.hasFullHdSize(listPreview) && this.hasFullHdSize(listVideo)) {
            fullHdSupported = true;
        }
    }

    @Override
    public int setupFrontCamera(SharedPreferences mPrefs) {
        Camera mCamera = CameraEngine.a(" CameraActivity settingFrontCamera");
        CameraManager.setFrontParameters(context, mPrefs);
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Display orientation is set straight to the sensor orientation from the camera info, and
        // that same value is returned as the rotation offset.
        Camera.getCameraInfo(CameraEngine.b, info);
        int cameraRotationOffset = info.orientation;
        mCamera.setDisplayOrientation(cameraRotationOffset);

        return cameraRotationOffset;
    }

    @Override
    public void resumePreview() {
        this.cameraView.c();
    }

    @Override
    public void setExposure(int exposure) {
        CameraEngine.a(exposure);
    }

    @Override
    public void switchCamera() {
        CameraEngine.switchCamera();
    }

    /**
     * Takes a picture into a new file of mediaType (1 the save folder, 5 the panorama steps, see
     * CameraConstants.createOutputFilePath), turned upright for the screen: the back camera's
     * sensor orientation less the screen's turn, the front camera's (cameraOrientation) plus it.
     */
    @Override
    public void capture(int cameraOrientation, int screenRotation, int mediaType) {
        String path = CameraConstants.createOutputFilePath(mediaType);
        // No output path means no picture is taken and nothing else is touched.
        if (path == null) return;
        Camera.CameraInfo info = CameraEngine.cameraInfo();
        // E.g. a back sensor at 90 with the screen at 90 gives 0; missing camera info falls back
        // to 90; a front camera at 270 plus a screen at 90 gives 360, passed on without wrapping.
        int rotation = CameraEngine.x() ? cameraOrientation + screenRotation
                : (info == null ? 90 : info.orientation) - screenRotation;
        CameraEngine.takePicture(new File(path), rotation);
    }

    /**
     * Holds exposure and white balance for all the steps, so the photos stitch evenly, and posts
     * FocusEvent 1 (take the first step).
     */
    @Override
    public void startPanorama() {
        lockExposure(true);
        EventBus.getDefault().post(new FocusEvent(1));
    }

    @Override
    public void finishPanorama() {
        lockExposure(false);
    }

    private void lockExposure(boolean lock) {
        Camera.Parameters params = CameraEngine.n();
        // Without parameters nothing is changed, and a lock the hardware lacks is simply not set.
        if (params == null) return;
        if (params.isAutoExposureLockSupported()) params.setAutoExposureLock(lock);
        if (params.isAutoWhiteBalanceLockSupported()) params.setAutoWhiteBalanceLock(lock);
        // A rejected setParameters is logged, not thrown, so the panorama still runs, just
        // unlocked.
        try {
            CameraEngine.a(" Camera1_api lockExposure").setParameters(params);
        } catch (RuntimeException e) {
            Log.i("error", "lockExposure: " + e);
        }
    }

    @Override
    public void setPictureSize(int width, int height) {
        Camera.Parameters params = CameraEngine.n();
        Log.i("setParameters","setParameters: "+width +":"+height);
        params.setPictureSize(width, height);
        // If the camera rejects the size, the failure is only logged and the caller is not told.
        try {
            Camera camera = CameraEngine.a(" CameraActivity getPanoMovingState");
            camera.setParameters(params);
        } catch (RuntimeException e) {
            Log.i("error","setParameters: "+e.toString());
        }
    }

    @Override
    public void startRecording(int videoWidth,int videoHeight,int mode) {
        String path = CameraConstants.createOutputFilePath(mode);
        // Returning here leaves recordMode from the earlier start, so a later stopRecording routes
        // as before.
        if (path == null) return;
        // Any value other than 0 makes stopRecording stop through the filter engine.
        recordMode = -1;
        engine.a(videoWidth, videoHeight, new File(path));
    }

    @Override
    public void startRecording(int videoWidth,int videoHeight,int rotation,int mode,float speed,int orientation) {
        recordMode = mode;
        // mode 0 records through VideoManager, other modes through the filter engine
        if (useVideoManager && (recordMode == 0)) {
            VideoManager.getInstance().startRecording(videoWidth,videoHeight,orientation);
        } else {
            engine.a(videoWidth, videoHeight, rotation,mode,speed);
        }
    }

    @Override
    public void setupBackCamera(int cameraRotationOffset,SharedPreferences mPrefs) {
        Camera mCamera = CameraEngine.a(" CameraActivity settingBackCamera");
        CameraEngine.b(0);
        CameraEngine.b(cameraRotationOffset);
        CameraManager.setBackParameters(context, mPrefs);
        // The back preview is shown at 270 degrees, except on one model matched by Build.MODEL,
        // which gets 90.
        mCamera.setDisplayOrientation(270);
        if (Build.MODEL.equalsIgnoreCase("Nexus 5X")) {
            mCamera.setDisplayOrientation(90);
        }
    }

    @Override
    public void setPreviewLayoutParams(ViewGroup.LayoutParams params){
        cameraView.setLayoutParams(params);
    }

    @Override
    public void addLocation(MoveTimeLapseAddAdapter mAdapter, List<MoveTimeLapseInfo> cps){
        // The adapter is passed both as receiver and as argument, together with the point list and
        // ACTION_ADD.
        mAdapter.capturePreviewFrame(cps, mAdapter, MoveTimeLapseAddAdapter.ACTION_ADD);
    }

    @Override
    public void setPreviewSize(Size size,boolean flag){
        // A RuntimeException from the engine is printed and swallowed, so callers never see a
        // failed size change.
        try {
            CameraEngine.j().a(size, flag);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVideoPath(String path){
        CameraManager.applySceneMode(path);
    }

    @Override
    public void zoom(boolean zoomIn){
        CameraEngine.a(zoomIn);
    }

    @Override
    public Size getPreviewSize(){
        return CameraManager.choosePreviewSize();
    }

    @Override
    public void setFilterType(int i){
        engine.a(i);
    }

    @Override
    public void setWhiteBalance(String balance){
        CameraManager.applyWhiteBalance(balance);
    }

    @Override
    public void releaseCamera(boolean exit){
        CameraEngine.b(exit);
    }

    @Override
    public void setPreviewVisibility(int visibility){
        cameraView.setVisibility(visibility);
    }

    @Override
    public boolean isFront(){
        return CameraEngine.b != 0;
    }

    @Override
    public void pauseView(){
        cameraView.h();
    }

    @Override
    public void setZoom(int zoom){
        CameraEngine.c(zoom);
    }

    /**
     * Routes by recordMode from the last startRecording call (0 before any); the three-argument
     * startRecording always routes the stop to the filter engine.
     */
    @Override
    public void stopRecording(){
        if (useVideoManager && (recordMode == 0)) {
            VideoManager.getInstance().stopRecording();
        } else {
            engine.b();
        }
    }

    /**
     * Starts (true if it did) and stops slow motion in the shared Camera2VideoFragment.
     */
    @Override
    public boolean startSlowMotion(int rotation){
        return Camera2VideoFragment.getInstance().checkState(rotation);
    }

    @Override
    public void stopSlowMotion(){
        Camera2VideoFragment.getInstance().reset();
    }

    @Override
    public void releaseEngine(){
        engine.c();
    }
}
