package com.alnovel.android.smoothcam.activity;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.function.publictool.TimeDelayed;
import com.alnovel.android.smoothcam.gimbal.GimbalLink;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The camera screen under test: a back (90°) and a front (270°) camera, the save folder in a
 * temporary folder, DeviceManageService created as MainActivity does before the camera opens,
 * and CameraActivity resumed.
 */
public abstract class CameraScreen {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected ActivityController<CameraActivity> controller;
    protected CameraActivity activity;
    protected ServiceController<DeviceManageService> service;
    private Sensor accelerometer;

    @Before
    public void startCamera() {
        TextureMovieEncoder.a = folder.getRoot().getPath();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        addProfile(CamcorderProfile.QUALITY_480P, 640, 480);
        addProfile(CamcorderProfile.QUALITY_720P, 1280, 720);
        addProfile(CamcorderProfile.QUALITY_1080P, 1920, 1080);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(accelerometer);
        service = Robolectric.buildService(DeviceManageService.class).create();
        beforeLaunch();
        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Runs before the activity starts (a gimbal to connect first, say). */
    protected void beforeLaunch() {
    }

    @After
    public void closeCamera() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // the gimbal move loop runs its last sends, with the service still there as in the app
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        service.destroy();
        // the wheel's zoom timers are static and would tick into the next test's screen
        TimeDelayed.cancelTimer(3);
        TimeDelayed.cancelTimer(4);
        CameraEngine.b(true);
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    private static void addProfile(int quality, int width, int height) {
        ShadowCamcorderProfile.addProfile(0, quality, ShadowCamcorderProfile.createProfile(30, quality,
                MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 10000000, 30, width, height,
                MediaRecorder.AudioEncoder.AAC, 128000, 48000, 2));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) {
        GimbalLink.waitFor(condition);
    }

    /** The phone held sideways (landscape, 90), its tilt set by y. */
    void sideways(float y) {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{9.8f, y, 0}).build());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    /** Sets camera parameters (key, value, key, value...) on the open camera. */
    static Camera.Parameters params(String... keysAndValues) {
        Camera camera = CameraEngine.a(" test");
        Camera.Parameters params = CameraEngine.n();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.set(keysAndValues[i], keysAndValues[i + 1]);
        }
        camera.setParameters(params);
        return params;
    }

    /** The parameters the open camera holds. */
    static Camera.Parameters cameraParams() {
        return CameraEngine.a(" test").getParameters();
    }

    /** One grey preview frame from the open camera. */
    static void frame() {
        Camera camera = CameraEngine.a(" test");
        CameraEngine.PreviewSize size = CameraEngine.d();
        byte[] nv21 = new byte[size.a * size.b * 3 / 2];
        Arrays.fill(nv21, (byte) 0x80);
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    File[] saved(String extension) {
        File[] files = folder.getRoot().listFiles((dir, name) -> name.endsWith(extension));
        return files == null ? new File[0] : files;
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    /** The row at position of a list of the screen, laying the list out first. */
    static View row(RecyclerView list, int position) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
        idle();
    }

    /** The resource id an image view's drawable was made from. */
    static int drawableRes(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }
}
