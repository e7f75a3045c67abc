package com.alnovel.android.smoothcam.services;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;

/**
 * A real FTP server (Apache FtpServer) on 127.0.0.1, on a free port, serving the directory root
 * to the account FTPService logs in with; the app's FTP setting is pointed at it. It holds the
 * firmware tree the app reads for the stand-in gimbal's product (code JC01, version 0005):
 * ./firmware/JC01/0005/releaseversion.cfg, ./firmware/JC01/0005/&lt;release&gt;/firmware.cfg and
 * the firmware_XX.enc files.
 */
public final class FirmwareServer {

    public static final String PRODUCT = "./firmware/JC01/0005/";

    public final File root;
    /** The product directory that release() and firmware() write into. */
    public String product = PRODUCT;
    private final FtpServer server;

    public FirmwareServer(File root) throws Exception {
        this.root = root;
        int port = freePort();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("ftp_user");
        user.setPassword("YOUR_FTP_PASSWORD");
        user.setHomeDirectory(root.getAbsolutePath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        users.save(user);
        factory.setUserManager(users);
        server = factory.createServer();
        server.start();
        System.setProperty("smoothcam.ftp.host", "127.0.0.1");
        System.setProperty("smoothcam.ftp.port", String.valueOf(port));
    }

    /**
     * Points the app's FTP setting at a port of 127.0.0.1 where nothing listens.
     */
    public static void unreachable() throws IOException {
        System.setProperty("smoothcam.ftp.host", "127.0.0.1");
        System.setProperty("smoothcam.ftp.port", String.valueOf(freePort()));
    }

    static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Publishes a release: releaseversion.cfg names it, and its firmware.cfg lists one entry per
     * module, in the app's list order, with these versions ("a.b.c.d").
     */
    public void release(String release, String... versions) throws IOException {
        write(product + "releaseversion.cfg", "{\"releaseversion\":\"" + release + "\"}");
        StringBuilder list = new StringBuilder("{\n\"devices_release_01\": [");
        for (int i = 0; i < versions.length; i++) {
            list.append(i == 0 ? "" : ",").append("\n{\"name\":\"module").append(i)
                    .append("\",\"currentversion\":\"").append(versions[i]).append("\"}");
        }
        write(product + release + "/firmware.cfg", list.append("\n]}\n").toString());
    }

    /**
     * A firmware file of the release for this node: a 64-byte header and size bytes of image.
     */
    public byte[] firmware(String release, int node, int size) throws IOException {
        byte[] bytes = new byte[64 + size];
        new Random(node).nextBytes(bytes);
        File file = new File(root, product + release + String.format("/firmware_%02x.enc", node));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return bytes;
    }

    public File file(String path) {
        return new File(root, path);
    }

    private void write(String path, String text) throws IOException {
        File file = file(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public void stop() {
        server.stop();
    }
}
