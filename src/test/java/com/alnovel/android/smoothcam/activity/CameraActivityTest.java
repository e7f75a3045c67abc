package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.config.VideoManager;
import com.alnovel.android.smoothcam.event.BeautyEvent;
import com.alnovel.android.smoothcam.util.StringUtil;
import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.widget.MagicCameraView;
import com.jaygoo.widget.RangeSeekBar;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** J7, J8, J10 and J16: photos, videos, time-lapse and the camera controls of the camera screen. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest extends CameraScreen {

    private static final String SAVED_NAME = "\\d{8}_\\d{6}_[0-9A-F]{7}\\.";

    private void videoMode() {
        ((SwitchCompat) view(R.id.sw_camera_mode)).setChecked(true);
        idle();
    }

    /** Opens the mode panel and picks item position of the mode list (photo or video modes). */
    private void pickMode(int position) {
        click(R.id.rl_picture_mode);
        clickRow(view(R.id.rv_mode), position);
    }

    /** Feeds preview frames for about ms milliseconds. */
    private static void frames(long ms) {
        for (long end = SystemClock.uptimeMillis() + ms; SystemClock.uptimeMillis() < end; ) {
            frame();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The shutter again, once its 1.5 s pause after the last press is over. */
    private void shutterAgain() {
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        click(R.id.rl_take_picture);
    }

    private static MediaRecorder videoRecorder() throws Exception {
        Field field = VideoManager.class.getDeclaredField("recorder");
        field.setAccessible(true);
        return (MediaRecorder) field.get(VideoManager.getInstance());
    }

    @Test
    public void shutterTakesAPhotoIntoTheSaveFolder() {
        frame();
        click(R.id.rl_take_picture);
        File[] photos = saved(".jpg");
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName(), photos[0].getName().matches(SAVED_NAME + "jpg"));
        assertTrue(photos[0].length() > 0);
    }

    @Test
    public void selfTimerCountsDownThenTakesThePhoto() {
        frame();
        click(R.id.rl_picture_mode);
        clickRow(view(R.id.rv_mode_item), 1);
        long start = System.currentTimeMillis();
        click(R.id.rl_take_picture);
        assertEquals(0, saved(".jpg").length);
        waitFor(() -> saved(".jpg").length == 1);
        assertTrue(System.currentTimeMillis() - start >= 1900);
    }

    @Test
    public void videoRecordsAtTheChosenSizeAndTheBarShowsTimeAndSpace() throws Exception {
        params("video-size-values", "1920x1080,1280x720");
        android.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("back_video_size", "1280x720").commit();
        videoMode();
        click(R.id.rl_take_picture);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        ShadowMediaRecorder recorder = shadowOf(videoRecorder());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(1280, recorder.getVideoWidth());
        assertEquals(720, recorder.getVideoHeight());
        File output = new File(recorder.getOutputPath());
        assertEquals(folder.getRoot(), output.getParentFile());
        assertTrue(output.getName().matches(SAVED_NAME + "mp4"));
        assertEquals(View.VISIBLE, view(R.id.rl_shot).getVisibility());
        assertEquals("720x1280 30fps", ((TextView) view(R.id.tv_reso)).getText().toString());
        TextView time = view(R.id.tv_shot_time);
        waitFor(() -> time.getText().toString().equals(StringUtil.formatTime(1)));
        assertTrue(((TextView) view(R.id.tv_mem_available)).getText().toString().endsWith("GB"));
        // no leaving the screen while recording
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.recording_tip), ((TextView) view(R.id.tv_toast)).getText().toString());

        shutterAgain();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
    }

    @Test
    public void beautyVideoLeavesAnMp4AsLongAsTheRecording() {
        EventBus.getDefault().post(new BeautyEvent(1, 1));
        videoMode();
        long start = SystemClock.uptimeMillis();
        click(R.id.rl_take_picture);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        frames(1000);
        shutterAgain();
        long recorded = SystemClock.uptimeMillis() - start;
        assertEquals(R.drawable.video_camerakey, drawableRes(view(R.id.iv_take_picture)));
        File[] videos = saved(".mp4");
        assertEquals(1, videos.length);
        assertEquals(recorded / 1000.0, VideoMedia.duration(videos[0]), 0.1);
    }

    @Test
    public void timeLapseRecordsThroughItsSettingsAndStopsOnTheShutter() {
        videoMode();
        pickMode(2);
        View tip = view(R.id.rl_container).findViewById(R.id.tv_confirm);
        tip.performClick();
        idle();
        assertEquals(View.VISIBLE, view(R.id.rl_shot).getVisibility());
        frames(1500);
        shutterAgain();
        assertEquals(View.INVISIBLE, view(R.id.rl_shot).getVisibility());
        File[] videos = saved(".mp4");
        assertEquals(1, videos.length);
        assertTrue(videos[0].length() > 0);
    }

    @Test
    public void panoramaWithoutTheGimbalStopsAndFreesTheExposure() {
        params("auto-exposure-lock-supported", "true", "auto-whitebalance-lock-supported", "true");
        pickMode(1);
        click(R.id.rl_take_picture);   // closes the mode panel, showing the panorama tip
        click(R.id.rl_take_picture);
        assertEquals(activity.getString(R.string.device_not_connect), ((TextView) view(R.id.tv_toast)).getText().toString());
        assertFalse(cameraParams().getAutoExposureLock());
        assertFalse(cameraParams().getAutoWhiteBalanceLock());
        assertEquals(0, saved(".jpg").length);
    }

    @Test
    public void switchButtonOpensTheFrontCamera() {
        click(R.id.rl_camera_switch);
        assertEquals(1, CameraEngine.b);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // refused while the shutter pauses after a switch
        click(R.id.rl_camera_switch);
        assertEquals(1, CameraEngine.b);
        // the back camera opens again with its own stored picture size
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("back_picture_size", "1600x1200").commit();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        click(R.id.rl_camera_switch);
        assertEquals(0, CameraEngine.b);
        assertEquals(1600, cameraParams().getPictureSize().width);
        assertEquals(1200, cameraParams().getPictureSize().height);
    }

    @Test
    public void zoomBarSetsTheZoom() {
        params("zoom-supported", "true", "max-zoom", "30", "zoom", "0");
        RangeSeekBar bar = view(R.id.sb_zoom);
        bar.setRange(0, 30);
        bar.setValue(12, 30);
        assertEquals(12, cameraParams().getZoom());
    }

    @Test
    public void tapFocusesThereAndDraggingTheArmSetsTheExposure() {
        params("max-num-focus-areas", "1", "max-num-metering-areas", "1", "focus-mode-values", "auto,continuous-picture",
                "max-exposure-compensation", "12", "min-exposure-compensation", "-12", "exposure-compensation-step", "0.5");
        MagicCameraView preview = view(R.id.glsurfaceview_camera);
        preview.layout(0, 0, 1080, 1920);
        touch(preview, 540, 480, 540, 480);
        assertTrue(shadowOf(CameraEngine.a(" test")).hasRequestedAutoFocus());
        assertNotEquals(null, cameraParams().get("focus-areas"));
        assertEquals(0, cameraParams().getExposureCompensation());
        touch(preview, 540, 960, 540, 660);
        assertNotEquals(0, cameraParams().getExposureCompensation());
    }

    /** A touch from x1, y1 to x2, y2 (a tap where they are the same). */
    private static void touch(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        if (x1 != x2 || y1 != y2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
        idle();
    }
}
