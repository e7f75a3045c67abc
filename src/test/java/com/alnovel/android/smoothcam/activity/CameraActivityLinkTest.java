package com.alnovel.android.smoothcam.activity;

import static com.alnovel.android.smoothcam.gimbal.GimbalLink.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.widget.ListView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.gimbal.GimbalLink;
import com.alnovel.android.smoothcam.services.DeviceManageService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J4 on the camera screen: the battery icon's dialogs disconnect the gimbal and, through the
 * device list, connect it again.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityLinkTest extends CameraScreen {

    private GimbalLink link;

    @Override
    protected void beforeLaunch() {
        GimbalLink.locationOn();
        link = GimbalLink.install();
        Device.setBluetoothDevice(link.device);
        assertTrue(service.get().connect(GimbalLink.ADDRESS));
        waitFor(DeviceManageService::isConnected);
    }

    @After
    public void unplug() {
        link.close();
    }

    @Test
    public void theBatteryDialogsDisconnectAndConnectAgain() {
        activity.findViewById(R.id.iv_battery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> !DeviceManageService.isConnected());

        activity.findViewById(R.id.iv_battery).performClick();
        waitFor(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        Dialog list = ShadowDialog.getLatestDialog();
        ListView devices = list.findViewById(R.id.new_devices);
        link.advertise();
        waitFor(() -> devices.getAdapter().getCount() == 1);
        devices.performItemClick(null, 0, 0);
        waitFor(DeviceManageService::isConnected);
        assertFalse(list.isShowing());
        int heartbeats = link.sent(20).size();
        waitFor(() -> link.sent(20).size() > heartbeats);
        assertEquals(GimbalLink.ADDRESS, Device.getDevice().getAddress());
    }
}
