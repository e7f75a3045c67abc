package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.MyItem;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.ixnono.magicfilter.camera.CameraEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J21: camera settings (SettingNew → SettingCamera → Resolution / SettingPano, reset). */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        CameraEngine.b(true);
    }

    /** Opens camera id (0 back, 1 front) in CameraEngine with the given video sizes. */
    private static void openCamera(int id, String videoSizes) {
        CameraEngine.releaseCamera();
        CameraEngine.b = id;
        CameraEngine.n().set("video-size-values", videoSizes);
    }

    private static <T extends Activity> T start(Class<T> type, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void assertFinishReturnsToCamera(Activity screen) {
        screen.findViewById(R.id.tv_finish).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** The row at position shows the check mark, the others don't. */
    private static void assertChecked(ResolutionActivity screen, int position) {
        ListView list = screen.findViewById(R.id.lv_reso);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            assertEquals(i == position ? View.VISIBLE : View.INVISIBLE,
                    row.findViewById(R.id.iv_select).getVisibility());
        }
    }

    /** The camera screen's resolution list (its settings list of type 3) marks only the row named. */
    private static void assertCameraListMarks(Context context, String name) {
        for (MyItem item : CameraConstants.getCameraSettingItems(context, 3, 0, false)) {
            assertEquals(item.getName(), item.getName().equals(name), item.isSelected());
        }
    }

    private ResolutionActivity pickSize(SettingCameraActivity settings, int position) {
        settings.findViewById(R.id.ll_vid_reso).performClick();
        ResolutionActivity screen = start(ResolutionActivity.class, settings);
        shadowOf((ListView) screen.findViewById(R.id.lv_reso)).performItemClick(position);
        assertEquals(1, shadowOf(screen).getResultCode());
        return screen;
    }

    @Test
    public void sizePickedForEachCameraIsSavedAndReadBackThenReset() {
        SettingNewActivity menu = Robolectric.buildActivity(SettingNewActivity.class).setup().get();
        menu.findViewById(R.id.ll_camera).performClick();
        SettingCameraActivity settings = start(SettingCameraActivity.class, menu);

        openCamera(0, "3840x2160,1920x1080,1280x720");
        ResolutionActivity screen = pickSize(settings, 2);
        assertEquals("1280x720", prefs.getString("back_video_size", null));
        ListView list = screen.findViewById(R.id.lv_reso);
        TextView label = list.getAdapter().getView(2, null, list).findViewById(R.id.tv_reso);
        assertEquals("1280x720 30fps", label.getText().toString());
        assertCameraListMarks(screen, "1280x720 30fps");
        assertFinishReturnsToCamera(screen);

        openCamera(1, "1920x1080,1280x720,640x480");
        screen = pickSize(settings, 2);
        assertEquals("640x480", prefs.getString("front_video_size", null));
        assertEquals("1280x720", prefs.getString("back_video_size", null));
        assertCameraListMarks(screen, "640x480 30fps");
        // Reopened, the screen marks the size saved for the front camera.
        settings.findViewById(R.id.ll_vid_reso).performClick();
        assertChecked(start(ResolutionActivity.class, settings), 2);

        settings.findViewById(R.id.ll_camera_reset).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("1280x720", prefs.getString("front_video_size", null));
        assertEquals("1920x1080", prefs.getString("back_video_size", null));
        assertEquals("1280x720", prefs.getString("pano_picture_size", null));
        assertTrue(!dialog.isShowing());
        assertCameraListMarks(settings, "1280x720 30fps");
        assertFinishReturnsToCamera(settings);
    }

    @Test
    public void unsavedSizeMarksFullHdAndUnknownSizeMarksFirstRow() {
        openCamera(0, "3840x2160,1920x1080,1280x720");
        assertChecked(Robolectric.buildActivity(ResolutionActivity.class).setup().get(), 1);
        prefs.edit().putString("back_video_size", "1600x1200").commit();
        assertChecked(Robolectric.buildActivity(ResolutionActivity.class).setup().get(), 0);
    }

    @Test
    public void panoSizeIsSavedMarkedOnReopenAndClosesTheScreen() {
        SettingCameraActivity settings = Robolectric.buildActivity(SettingCameraActivity.class).setup().get();
        settings.findViewById(R.id.ll_pano_quality).performClick();
        SettingPanoActivity pano = start(SettingPanoActivity.class, settings);
        assertEquals(View.VISIBLE, pano.findViewById(R.id.iv_middle).getVisibility());
        pano.findViewById(R.id.ll_pano_low).performClick();
        assertEquals("800x480", prefs.getString("pano_picture_size", null));
        assertTrue(pano.isFinishing());

        pano = Robolectric.buildActivity(SettingPanoActivity.class).setup().get();
        assertEquals(View.VISIBLE, pano.findViewById(R.id.iv_low).getVisibility());
        assertEquals(View.INVISIBLE, pano.findViewById(R.id.iv_middle).getVisibility());
        assertFinishReturnsToCamera(pano);
    }

    @Test
    public void gimbalAndGeneralSettingsNeedAConnection() {
        SettingNewActivity menu = Robolectric.buildActivity(SettingNewActivity.class).setup().get();
        menu.findViewById(R.id.ll_gimbal_handler).performClick();
        menu.findViewById(R.id.ll_general).performClick();
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
        assertEquals(menu.getString(R.string.device_not_connect), ShadowToast.getTextOfLatestToast());
        menu.findViewById(R.id.rl_back).performClick();
        assertTrue(menu.isFinishing());
    }
}
