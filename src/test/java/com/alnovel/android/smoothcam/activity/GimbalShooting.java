package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.gimbal.GimbalLink;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.services.ProtocolService;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The camera screen with the gimbal stand-in connected and the phone held sideways (landscape,
 * 90), as gimbal-driven shooting needs.
 */
public abstract class GimbalShooting extends CameraScreen {

    protected GimbalLink link;
    private Sensor accelerometer;

    @Override
    protected void beforeLaunch() {
        // the activation record goes to a closed local port, never to the address the code names
        System.setProperty("smoothcam.ftp.host", "127.0.0.1");
        System.setProperty("smoothcam.ftp.port", "1");
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(accelerometer);
        link = GimbalLink.install();
        assertTrue(service.get().connect(GimbalLink.ADDRESS));
        waitFor(DeviceManageService::isConnected);
    }

    @After
    public void unplug() {
        link.close();
        // the push listeners of this run stay in the protocol service, which outlives the test
        ProtocolService.getInstance().removeHandlerById(23, 0);
    }

    void landscape() {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{9.8f, 0, 0}).build());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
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
