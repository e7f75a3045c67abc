package com.alnovel.android.smoothcam.tool;

import static com.alnovel.android.smoothcam.gimbal.GimbalLink.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnovel.android.smoothcam.services.FirmwareServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * J43: the holder (activation) record goes to the FTP server and by HTTP POST, both real servers
 * on 127.0.0.1; a record that is not accepted is not kept on the phone, so it is sent again later.
 */
@RunWith(RobolectricTestRunner.class)
public class FileOprationTest {

    private static final String RECORD = "{\"address\":\"C8:FD:19:4A:00:01\",\"productCode\":\"JC01\"}";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private FirmwareServer ftp;
    private HttpServer http;
    private final List<String> posted = new CopyOnWriteArrayList<>();
    private volatile int httpStatus = 200;

    @Before
    public void setUp() throws Exception {
        ftp = new FirmwareServer(temp.newFolder("ftp"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                posted.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                        + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            exchange.sendResponseHeaders(httpStatus, -1);
            exchange.close();
        });
        http.start();
        System.setProperty("smoothcam.upload.url", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        http.stop(0);
        ftp.stop();
    }

    @Test
    public void holderRecordReachesTheFtpAndTheHttpServer() throws Exception {
        File uploaded = ftp.file("deviceActiveRecord/C8FD194A0001.txt");
        FileOpration.uploadHolderFile("C8FD194A0001", RECORD, true);
        waitFor(() -> uploaded.length() == RECORD.length());
        assertEquals(RECORD, new String(Files.readAllBytes(uploaded.toPath()), StandardCharsets.UTF_8));

        FileOpration.uploadHolderFile("C8FD194A0002", RECORD, false);
        waitFor(() -> posted.size() == 1);
        assertEquals("POST application/json; charset=utf-8 " + RECORD, posted.get(0));

        Thread.sleep(200);
        assertTrue(FileOpration.holderFileExists("C8FD194A0001"));
        assertTrue(FileOpration.holderFileExists("C8FD194A0002"));
    }

    @Test
    public void aRecordNotAcceptedIsNotKept() throws Exception {
        httpStatus = 500;
        FileOpration.uploadHolderFile("C8FD194A0003", RECORD, false);
        waitFor(() -> posted.size() == 1);
        waitFor(() -> !FileOpration.holderFileExists("C8FD194A0003"));

        ftp.stop();
        FirmwareServer.unreachable();
        FileOpration.uploadHolderFile("C8FD194A0004", RECORD, true);
        waitFor(() -> !FileOpration.holderFileExists("C8FD194A0004"));
    }
}
