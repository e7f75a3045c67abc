package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaRecorder;
import android.util.Range;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.fragment.camera.Camera2VideoFragment;
import com.ixnono.magicfilter.camera.CameraEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** J9: slow motion records over Camera2 in its own fragment and gives the camera back after. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivitySlowMotionTest extends CameraScreen {

    @Override
    protected void beforeLaunch() {
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES,
                new Range[]{new Range<>(15, 30), new Range<>(120, 120)});
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", back);
    }

    private static MediaRecorder slowMotionRecorder() throws Exception {
        Field field = Camera2VideoFragment.class.getDeclaredField("recorder");
        field.setAccessible(true);
        return (MediaRecorder) field.get(Camera2VideoFragment.getInstance());
    }

    private void pickVideoMode(int position) {
        click(R.id.rl_picture_mode);
        clickRow(view(R.id.rv_mode), position);
    }

    @Test
    public void slowMotionRecordsOverCamera2AndHandsTheCameraBack() throws Exception {
        ((SwitchCompat) view(R.id.sw_camera_mode)).setChecked(true);
        pickVideoMode(1);
        assertEquals(View.VISIBLE, view(R.id.camera2_container).getVisibility());
        assertEquals(View.GONE, view(R.id.glsurfaceview_camera).getVisibility());
        assertTrue(Camera2VideoFragment.getInstance().isResumed());
        Thread.sleep(300);   // Camera2 opens on the fragment's own thread

        click(R.id.rl_take_picture);
        ShadowMediaRecorder recorder = shadowOf(slowMotionRecorder());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(folder.getRoot(), new File(recorder.getOutputPath()).getParentFile());
        assertEquals(120, recorder.getVideoFrameRate());
        assertEquals("1280x720 120fps", ((TextView) view(R.id.tv_reso)).getText().toString());

        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        click(R.id.rl_take_picture);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());

        pickVideoMode(0);
        assertEquals(View.GONE, view(R.id.camera2_container).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.glsurfaceview_camera).getVisibility());
        assertTrue(CameraEngine.d().a > 0);
    }
}
