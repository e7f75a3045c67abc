package com.alnovel.android.smoothcam.services;

import static com.alnovel.android.smoothcam.gimbal.GimbalLink.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnovel.android.smoothcam.connection.HeartBeatConnection;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayConnection;
import com.alnovel.android.smoothcam.gimbal.GimbalLink;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * J5, the link: the service connects to the gimbal stand-in, heartbeats flow, pushes are acked
 * and posted, and a silent or dropped link is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManageServiceTest {

    private GimbalLink link;
    private ServiceController<DeviceManageService> service;
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final List<CommProtocolCmd.appPush> pushes = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        link = GimbalLink.install();
        service = Robolectric.buildService(DeviceManageService.class).create();
        DeviceManageService.setEventHandler(new DeviceManageService.eventHandler() {
            @Override
            public void handleMessage(String message) {
                messages.add(message);
            }
        });
        assertTrue(service.get().connect(GimbalLink.ADDRESS));
        waitFor(() -> messages.contains("Ble device connected."));
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        link.close();
        service.destroy();
    }

    @Subscribe
    public void onPush(CommProtocolCmd.appPush push) {
        pushes.add(push);
    }

    @Test
    public void heartbeatsFlowAndEachPushIsAckedAndPosted() {
        link.gimbal.battery = 42;
        link.gimbal.charging = true;
        EventBus.getDefault().register(this);
        // a push made before the battery changed may still come first
        waitFor(() -> link.sent(20).size() >= 3 && !link.sent(19).isEmpty()
                && pushes.stream().anyMatch(push -> push.sequence == 42 && push.sign == 1));
        assertEquals(Arrays.asList("Ble device connecting.", "Ble device connected."), messages);
        assertEquals(6, link.sent(20).get(0).destination);
        CommProtocol.cmdFrame ack = link.sent(19).get(0);
        assertEquals(1, ack.frameType);
        assertEquals(1, ack.destination);
    }

    @Test
    public void withoutPushesForThreeSecondsTheLinkIsReportedLost() throws Exception {
        CountDownLatch lost = new CountDownLatch(1);
        MobileTimeDelayConnection.getInstance().setDisconnectListener(lost::countDown);
        MobileTimeDelayConnection.getInstance().startCheck();
        try {
            assertFalse(lost.await(3500, TimeUnit.MILLISECONDS));
            link.gimbal.close();
            assertTrue(lost.await(4500, TimeUnit.MILLISECONDS));
        } finally {
            MobileTimeDelayConnection.getInstance().stopCheck();
            MobileTimeDelayConnection.getInstance().setDisconnectListener(null);
        }
    }

    @Test
    public void aDroppedLinkIsLostWhileADisconnectIsNot() {
        link.drop();
        waitFor(() -> messages.contains("Ble device lost."));
        assertFalse(DeviceManageService.isConnected());
        assertFalse(HeartBeatConnection.getInstance().isRunning());

        messages.clear();
        assertTrue(service.get().connect(GimbalLink.ADDRESS));
        waitFor(() -> messages.contains("Ble device connected."));
        service.get().disconnect();
        assertEquals(Arrays.asList("Ble device connecting.", "Ble device connected.",
                "Ble device disconnecting.", "Ble device disconnected."), messages);
        waitFor(() -> !HeartBeatConnection.getInstance().isRunning());
        assertFalse(DeviceManageService.isConnected());
    }
}
