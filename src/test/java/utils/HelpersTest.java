package utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.event.TimerDelayEvent;
import com.alnovel.android.smoothcam.event.TimerIntervalEvent;
import com.alnovel.android.smoothcam.util.RxTimerUtil;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utils.io.JSONUtil;
import utils.sys.TimeUtil;

/** The rules of the small helpers that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onInterval(TimerIntervalEvent event) {
        events.add("interval " + event.getId() + " " + event.getCount());
    }

    @Subscribe
    public void onDelay(TimerDelayEvent event) {
        events.add("delay " + event.getDelay());
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        RxTimerUtil.cancelInterval();
    }

    @Test
    public void namesFromTimeUtilAreListedNewestFirstByCameraConstants() throws Exception {
        TextureMovieEncoder.a = temp.getRoot().getPath();
        long day = 24 * 3600 * 1000L;
        String older = TimeUtil.formatTime(1700000000000L) + "_1a2b3c4.jpg";
        String newer = TimeUtil.formatTime(1700000000000L + day + 61000) + "_5d6e7f8.mp4";
        String middle = TimeUtil.formatTime(1700000000000L + day) + "_9a8b7c6.jpg";
        for (String name : Arrays.asList(older, newer, middle, "notes_2023.jpg")) {
            new File(temp.getRoot(), name).createNewFile();
        }
        List<String> names = new ArrayList<>();
        for (String path : CameraConstants.getSortedMediaFiles()) {
            names.add(new File(path).getName());
        }
        assertEquals(Arrays.asList(newer, middle, older), names);
        assertEquals(2, CameraConstants.countPictures());
    }

    @Test
    public void jsonGivesTheDefaultForAMissingKeyOrBadText() {
        assertEquals("1.0.2", JSONUtil.getString("{\"version\":\"1.0.2\"}", "version", "none"));
        assertEquals("none", JSONUtil.getString("{\"version\":\"1.0.2\"}", "name", "none"));
        assertEquals("none", JSONUtil.getString("not json", "version", "none"));
        assertEquals("none", JSONUtil.getString("", "version", "none"));
    }

    @Test
    public void timersPostTheirEventsAndACancelledIntervalSaysSo() throws Exception {
        EventBus.getDefault().register(this);
        RxTimerUtil.startInterval(20, 3);
        RxTimerUtil.startDelay(30, 7);
        for (int i = 0; i < 250 && !(events.contains("interval 3 0") && events.contains("delay 7")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RxTimerUtil.cancelInterval();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, events.contains("interval 3 0"));
        assertEquals(true, events.contains("delay 7"));
        assertEquals("interval 0 0", events.get(events.size() - 1));
    }
}
