package com.alnovel.android.smoothcam.config;

import static com.alnovel.android.smoothcam.gimbal.GimbalLink.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alnovel.android.smoothcam.bean.DeviceInfo;
import com.alnovel.android.smoothcam.bean.UpdateInfo;
import com.alnovel.android.smoothcam.gimbal.GimbalLink;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.services.FirmwareServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * VersionManager: the modules' versions from the gimbal stand-in (cmd 4) against the release on
 * a real FTP server on 127.0.0.1; which modules are flagged, the 4-module product, and when
 * firmware must be downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionManagerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private FirmwareServer server;
    private GimbalLink link;
    private final VersionManager versions = VersionManager.getInstance();

    @Before
    public void setUp() throws Exception {
        CameraConstants.setLayoutMode(5);
        server = new FirmwareServer(temp.newFolder("ftp"));
        link = GimbalLink.install();
        for (int node : new int[]{1, 2, 3, 4, 6}) {
            link.gimbal.versions.put(node, 0x01000002);
        }
        link.connect();
    }

    @After
    public void tearDown() throws Exception {
        awaitQueryEnd();
        link.close();
        server.stop();
        CameraConstants.setLayoutMode(5);
    }

    /**
     * The query thread ends after the used time that follows the compare.
     */
    public static void awaitQueryEnd() throws Exception {
        Field running = VersionManager.class.getDeclaredField("updatingDevices");
        running.setAccessible(true);
        waitFor(() -> {
            try {
                return !running.getBoolean(VersionManager.getInstance());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void flagsOnlyTheModulesWhoseReleaseIsNewer() throws Exception {
        // running 1.0.0.2 everywhere: newer, same, older, newer in a higher byte, older in it
        server.release("v2", "1.0.0.3", "1.0.0.2", "1.0.0.1", "1.1.0.0", "0.9.9.9");

        versions.update(RuntimeEnvironment.getApplication());
        waitFor(versions::isCompared);

        assertTrue(versions.updatesReady);
        assertEquals(Arrays.asList(0, 3), versions.newVersionIds);
        List<DeviceInfo> devices = versions.getDeviceList();
        assertEquals(5, devices.size());
        assertEquals("JC01:0005", devices.get(0).getDeviceFactory());
        int[] expected = {0x01000003, 0, 0, 0x01010000, 0};
        for (int i = 0; i < 5; i++) {
            assertEquals(0x01000002, devices.get(i).getDeviceSoftVersion());
            assertEquals(expected[i], devices.get(i).getDeviceNewVersion());
        }
    }

    @Test
    public void product0003HasNoFirstMotor() throws Exception {
        link.gimbal.productVersion = "0003";
        server.product = "./firmware/JC01/0003/";
        server.release("r1", "1.0.0.2", "1.0.0.4", "1.0.0.2", "1.0.0.2");

        versions.update(RuntimeEnvironment.getApplication());
        waitFor(versions::isCompared);

        assertEquals(4, CameraConstants.layoutMode);
        List<Integer> asked = new ArrayList<>();
        for (CommProtocol.cmdFrame frame : link.sent(4)) {
            asked.add(frame.destination);
        }
        assertEquals(Arrays.asList(1, 3, 4, 6), asked);
        assertEquals(4, versions.getDeviceList().size());
        assertEquals("Motor 2", versions.getDeviceList().get(1).getDeviceName());
        assertEquals(Arrays.asList(1), versions.newVersionIds);
    }

    @Test
    public void downloadIsNeededUntilFilesAndStoredVersionsMatchTheServer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        versions.updateList = releaseList("1", "1", "1", "1", "1");
        assertTrue(versions.needsFirmwareUpdate(activity)); // first run
        assertTrue(versions.needsFirmwareUpdate(activity)); // no files yet
        File dir = activity.getFilesDir();
        for (String node : new String[]{"01", "02", "03", "04", "06"}) {
            assertTrue(new File(dir, "firmware_" + node + ".enc").createNewFile());
        }
        assertFalse(versions.needsFirmwareUpdate(activity));

        versions.updateList = releaseList("1", "1", "2", "1", "1");
        assertTrue(versions.needsFirmwareUpdate(activity));
        assertFalse(versions.needsFirmwareUpdate(activity));

        assertTrue(new File(dir, "firmware_06.enc").delete());
        assertTrue(versions.needsFirmwareUpdate(activity));
    }

    private static List<UpdateInfo> releaseList(String... versions) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < versions.length; i++) {
            json.append(i == 0 ? "" : ",").append("{\"name\":\"module").append(i)
                    .append("\",\"currentversion\":\"").append(versions[i]).append("\"}");
        }
        return new Gson().fromJson(json.append("]").toString(), new TypeToken<List<UpdateInfo>>() {}.getType());
    }
}
