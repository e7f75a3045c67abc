package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertTrue;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.gimbal.GimbalLink;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.services.ProtocolService;

import org.junit.After;
import org.junit.Before;

import java.util.function.BooleanSupplier;

/**
 * The camera screen with the gimbal stand-in connected, as gimbal-driven shooting needs.
 */
public abstract class GimbalShooting extends CameraScreen {

    protected GimbalLink link;

    @Override
    protected void beforeLaunch() {
        link = GimbalLink.install();
        assertTrue(service.get().connect(GimbalLink.ADDRESS));
        waitFor(DeviceManageService::isConnected);
    }

    /**
     * A user shoots once the screen shows the gimbal's battery (the stand-in's 80%, where the layout
     * shows 100%): the first status push has reached the screen.
     */
    @Before
    public void firstPush() {
        waitFor(() -> drawableRes(view(R.id.iv_battery2)) == R.drawable.icon_yuntai_battery_80);
    }

    @After
    public void unplug() {
        link.close();
        // the push listeners of this run stay in the protocol service, which outlives the test
        ProtocolService.getInstance().removeHandlerById(23, 0);
    }

    /** As waitFor, for up to 30 s: a whole run of the gimbal. */
    static void waitLong(BooleanSupplier condition) {
        for (int tries = 1; ; tries++) {
            try {
                waitFor(condition);
                return;
            } catch (AssertionError timedOut) {
                if (tries == 3) {
                    throw timedOut;
                }
            }
        }
    }

    /** Opens the mode panel and picks the group (photo) or mode (video) at position. */
    void pickMode(int position) {
        click(R.id.rl_picture_mode);
        clickRow(view(R.id.rv_mode), position);
    }
}
