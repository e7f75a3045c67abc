package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.fragment.device.GimbalSettingFragment;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.ixnono.magicfilter.camera.CameraEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** J5, J18 and J19: the camera screen with the gimbal stand-in connected. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityGimbalTest extends GimbalShooting {

    /** The gimbal's buttons held until condition holds, then let go. */
    private void press(int buttons, java.util.function.BooleanSupplier condition) {
        link.gimbal.buttons = buttons;
        waitFor(condition);
        release();
    }

    /**
     * The gimbal's buttons in one status push at a time (the app acts on a held bit at each push,
     * so a toggle held for two would toggle back), until condition holds.
     */
    private void tap(int buttons, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            int acks = link.sent(19).size();
            link.gimbal.buttons = buttons;
            // the app acks a push after posting it, on the link's thread: the main looper waits
            while (link.sent(19).size() == acks && System.currentTimeMillis() < end) {
                Thread.yield();
            }
            release();
        }
    }

    private void release() {
        link.gimbal.buttons = 0;
        nextPushes();
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
    }

    /** Waits until the app has taken two more status pushes. */
    private void nextPushes() {
        int pushes = link.sent(19).size();
        waitFor(() -> link.sent(19).size() >= pushes + 2);
    }

    /** The follow state icon after the next pushes. */
    private int followIcon() {
        nextPushes();
        return drawableRes(view(R.id.iv_flash2));
    }

    private void gimbalDialog(int button) {
        GimbalSettingFragment dialog = new GimbalSettingFragment();
        Bundle args = new Bundle();
        args.putInt("angle", 90);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "gimbal");
        idle();
        dialog.getDialog().findViewById(button).performClick();
        idle();
    }

    /** The values the app wrote to user param of the main controller, in order. */
    private List<Integer> written(int param) {
        List<Integer> values = new ArrayList<>();
        for (CommProtocol.cmdFrame frame : link.sent(17)) {
            if (frame.destination == 1 && frame.data[0] == 0 && frame.data[1] == param) {
                values.add((int) frame.data[2]);
            }
        }
        return values;
    }

    @Test
    public void iconsFollowThePushesAndTheButtonsDriveTheCamera() {
        assertEquals(View.VISIBLE, view(R.id.battery_status).getVisibility());
        link.gimbal.battery = 45;
        waitFor(() -> drawableRes(view(R.id.iv_battery2)) == R.drawable.icon_yuntai_battery_40);
        link.gimbal.charging = true;
        waitFor(() -> drawableRes(view(R.id.iv_battery2)) == R.drawable.icon_yuntai_battery_charging);
        waitFor(() -> drawableRes(view(R.id.iv_flash2)) == R.drawable.icon_state_quangensui);

        frame();
        // each photo frees the shutter for the next: three taps, then the gimbal's shutter
        for (int i = 0; i < 3; i++) {
            click(R.id.rl_take_picture);
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        }
        tap(1, () -> saved(".jpg").length == 4);
        params("zoom-supported", "true", "max-zoom", "30", "zoom", "0");
        press(1 << 2, () -> cameraParams().getZoom() >= 3);
        int zoom = cameraParams().getZoom();
        press(1 << 3, () -> cameraParams().getZoom() < zoom);
        tap(1 << 5, () -> ((SwitchCompat) view(R.id.sw_camera_mode)).isChecked());
        tap(1 << 4, () -> CameraEngine.b == 1);
    }

    @Test
    public void zoomWheelZoomsTheCamera() {
        params("zoom-supported", "true", "max-zoom", "99", "zoom", "0");
        link.gimbal.wheelTurning = true;
        link.gimbal.wheel = 0;
        nextPushes();
        link.gimbal.wheel = 40;
        waitFor(() -> cameraParams().getZoom() >= 30);
    }

    @Test
    public void followModesAndPresetsWriteTheirParams() {
        click(R.id.ll_gimbal_setting);
        clickRow(view(R.id.rv_gimbal), 2);
        assertEquals(1, (int) written(1).get(0));
        assertEquals(R.drawable.icon_state_bangensui, followIcon());
        clickRow(view(R.id.rv_gimbal), 3);
        assertEquals(List.of(1, 1, 0), written(1));
        assertEquals(R.drawable.icon_state_sunding, followIcon());
        clickRow(view(R.id.rv_gimbal), 1);
        assertEquals(List.of(1, 1, 0, 2), written(1));
        assertEquals(R.drawable.icon_state_quangensui, followIcon());

        clickRow(view(R.id.rv_gimbal), 0);
        clickRow(view(R.id.rv_gimbal_item), 1);
        for (int param : new int[]{2, 3, 6, 7}) {
            assertEquals(List.of(-1), written(param));
        }
        clickRow(view(R.id.rv_gimbal_item), 0);
        assertEquals(List.of(-1, 0x4D), written(7));
    }

    @Test
    public void manualTrimStepsParamFourWithinItsRange() {
        sideways(0);
        gimbalDialog(R.id.bt_manual_adjust);
        View right = view(R.id.iv_right);
        for (int i = 0; i < 127; i++) {
            right.performClick();
        }
        List<Integer> values = written(4);
        assertEquals(127, values.size());
        assertEquals(1, (int) values.get(0));
        assertEquals(125, (int) values.get(124));
        assertEquals(125, (int) values.get(126));
        view(R.id.iv_left).performClick();
        assertTrue(((TextView) view(R.id.tv_degree)).getText().toString().endsWith("\u00b0"));
    }

    @Test
    public void autoTrimWritesThePhonesTilt() {
        sideways(-0.3f);
        gimbalDialog(R.id.bt_auto_adjust);
        assertEquals("1.8", ((TextView) view(R.id.tv_current)).getText().toString());
        view(R.id.bt_confirm).performClick();
        assertEquals(List.of(-18), written(4));
    }
}
