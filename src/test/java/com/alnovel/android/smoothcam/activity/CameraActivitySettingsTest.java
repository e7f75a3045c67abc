package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.event.SettingCameraEvent;
import com.alnovel.android.smoothcam.event.SettingEvent;
import com.alnovel.android.smoothcam.fragment.camera.CameraSettingFragment;
import com.alnovel.android.smoothcam.fragment.device.GimbalSettingFragment;
import com.alnovel.android.smoothcam.view.CarouselPicker;
import com.alnovel.android.smoothcam.view.GriddingView;
import com.ixnono.magicfilter.camera.CameraEngine;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** J17 and J40: the settings panel of the camera screen and the two setting dialogs. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivitySettingsTest extends CameraScreen {

    private final List<SettingCameraEvent> cameraEvents = new ArrayList<>();

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /** Opens the camera panel, then the setting of main-menu row, and picks its row position. */
    private void choose(int menuRow, int position) {
        click(R.id.ll_camera_setting);
        clickRow(view(R.id.rv_camera), menuRow);
        clickRow(view(R.id.rv_camera_item), position);
        click(R.id.rl_album_preview);   // any click first closes the panel
    }

    private boolean gridShown() {
        ViewGroup preview = view(R.id.container);
        for (int i = 0; i < preview.getChildCount(); i++) {
            if (preview.getChildAt(i) instanceof GriddingView) return true;
        }
        return false;
    }

    @Test
    public void eachChoiceOfThePanelReachesTheCameraAndItsPref() {
        params("video-size-values", "1920x1080,1280x720", "flash-mode-values", "off,auto,on,torch",
                "scene-mode-values", "auto,hdr", "whitebalance-values", "auto,daylight,cloudy-daylight");
        choose(1, 1);
        waitFor(() -> "daylight".equals(cameraParams().getWhiteBalance()));

        choose(2, 1);
        assertEquals(1, prefs().getInt("gridding_status", 0));
        assertTrue(gridShown());

        choose(3, 1);
        assertEquals("1280x720", prefs().getString("back_video_size", null));

        choose(4, 2);
        assertEquals("on", cameraParams().getFlashMode());
        assertEquals(R.drawable.openflashlamp, drawableRes(view(R.id.iv_flash)));

        click(R.id.ll_camera_setting);
        clickRow(view(R.id.rv_camera), 5);
        assertEquals("hdr", prefs().getString("scene_mode", null));
        assertEquals("hdr", cameraParams().getSceneMode());
    }

    @Test
    public void beautySwitchesTheFilterAndItsLevelsStepTheExposure() {
        params("max-exposure-compensation", "12", "min-exposure-compensation", "-12");
        click(R.id.ll_camera_setting);
        clickRow(view(R.id.rv_camera), 0);
        RecyclerView levels = view(R.id.rv_camera_item);
        row(levels, 0).findViewById(R.id.sw_setting).performClick();
        assertEquals("on", prefs().getString("face_beauty", null));
        // level rows 1 (normal), 2 (brighten), 3 (darken): exposure -6, 0, +6 steps
        clickRow(levels, 3);
        assertEquals(6, cameraParams().getExposureCompensation());
        clickRow(levels, 1);
        assertEquals(-6, cameraParams().getExposureCompensation());
        row(levels, 0).findViewById(R.id.sw_setting).performClick();
        assertEquals("off", prefs().getString("face_beauty", null));
        assertEquals(0, cameraParams().getExposureCompensation());
    }

    @Test
    public void manualModeSetsExposureEffectSceneAntibandingAndWhiteBalance() {
        params("max-exposure-compensation", "2", "min-exposure-compensation", "-2",
                "effect-values", "none,mono,sepia", "scene-mode-values", "auto,night",
                "antibanding-values", "auto,50hz,60hz", "whitebalance-values", "auto,daylight");
        EventBus.getDefault().post(new SettingEvent(0, 3));
        idle();
        pick(R.id.rv_manual_AE, 4);
        pick(R.id.rv_manual_CE, 2);
        pick(R.id.rv_manual_SM, 1);
        pick(R.id.rv_manual_AB, 1);
        pick(R.id.rv_manual_WB, 1);
        assertEquals(2, cameraParams().getExposureCompensation());
        assertEquals("sepia", cameraParams().getColorEffect());
        assertEquals("night", cameraParams().getSceneMode());
        assertEquals("50hz", cameraParams().getAntibanding());
        assertEquals("daylight", cameraParams().getWhiteBalance());
    }

    private void pick(int picker, int item) {
        ((CarouselPicker) activity.findViewById(picker)).setCurrentItem(item);
        idle();
    }

    @Subscribe
    public void onCameraSetting(SettingCameraEvent event) {
        cameraEvents.add(event);
    }

    private void show(DialogFragment dialog) {
        Bundle args = new Bundle();
        args.putInt("angle", 90);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "setting");
        idle();
    }

    @Test
    public void gimbalDialogPostsItsActionsAndTheScreenAnswersThem() {
        GimbalSettingFragment dialog = new GimbalSettingFragment();
        show(dialog);
        dialog.getDialog().findViewById(R.id.bt_calibration).performClick();
        idle();
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
        assertEquals(activity.getString(R.string.device_not_connect), ((TextView) view(R.id.tv_toast)).getText().toString());

        dialog = new GimbalSettingFragment();
        show(dialog);
        dialog.getDialog().findViewById(R.id.bt_manual_adjust).performClick();
        idle();
        assertEquals(activity.getString(R.string.device_orientation_tip), ((TextView) view(R.id.tv_toast)).getText().toString());
    }

    @Test
    public void cameraDialogPostsItsChoicesAndSetsFlashAndHdr() {
        params("flash-mode-values", "off,auto,on,torch");
        EventBus.getDefault().register(this);
        try {
            CameraSettingFragment dialog = new CameraSettingFragment();
            show(dialog);
            dialog.getDialog().findViewById(R.id.bt_flash_on).performClick();
            dialog.getDialog().findViewById(R.id.bt_hdr_on).performClick();
            dialog.getDialog().findViewById(R.id.bt_delay_4s).performClick();
            idle();
            assertEquals(activity.getString(R.string.flash_on), prefs().getString("flash_mode", null));
            assertEquals("on", CameraEngine.n().getFlashMode());
            assertEquals("hdr", prefs().getString("scene_mode", null));
            assertEquals(2, cameraEvents.size());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
