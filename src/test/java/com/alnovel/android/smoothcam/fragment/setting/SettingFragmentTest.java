package com.alnovel.android.smoothcam.fragment.setting;

import static com.alnovel.android.smoothcam.gimbal.GimbalLink.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.DeviceListActivity;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.gimbal.GimbalLink;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.view.ViewJoystick;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.List;

/**
 * J6, the factory screen: a device returned by the device list is connected, the joystick sends
 * cmd 12 and the buttons and the acc roll bar send cmd 15.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private GimbalLink link;
    private ServiceController<DeviceManageService> service;
    private AppCompatActivity host;
    private SettingFragment fragment;

    @Before
    public void setUp() {
        link = GimbalLink.install();
        service = Robolectric.buildService(DeviceManageService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        GimbalLink.locationOn();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        host = controller.setup().get();
        fragment = new SettingFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void tearDown() {
        link.close();
        service.destroy();
    }

    private String buttonText() {
        return ((Button) fragment.getView().findViewById(R.id.button_connect_ble)).getText().toString();
    }

    @Test
    public void connectsTheListedDeviceThenJoystickAndButtonsSendTheirFrames() {
        assertEquals(host.getString(R.string.connect_device), buttonText());
        fragment.getView().findViewById(R.id.button_connect_ble).performClick();
        Intent list = shadowOf(host).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), list.getComponent().getClassName());
        // the device list as started: it scans, lists the gimbal, and a tap returns it
        ActivityController<DeviceListActivity> chooser = Robolectric.buildActivity(DeviceListActivity.class, list).setup();
        ListView devices = chooser.get().findViewById(R.id.new_devices);
        link.advertise();
        waitFor(() -> devices.getAdapter().getCount() == 1);
        devices.performItemClick(null, 0, 0);
        assertTrue(chooser.get().isFinishing());
        assertEquals(link.device, Device.getDevice());
        shadowOf(host).receiveResult(list, shadowOf(chooser.get()).getResultCode(), shadowOf(chooser.get()).getResultIntent());
        chooser.pause().stop().destroy();
        waitFor(() -> buttonText().endsWith("JCRGIMBAL"));

        ViewJoystick joystick = fragment.getView().findViewById(R.id.view_joystick);
        for (SurfaceHolder.Callback callback : shadowOf(joystick).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(joystick.getHolder());
        }
        int radius = joystick.getWidth() / 2;
        assertTrue(radius > 0);
        long now = SystemClock.uptimeMillis();
        joystick.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2 * radius, radius, 0));
        waitFor(() -> link.sent(12).size() >= 3 && link.gimbal.yaw > 0);
        CommProtocolCmd.customControl right = new CommProtocolCmd.customControl(0, 0, radius, 1);
        assertEquals(1, link.sent(12).get(0).destination);
        assertTrue(link.sent(12).stream().anyMatch(frame -> Arrays.equals(right.toBytes(), frame.data)));
        joystick.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 2 * radius, radius, 0));
        waitFor(() -> last(link.sent(12)).data[5] == 0);
        int frames = link.sent(12).size();
        SystemClock.sleep(300);
        assertEquals(frames, link.sent(12).size());
        for (SurfaceHolder.Callback callback : shadowOf(joystick).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(joystick.getHolder());
        }

        fragment.getView().findViewById(R.id.button_save_joint_angle).performClick();
        waitFor(() -> link.gimbal.factoryFlags == 1);
        fragment.getView().findViewById(R.id.button_save_gyro_bias).performClick();
        waitFor(() -> link.gimbal.factoryFlags == 2);
        fragment.getView().findViewById(R.id.button_save_acc_bias).performClick();
        waitFor(() -> link.gimbal.factoryFlags == 4);
        ((SeekBar) fragment.getView().findViewById(R.id.seekBar_acc_roll_change)).setProgress(80);
        waitFor(() -> link.gimbal.accRoll == 30);

        fragment.getView().findViewById(R.id.button_connect_ble).performClick();
        waitFor(() -> buttonText().equals(host.getString(R.string.connect_device)));
    }

    private static CommProtocol.cmdFrame last(List<CommProtocol.cmdFrame> frames) {
        return frames.get(frames.size() - 1);
    }
}
