package com.alnovel.android.smoothcam.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * FTPService against a real FTP server on 127.0.0.1: per-mille download progress, and failures
 * (a missing file, no server) reported as results rather than thrown.
 */
@RunWith(RobolectricTestRunner.class)
public class FTPServiceTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private FirmwareServer server;
    private final List<String> steps = new ArrayList<>();
    private final List<Long> progress = new ArrayList<>();
    private final FTPService.DownLoadProgressListener listener = new FTPService.DownLoadProgressListener() {
        @Override
        public void onProgress(String step, long value, File file) {
            steps.add(step);
            progress.add(value);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new FirmwareServer(temp.newFolder("ftp"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadReportsPerMilleProgressAndKeepsTheFile() throws Exception {
        byte[] image = server.firmware("v2", 3, 5000);
        File local = temp.newFolder("local");
        new File(local, "firmware_03.enc").createNewFile();

        assertTrue(new FTPService().downloadFile(FirmwareServer.PRODUCT + "v2/", local.getPath(), "firmware_03.enc", listener));

        assertArrayEquals(image, Files.readAllBytes(new File(local, "firmware_03.enc").toPath()));
        assertEquals("ftp连接成功", steps.get(0));
        for (int i = 2; i < progress.size(); i++) {
            assertTrue(progress.get(i) >= progress.get(i - 1));
        }
        assertTrue(progress.size() > 4);
        assertEquals(1000L, (long) progress.get(progress.size() - 1));
        assertEquals("ftp文件下载成功", steps.get(steps.size() - 1));
    }

    @Test
    public void aMissingFileOrServerIsAResultNotAnException() throws Exception {
        server.release("v2", "1.0.0.1");
        File local = temp.newFolder("local");

        assertEquals("", new FTPService().readRemoteFile(FirmwareServer.PRODUCT, "missing.cfg"));
        assertEquals("{\"releaseversion\":\"v2\"}", new FTPService().readRemoteFile(FirmwareServer.PRODUCT, "releaseversion.cfg"));
        assertFalse(new FTPService().downloadFile(FirmwareServer.PRODUCT + "v2/", local.getPath(), "firmware_01.enc", listener));
        assertEquals("ftp上文件不存在", steps.get(steps.size() - 1));
        assertFalse(new File(local, "firmware_01.enc").exists());

        server.stop();
        FirmwareServer.unreachable();
        steps.clear();
        assertEquals("", new FTPService().readRemoteFile(FirmwareServer.PRODUCT, "releaseversion.cfg"));
        assertFalse(new FTPService().downloadFile(FirmwareServer.PRODUCT + "v2/", local.getPath(), "firmware_01.enc", listener));
        assertEquals("ftp连接失败", steps.get(0));
    }
}
