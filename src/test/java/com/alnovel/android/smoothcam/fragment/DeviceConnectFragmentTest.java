package com.alnovel.android.smoothcam.fragment;

import static com.alnovel.android.smoothcam.gimbal.GimbalLink.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.gimbal.GimbalLink;
import com.alnovel.android.smoothcam.services.DeviceManageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J3: the device tab scans, lists the gimbal and not other devices, and a tap connects and opens
 * the camera screen; a device that never answers is given up after 8 s.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceConnectFragmentTest {

    private GimbalLink link;
    private ServiceController<DeviceManageService> service;
    private ActivityController<AppCompatActivity> host;

    @Before
    public void setUp() {
        link = GimbalLink.install();
        // started by the main screen
        service = Robolectric.buildService(DeviceManageService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        GimbalLink.locationOn();
        host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.AppTheme);
        host.setup();
    }

    @After
    public void tearDown() {
        link.close();
        host.pause().stop().destroy();
        service.destroy();
    }

    /** The device tab, scanning, with the throttle of its 100 ms timer open. */
    private ListView scan() throws InterruptedException {
        DeviceConnectFragment fragment = new DeviceConnectFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // the scan starts 200 ms on, and takes a result per tick of its 100 ms timer
        waitFor(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        pause();
        return fragment.getView().findViewById(R.id.new_devices);
    }

    private static void pause() throws InterruptedException {
        Thread.sleep(150);
        waitFor(() -> true);
    }

    @Test
    public void listsTheGimbalOnlyAndATapConnectsAndOpensTheCamera() throws Exception {
        ListView list = scan();
        link.advertise();
        waitFor(() -> list.getAdapter().getCount() == 1);
        pause();
        GimbalLink.advertise(DeviceListFragmentTest.device("11:22:33:44:55:01", "Phone"), -40,
                DeviceListFragmentTest.record("Phone", null));
        pause();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(link.device, list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(host.get()).peekNextStartedActivity() != null);
        Intent camera = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertTrue(DeviceManageService.isConnected());
        assertEquals(link.device, Device.getDevice());
        // back from the camera, the device card
        host.pause().resume();
        assertEquals("Connected to JCRGIMBAL", ((TextView) host.get().findViewById(R.id.tv_hint)).getText().toString());
    }

    @Test
    public void aGimbalThatNeverAnswersIsGivenUpAfterEightSeconds() throws Exception {
        ListView list = scan();
        BluetoothDevice mute = DeviceListFragmentTest.device("11:22:33:44:55:09", "JCRGIMBAL");
        GimbalLink.advertise(mute, -40, DeviceListFragmentTest.record("JCRGIMBAL", "JC"));
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Dialog connecting = ShadowDialog.getLatestDialog();
        assertTrue(connecting.isShowing());
        Thread.sleep(7000);
        waitFor(() -> !connecting.isShowing());
        assertEquals(host.get().getString(R.string.tip_retry_connect), ShadowToast.getTextOfLatestToast());
        assertFalse(DeviceManageService.isConnected());
        assertNull(shadowOf(host.get()).getNextStartedActivity());
    }
}
