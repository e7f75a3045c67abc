package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.connection.RemoteConnection;
import com.alnovel.android.smoothcam.gimbal.GimbalLink;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.ixnono.magicfilter.camera.CameraEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.net.MulticastSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * J38: the Wi-Fi remote with both phones in one run: this camera screen is the camera phone (its
 * MulticastReceiver and MJPEG streamer), DeviceListActivity and RemoteControlActivity are the
 * controller. The group is 127.0.0.1 on free ports, so nothing goes to the group the code names.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlActivityTest extends CameraScreen {

    private GimbalLink link;
    private ActivityController<DeviceListActivity> deviceList;
    private ActivityController<RemoteControlActivity> remote;

    @Override
    protected void beforeLaunch() {
        System.setProperty("smoothcam.remote.group", "127.0.0.1");
        System.setProperty("smoothcam.remote.port", String.valueOf(freePort()));
        System.setProperty("smoothcam.remote.reply.port", String.valueOf(freePort()));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        link = GimbalLink.install();
        assertTrue(service.get().connect(GimbalLink.ADDRESS));
        waitFor(DeviceManageService::isConnected);
    }

    @After
    public void closeController() throws Exception {
        if (remote != null) {
            remote.pause().stop().destroy();
        }
        if (deviceList != null) {
            deviceList.pause().stop().destroy();
        }
        link.close();
        // the controller's socket stays open in the app for as long as it runs
        Field broadcastSocket = field("broadcastSocket");
        MulticastSocket socket = (MulticastSocket) broadcastSocket.get(RemoteConnection.getInstance());
        if (socket != null) {
            socket.close();
            broadcastSocket.set(RemoteConnection.getInstance(), null);
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = RemoteConnection.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static int freePort() {
        try (DatagramSocket socket = new DatagramSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The controller: discovery lists the camera phone, and choosing it opens the remote on it. */
    private void connectController() throws Exception {
        waitFor(() -> {
            try {
                return field("clientSocket").get(RemoteConnection.getInstance()) != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        deviceList = Robolectric.buildActivity(DeviceListActivity.class).setup();
        ListView rows = deviceList.get().findViewById(R.id.new_devices);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("127.0.0.1", rows.getAdapter().getItem(0));
        rows.performItemClick(null, 0, 0);
        String address = shadowOf(deviceList.get()).getResultIntent().getStringExtra("address");
        assertEquals("127.0.0.1", address);
        deviceList.pause().stop().destroy();
        deviceList = null;
        remote = Robolectric.buildActivity(RemoteControlActivity.class,
                new Intent().putExtra("address", address)).setup();
    }

    private void click(View view) {
        view.performClick();
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The values of the newest joystick frame the gimbal got: mode, then three int16. */
    private int[] lastStick() {
        List<CommProtocol.cmdFrame> frames = link.sent(12);
        byte[] d = frames.get(frames.size() - 1).data;
        return new int[]{d[0], (short) (d[1] & 0xFF | d[2] << 8), (short) (d[3] & 0xFF | d[4] << 8),
                (short) (d[5] & 0xFF | d[6] << 8)};
    }

    @Test
    public void controllerFindsTheCameraTakesAPhotoSteersTheGimbalAndWatchesThePreview() throws Exception {
        frame();
        connectController();

        // the shutter: the camera phone takes the photo and the echo reaches the controller
        click(remote.get().findViewById(R.id.take_picture));
        waitFor(() -> saved(".jpg").length == 1);

        // the joystick, 50 px right: cmd 12 frames (mode 1, 0, -y, x doubled) from the phone to node 1
        View stick = remote.get().findViewById(R.id.view_joystick);
        touch(stick, MotionEvent.ACTION_DOWN, 300, 300);
        touch(stick, MotionEvent.ACTION_MOVE, 350, 300);
        waitFor(() -> !link.sent(12).isEmpty());
        CommProtocol.cmdFrame frame = link.sent(12).get(0);
        assertEquals(0, frame.source);
        assertEquals(1, frame.destination);
        assertArrayEquals(new int[]{1, 0, 0, 100}, lastStick());
        // let go: one more frame at the centre, then the frames stop
        touch(stick, MotionEvent.ACTION_UP, 350, 300);
        waitFor(() -> lastStick()[3] == 0);
        int sent = link.sent(12).size();
        Thread.sleep(400);
        assertEquals(sent, link.sent(12).size());
        // back from another screen, the joystick steers again
        remote.pause().resume();
        touch(stick, MotionEvent.ACTION_DOWN, 300, 300);
        touch(stick, MotionEvent.ACTION_MOVE, 350, 300);
        waitFor(() -> lastStick()[3] == 100);
        touch(stick, MotionEvent.ACTION_UP, 350, 300);
        waitFor(() -> lastStick()[3] == 0);

        // the preview: an HTTP client on port 8080 gets the preview frames as JPEG parts
        CameraEngine.PreviewSize size = CameraEngine.d();
        try (Socket http = new Socket("127.0.0.1", 8080)) {
            http.setSoTimeout(5000);
            http.getOutputStream().write("GET / HTTP/1.0\r\n\r\n".getBytes());
            DataInputStream in = new DataInputStream(http.getInputStream());
            assertEquals("HTTP/1.0 200 OK", line(in));
            String type = "";
            for (String header = line(in); !header.isEmpty(); header = line(in)) {
                if (header.startsWith("Content-Type:")) {
                    type = header;
                }
            }
            String boundary = type.substring(type.indexOf("boundary=") + 9);
            assertTrue(type.startsWith("Content-Type: multipart/x-mixed-replace;"));
            assertEquals(boundary, line(in));
            for (int part = 0; part < 2; part++) {
                frame();
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(part(in, boundary)));
                assertEquals(size.a, image.getWidth());
                assertEquals(size.b, image.getHeight());
            }
        }
        // frames with no track stop the gimbal through the screen's move loop: let it finish
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }

    @Test
    public void videoPickedOnTheControllerRecordsOnTheCameraAndLocksTheControllersModes() throws Exception {
        connectController();
        RemoteControlActivity controller = remote.get();
        ListView modes = controller.findViewById(R.id.lv_camera_mode);
        modes.performItemClick(null, 1, 1);
        waitFor(() -> ((SwitchCompat) view(R.id.sw_camera_mode)).isChecked());

        click(controller.findViewById(R.id.take_picture));
        TextView shotTime = controller.findViewById(R.id.tv_shot_time);
        waitFor(() -> shotTime.getVisibility() == View.VISIBLE);
        modes.performItemClick(null, 0, 0);
        assertEquals(controller.getString(R.string.recording_tip), ShadowToast.getTextOfLatestToast());

        // a second press, once the camera's shutter pause is over, stops it on both phones
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        click(controller.findViewById(R.id.take_picture));
        for (long end = System.currentTimeMillis() + 10000; shotTime.getVisibility() == View.VISIBLE; ) {
            assertTrue(System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("stream ended");
            }
            if (b != '\r') {
                bytes.write(b);
            }
        }
        return bytes.toString("US-ASCII");
    }

    /** One part of the multipart stream: its headers, then exactly Content-Length bytes, then the boundary. */
    private static byte[] part(DataInputStream in, String boundary) throws IOException {
        assertEquals("Content-type: image/jpeg", line(in));
        String length = line(in);
        assertTrue(length, length.startsWith("Content-Length: "));
        assertTrue(line(in).startsWith("X-Timestamp:"));
        assertEquals("", line(in));
        byte[] jpeg = new byte[Integer.parseInt(length.substring(16))];
        in.readFully(jpeg);
        assertEquals("", line(in));
        assertEquals(boundary, line(in));
        return jpeg;
    }
}
