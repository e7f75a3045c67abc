package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.config.VersionManager;
import com.alnovel.android.smoothcam.config.VersionManagerTest;
import com.alnovel.android.smoothcam.gimbal.GimbalLink;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.services.FirmwareServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * J23: UpgradeActivity lists each module's version from the gimbal stand-in and the newer one
 * from a real FTP server on 127.0.0.1, downloads and flashes every module, and ends as the code
 * says; no newer release, an unreachable server and the stable check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class UpgradeActivityTest {

    private static final int[] NODES = {1, 2, 3, 4, 6};

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private FirmwareServer server;
    private GimbalLink link;
    private UpgradeActivity activity;

    @Before
    public void setUp() throws Exception {
        CameraConstants.setLayoutMode(5);
        nameNetworks();
        link = GimbalLink.install();
        for (int node : NODES) {
            link.gimbal.versions.put(node, 0x01000002);
        }
        link.connect();
    }

    @After
    public void tearDown() throws Exception {
        VersionManagerTest.awaitQueryEnd();
        link.close();
        if (server != null) {
            server.stop();
        }
    }

    /** Robolectric's networks (mobile connected) without the type names NetWorkUtil reads: named. */
    private static void nameNetworks() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    /** The version check the camera screen starts on connecting, then this screen. */
    private void open() {
        VersionManager.getInstance().update(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds. */
    private static void await(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // the main looper's clock follows the real one: the screen polls and times out by it
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** The shown dialog (AlertDialog) with this message, or null. */
    private static AlertDialog dialog(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                TextView text = dialog.findViewById(android.R.id.message);
                if (text != null && text.getText().toString().startsWith(message)) {
                    return (AlertDialog) dialog;
                }
            }
        }
        return null;
    }

    /** A view of module row i, in the version list of the list's second row. */
    private TextView module(int i, int id) {
        ListView modules = ((ListView) activity.findViewById(R.id.list_device)).getChildAt(1).findViewById(R.id.lv_version);
        return modules.getChildAt(i).findViewById(id);
    }

    @Test
    public void listsNewerVersionsAndUpgradeAllFlashesEveryModule() throws Exception {
        server = new FirmwareServer(temp.newFolder("ftp"));
        server.release("v3", "1.0.0.3", "1.0.0.3", "1.0.0.3", "1.0.0.3", "1.0.1.0");
        Map<Integer, byte[]> files = new HashMap<>();
        for (int node : NODES) {
            files.put(node, server.firmware("v3", node, 200 + 70 * node));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        open();
        await(() -> toast("Versions read"), 10000);

        TextView product = ((ListView) activity.findViewById(R.id.list_device)).getChildAt(0).findViewById(R.id.textView_imu_ver_value);
        assertEquals("JC01:0005", product.getText().toString());
        for (int i = 0; i < 5; i++) {
            assertEquals("1.0.0.2", module(i, R.id.textView_imu_ver_value).getText().toString());
            assertEquals(View.VISIBLE, module(i, R.id.textView_new_value).getVisibility());
        }
        assertEquals("1.0.0.3", module(0, R.id.textView_new_value).getText().toString());
        assertEquals("1.0.1.0", module(4, R.id.textView_new_value).getText().toString());

        activity.findViewById(R.id.button_upgrade_all).performClick();
        await(() -> dialog(activity.getString(R.string.update_ble_tip)) != null, 150000);

        for (int node : NODES) {
            byte[] file = files.get(node);
            assertArrayEquals(file, Files.readAllBytes(new File(activity.getFilesDir(),
                    String.format("firmware_%02x.enc", node)).toPath()));
            assertArrayEquals(Arrays.copyOfRange(file, 64, file.length), link.gimbal.firmware(node));
        }
        assertTrue(toast(activity.getString(R.string.upgrade_finished)));
        await(() -> !DeviceManageService.isConnected(), 5000);
        assertEquals(activity.getString(R.string.finished), module(4, R.id.textView_imu_state).getText().toString());

        dialog(activity.getString(R.string.update_ble_tip)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutPermissionsTheBluetoothUpgradeEndsInPermissionActivity() throws Exception {
        server = new FirmwareServer(temp.newFolder("ftp"));
        server.release("v3", "1.0.0.2", "1.0.0.2", "1.0.0.2", "1.0.0.2", "1.0.0.3");
        for (int node : NODES) {
            server.firmware("v3", node, 100);
        }
        open();
        await(() -> toast("Versions read"), 10000);
        activity.findViewById(R.id.button_upgrade_all).performClick();
        await(() -> dialog(activity.getString(R.string.update_ble_tip)) != null, 30000);

        assertNull(link.gimbal.firmware(1));
        assertEquals(100, link.gimbal.firmware(6).length);
        dialog(activity.getString(R.string.update_ble_tip)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PermissionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNewerReleaseOffersNoUpgrade() throws Exception {
        server = new FirmwareServer(temp.newFolder("ftp"));
        server.release("v2", "1.0.0.2", "1.0.0.2", "1.0.0.1", "1.0.0.2", "1.0.0.2");
        open();
        await(() -> toast("Versions read"), 10000);
        for (int i = 0; i < 5; i++) {
            assertEquals(View.INVISIBLE, module(i, R.id.textView_new_value).getVisibility());
        }

        View upgradeAll = activity.findViewById(R.id.button_upgrade_all);
        upgradeAll.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toast(activity.getString(R.string.upgrade_no_tip)));
        assertTrue(upgradeAll.isClickable());
        assertNull(link.gimbal.firmware(1));
    }

    @Test
    public void anUnreachableServerOffersToRetry() throws Exception {
        FirmwareServer.unreachable();
        open();
        String failed = activity.getString(R.string.connect_fail);
        await(() -> dialog(failed) != null, 10000);
        assertFalse(toast("Versions read"));

        // the server is back: retry
        server = new FirmwareServer(temp.newFolder("ftp"));
        server.release("v2", "1.0.0.3", "1.0.0.2", "1.0.0.2", "1.0.0.2", "1.0.0.2");
        AlertDialog prompt = dialog(failed);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(prompt.isShowing());
        await(() -> toast("Versions read"), 10000);
        assertEquals("1.0.0.3", module(0, R.id.textView_new_value).getText().toString());
        assertEquals(Arrays.asList(0), VersionManager.getInstance().newVersionIds);

        // and when it fails again, leave
        server.stop();
        server = null;
        FirmwareServer.unreachable();
        VersionManagerTest.awaitQueryEnd();
        activity.onNetChange(true);
        await(() -> dialog(failed) != null, 10000);
        dialog(failed).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stableCheckShowsTheSuccessRate() throws Exception {
        FirmwareServer.unreachable();
        open();
        VersionManagerTest.awaitQueryEnd();
        View check = activity.findViewById(R.id.button_stable_check);
        check.performClick();
        assertFalse(check.isClickable());
        await(() -> dialog("200次测试") != null, 30000);
        TextView result = dialog("200次测试").findViewById(android.R.id.message);
        assertEquals("200次测试，失败次数为：0  成功率：100%", result.getText().toString());
        assertTrue(check.isClickable());
    }
}
