package com.alnovel.android.smoothcam.fragment;

import static com.alnovel.android.smoothcam.gimbal.GimbalLink.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.event.BleEvent;
import com.alnovel.android.smoothcam.gimbal.GimbalLink;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * J4 from the dialog's side: the camera screen's device list scans with the gimbal filter and a
 * tap hands the chosen address on as a BleEvent.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListFragmentTest {

    private GimbalLink link;
    private final List<BleEvent> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        link = GimbalLink.install();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        link.close();
    }

    @Subscribe
    public void onBle(BleEvent event) {
        events.add(event);
    }

    /** A scan record with a name and, when given, manufacturer data under id 89. */
    static byte[] record(String name, String manufacturerData) {
        byte[] n = name.getBytes();
        byte[] m = manufacturerData == null ? new byte[0] : manufacturerData.getBytes();
        byte[] r = new byte[2 + n.length + (m.length == 0 ? 0 : 4 + m.length)];
        r[0] = (byte) (1 + n.length);
        r[1] = 0x09;
        System.arraycopy(n, 0, r, 2, n.length);
        if (m.length != 0) {
            int i = 2 + n.length;
            r[i] = (byte) (3 + m.length);
            r[i + 1] = (byte) 0xFF;
            r[i + 2] = 89;
            r[i + 3] = 0;
            System.arraycopy(m, 0, r, i + 4, m.length);
        }
        return r;
    }

    static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    @Test
    public void listsOnlyTheGimbalAndATapPostsItsAddress() throws Exception {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = host.setup().get();
        DeviceListFragment dialog = new DeviceListFragment().showDialog(0, activity.getSupportFragmentManager());
        waitFor(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        ListView list = dialog.getDialog().findViewById(R.id.new_devices);

        // results closer than 100 ms are dropped, so they come one by one
        GimbalLink.advertise(device("11:22:33:44:55:01", "Phone"), -50, record("Phone", null));
        Thread.sleep(150);
        GimbalLink.advertise(device("11:22:33:44:55:02", "JCRGIMBAL-X"), -50, record("JCRGIMBAL-X", "XY"));
        Thread.sleep(150);
        link.advertise();
        waitFor(() -> list.getAdapter().getCount() > 0);
        Thread.sleep(150);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(link.device, list.getAdapter().getItem(0));

        Dialog shown = dialog.getDialog();
        list.performItemClick(null, 0, 0);
        waitFor(() -> !events.isEmpty());
        assertEquals(GimbalLink.ADDRESS, events.get(0).getMessage());
        assertEquals(link.device, Device.getDevice());
        assertFalse(shown.isShowing());
    }
}
