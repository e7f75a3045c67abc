package com.alnovel.android.smoothcam.protocol;

import static org.junit.Assert.assertEquals;

import com.alnovel.android.smoothcam.bean.Location;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The motion time-lapse totals: travel between key frames, their stays, and the shown time. */
public class CameraToolTest {

    /** A key frame at pitch, yaw (0.1°) with speed and stay as picker indexes. */
    private static Location at(double pitch, double yaw, int speed, int time) {
        Location location = new Location();
        location.setPitch(pitch);
        location.setYall(yaw);
        location.setSpeed(speed);
        location.setTime(time);
        return location;
    }

    @Test
    public void travelIsTheStraightDistanceAtTheSpeedOfTheKeyframeReached() {
        // 500 at 5°/s (speed index 5) takes 10 s, whichever axis leads
        assertEquals(10000, CameraTool.calculateStepDelay(at(0, 0, 0, 0), at(300, 400, 5, 0), 1), 1e-6);
        assertEquals(10000, CameraTool.calculateStepDelay(at(0, 0, 0, 0), at(-400, 300, 5, 0), 1), 1e-6);
        // a move on one axis only
        assertEquals(6000, CameraTool.calculateStepDelay(at(0, 0, 0, 0), at(0, 600, 6, 0), 1), 1e-6);
        // otherwise at the fixed 60°/s of the first move
        assertEquals(1000, CameraTool.calculateStepDelay(at(300, 600, 5, 0), at(-300, 600, 0, 0), 2), 1e-6);
    }

    @Test
    public void totalAddsEveryStayAndEveryTravel() {
        List<Location> path = new ArrayList<>();
        assertEquals(0, CameraTool.totalDelay(path));
        path.add(at(0, 0, 5, 2));
        path.add(at(0, 600, 6, 0));
        Location advanced = at(300, 600, 5, 7);
        advanced.setAdvanced_setup(true);
        advanced.setH(1);
        advanced.setM(2);
        advanced.setS(3);
        path.add(advanced);
        // stays 5 s, 3 s and 1 h 2 min 3 s; travels 6 s and 6 s
        assertEquals((5 + 3 + 3723 + 6 + 6) * 1000, CameraTool.totalDelay(path));
        // a key frame on the same spot as the one before adds its stay and no travel
        path.add(at(300, 600, 5, 2));
        assertEquals((5 + 3 + 3723 + 6 + 6 + 5) * 1000, CameraTool.totalDelay(path));
    }

    @Test
    public void durationIsShownToTheNearestSecondWithHoursUncapped() {
        assertEquals("00:00:00", CameraTool.formatDuration(0));
        assertEquals("00:00:01", CameraTool.formatDuration(1499));
        assertEquals("01:02:05", CameraTool.formatDuration(3725400));
        assertEquals("100:00:00", CameraTool.formatDuration(360000000));
    }
}
