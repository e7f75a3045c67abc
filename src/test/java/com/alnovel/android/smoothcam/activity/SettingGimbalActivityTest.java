package com.alnovel.android.smoothcam.activity;

import static com.alnovel.android.smoothcam.gimbal.GimbalLink.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.gimbal.GimbalLink;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.FutureTask;

/**
 * J22 (gimbal settings read, written, reset) and J20 (calibration) on SettingGimbalActivity, over
 * the gimbal stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingGimbalActivityTest {

    private GimbalLink link;
    private SettingGimbalActivity activity;

    @Before
    public void setUp() {
        link = GimbalLink.install();
        link.connect();
    }

    @After
    public void tearDown() {
        link.close();
    }

    /** The last value written to a param of the main controller, or null. */
    private Integer written(int param) {
        Integer value = null;
        for (CommProtocol.cmdFrame frame : link.sent(17)) {
            if (frame.destination == 1 && frame.data[0] == 0 && frame.data[1] == param) {
                value = (int) frame.data[2];
            }
        }
        return value;
    }

    private int checked(int group) {
        return ((RadioGroup) activity.findViewById(group)).getCheckedRadioButtonId();
    }

    private boolean on(int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    /** The six controls: pan and tilt reverse, then the h/v mode, rapid config, pan and tilt speed. */
    private List<Object> shown() {
        return Arrays.asList(on(R.id.sw_pan_reverse), on(R.id.sw_tilt_reverse), checked(R.id.segmented_hv_mode),
                checked(R.id.segmented_rapid_config), checked(R.id.segmented_speed_hor), checked(R.id.segmented_speed_ver));
    }

    /**
     * Waits, within a bound, until the six controls show these states, as the screen's reader
     * thread reads the params back; then lets the read-back guards clear (a second).
     */
    private void awaitShown(Object... states) {
        List<Object> expected = Arrays.asList(states);
        try {
            waitFor(() -> shown().equals(expected));
        } catch (AssertionError timedOut) {
            assertEquals(expected, shown());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private void start() {
        activity = Robolectric.buildActivity(SettingGimbalActivity.class).setup().get();
    }

    private void preset(int... paramValue) {
        for (int i = 0; i < paramValue.length; i += 2) {
            assertEquals(0, DeviceControl.writeUserParam(1, paramValue[i], new byte[]{(byte) paramValue[i + 1]}).status);
        }
    }

    @Test
    public void readsEachSettingCachesItAndWritesEachChange() {
        preset(9, 1, 8, 1, 10, 1, 7, -1, 3, 77, 2, -1);
        start();
        awaitShown(true, true, R.id.button_hv_mode_hv, R.id.button_rapid_config_quick, R.id.button_speed_slow_hor,
                R.id.button_speed_quick_ver);
        SharedPreferences prefs = activity.getSharedPreferences("SettingGimbal", Context.MODE_PRIVATE);
        // the reader thread's last step commits what it read
        waitFor(() -> prefs.getInt("equipFollow", 0) == 77);
        assertEquals("JCRGIMBAL", prefs.getString("equipName", ""));
        assertEquals(1, prefs.getInt("equipVertiacl", 0));

        activity.findViewById(R.id.button_hv_mode_free).performClick();
        activity.findViewById(R.id.button_rapid_config_medium).performClick();
        activity.findViewById(R.id.button_speed_quick_hor).performClick();
        activity.findViewById(R.id.button_speed_slow_ver).performClick();
        activity.findViewById(R.id.sw_pan_reverse).performClick();
        activity.findViewById(R.id.sw_tilt_reverse).performClick();
        assertEquals(Integer.valueOf(0), written(10));
        assertEquals(Integer.valueOf(-103), written(6));
        assertEquals(Integer.valueOf(-103), written(7));
        assertEquals(Integer.valueOf(-1), written(3));
        assertEquals(Integer.valueOf(77), written(2));
        assertEquals(Integer.valueOf(0), written(9));
        assertEquals(Integer.valueOf(0), written(8));
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, prefs.getInt("equipVertiacl", 1));
    }

    /**
     * The read-back's own write-back: a switch's listener writes from the UI thread while the
     * reader thread reads the next param. Each call gets its own ack.
     */
    @Test
    public void aReadAndAWriteAtOnceEachGetTheirOwnAck() throws Exception {
        for (int i = 0; i < 20; i++) {
            CyclicBarrier together = new CyclicBarrier(2);
            FutureTask<CommProtocolCmd.userParamAck> read = new FutureTask<>(() -> {
                together.await();
                return DeviceControl.readUserParam(1, 7);
            });
            new Thread(read).start();
            together.await();
            CommProtocolCmd.userParamAck written = DeviceControl.writeUserParam(1, 9, new byte[]{1});
            assertEquals(9, written.paramIndex);
            assertEquals(7, read.get().paramIndex);
        }
    }

    @Test
    public void resetRestoresTheDefaultsAndReadsThemBack() {
        preset(9, 1, 10, 1, 7, -1, 3, 77);
        start();
        awaitShown(true, false, R.id.button_hv_mode_hv, R.id.button_rapid_config_quick, R.id.button_speed_slow_hor,
                R.id.button_speed_medium_ver);
        activity.findViewById(R.id.ll_gimbal_reset).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(Integer.valueOf(1), written(11));
        awaitShown(false, false, R.id.button_hv_mode_free, R.id.button_rapid_config_medium, R.id.button_speed_medium_hor,
                R.id.button_speed_medium_ver);
        // the tilt speed read back as it was shown, and the user's next pick is still written
        activity.findViewById(R.id.button_speed_slow_ver).performClick();
        assertEquals(Integer.valueOf(77), written(2));
    }

    @Test
    public void aSwitchFlippedWhileDisconnectedWritesNothingAndFlipsBack() throws Exception {
        DeviceManageService.getInstance().disconnect();
        activity = Robolectric.buildActivity(SettingGimbalActivity.class).setup().get();
        int frames = link.sent(17).size();
        activity.findViewById(R.id.sw_pan_reverse).performClick();
        assertFalse(on(R.id.sw_pan_reverse));
        assertEquals(frames, link.sent(17).size());
        assertEquals(activity.getString(R.string.device_not_connect), ShadowToast.getTextOfLatestToast());
    }

    /** Runs a calibration from the screen's button and returns every text the wave view showed. */
    private Set<String> calibrate() {
        activity.findViewById(R.id.bt_calibration).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        Object wave = dialog.findViewById(R.id.waveProgressbar);
        Set<String> texts = new LinkedHashSet<>();
        String success = activity.getString(R.string.device_calibration_success);
        String fail = activity.getString(R.string.device_calibration_fail);
        waitFor(() -> {
            String text = ReflectionHelpers.getField(wave, "text");
            texts.add(text);
            return text.equals(success) || text.equals(fail);
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(dialog.isShowing());
        return texts;
    }

    @Test
    public void calibrationShowsProgressToSuccessAndToFailure() throws Exception {
        // the cached settings of this gimbal, so nothing is read
        RuntimeEnvironment.getApplication().getSharedPreferences("SettingGimbal", Context.MODE_PRIVATE).edit()
                .putString("equipName", "JCRGIMBAL").commit();
        activity = Robolectric.buildActivity(SettingGimbalActivity.class).setup().get();

        Set<String> texts = calibrate();
        assertTrue(texts.contains(activity.getString(R.string.device_calibration_start)));
        assertTrue(texts.contains("50%"));
        assertEquals(activity.getString(R.string.device_calibration_success), last(texts));
        List<CommProtocol.cmdFrame> acks = link.sent(22);
        assertTrue(acks.size() >= 12);
        assertEquals(1, acks.get(0).frameType);

        link.gimbal.calibrationFails = true;
        texts = calibrate();
        assertEquals(activity.getString(R.string.device_calibration_fail), last(texts));
    }

    private static String last(Set<String> texts) {
        String last = null;
        for (String text : texts) {
            last = text;
        }
        return last;
    }
}
