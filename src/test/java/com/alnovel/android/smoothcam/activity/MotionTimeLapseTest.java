package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayMessige;
import com.alnovel.android.smoothcam.gimbal.GimbalLink;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.view.CarouselPicker;
import com.contrarywind.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** J11: motion time-lapse, key frames from the gimbal's pose, totals, then the run and its recording. */
@RunWith(RobolectricTestRunner.class)
public class MotionTimeLapseTest extends GimbalShooting {

    /** Video mode, sideways, motion time-lapse picked: its panel shows. */
    private void openPanel() {
        ((SwitchCompat) view(R.id.sw_camera_mode)).setChecked(true);
        idle();
        sideways(0);
        pickMode(3);
    }

    /** The head set to pitch, yaw (0.1°), then "add" pressed and the next preview frame taken. */
    private void keyframe(int pitch, int yaw) {
        link.gimbal.pitch = pitch;
        link.gimbal.yaw = yaw;
        waitFor(() -> MobileTimeDelayMessige.getInstance().getPitch() == pitch
                && MobileTimeDelayMessige.getInstance().getYaw() == yaw);
        ((ViewGroup) row(view(R.id.rv_add_photo), 0)).getChildAt(0).performClick();
        idle();
        frame();
        idle();
    }

    private int keyframes() {
        return ((RecyclerView) view(R.id.rv_add_photo)).getAdapter().getItemCount() - 1;
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String toast() {
        return activity.toastView.getText().toString();
    }

    /** The rotate-point commands (cmd 23) the app sent: [sub] or [5, pitch, yaw, speed, delay, index]. */
    private List<List<Integer>> rotateCommands() {
        List<List<Integer>> commands = new ArrayList<>();
        for (CommProtocol.cmdFrame frame : link.sent(23)) {
            if (frame.frameType == 0) {
                List<Integer> command = new ArrayList<>(List.of((int) frame.data[0]));
                for (int i = 1; frame.data[0] == 5 && i < 11; i += 2) {
                    command.add(CommProtocolCmd.readSignedShort(frame.data, i));
                }
                commands.add(command);
            }
        }
        return commands;
    }

    @Test
    public void threeKeyframesGiveTheirTotalsThenStartDrivesTheGimbalAndRecords() {
        openPanel();
        keyframe(0, 0);
        keyframe(0, 600);
        keyframe(300, 600);
        assertEquals(3, keyframes());
        click(R.id.tv_next);
        // each stays 5 s (15 s), then 600 and 300 at 5°/s (12 s and 6 s)
        assertEquals("00:00:33", text(R.id.tv_sustain_time));
        // played at 30 fps with a frame every 0.5 s
        assertEquals("00:00:02", text(R.id.tv_ultimately_time));
        assertEquals(View.VISIBLE, ((View) view(R.id.tv_confirm2).getParent().getParent()).getVisibility());

        click(R.id.tv_confirm2);
        waitFor(() -> rotateCommands().contains(List.of(1)));
        assertEquals(List.of(List.of(2), List.of(3),
                List.of(5, 0, 0, 600, 5, 0), List.of(5, 0, 600, 50, 5, 1), List.of(5, 300, 600, 50, 5, 2),
                List.of(1)), rotateCommands());
        // recording starts once the head is back at the first key frame (about 1.6 s)
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return view(R.id.rl_shot).getVisibility() == View.VISIBLE;
        });
        for (int i = 0; i < 15; i++) {
            frame();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            sleep(100);
        }

        link.drop();
        waitFor(() -> view(R.id.rl_shot).getVisibility() != View.VISIBLE);
        File[] videos = saved(".mp4");
        assertEquals(1, videos.length);
        assertTrue(videos[0].length() > 0);
        // once the link is back, the head is sent home
        int sent = rotateCommands().size();
        assertTrue(service.get().connect(GimbalLink.ADDRESS));
        waitFor(() -> rotateCommands().size() == sent + 4);
        assertEquals(List.of(List.of(2), List.of(3), List.of(5, 0, 0, 600, 0, 0), List.of(1)),
                rotateCommands().subList(sent, sent + 4));
    }

    @Test
    public void theLastKeyframesStayIsRecordedToo() {
        openPanel();
        keyframe(0, 0);
        keyframe(0, 50);
        click(R.id.tv_next);
        // each stays 5 s, then 50 at 5°/s
        assertEquals("00:00:11", text(R.id.tv_sustain_time));
        click(R.id.tv_confirm2);
        waitFor(() -> view(R.id.rl_shot).getVisibility() == View.VISIBLE);
        long start = System.currentTimeMillis();
        waitLong(() -> view(R.id.rl_shot).getVisibility() != View.VISIBLE);
        // recorded as long as shown: the gimbal arrives once the last stay is over
        assertTrue(System.currentTimeMillis() - start > 10000);
    }

    @Test
    public void keyframesMustBeApartAndNumberTwoToTen() {
        openPanel();
        keyframe(0, 0);
        click(R.id.tv_next);
        assertEquals(activity.getString(R.string.scenic_spot_number_min), toast());
        assertEquals(View.GONE, ((View) view(R.id.tv_confirm2).getParent().getParent()).getVisibility());

        keyframe(40, 40);
        assertEquals(activity.getString(R.string.scenic_spot_angle), toast());
        assertEquals(1, keyframes());
        for (int i = 1; i < 10; i++) {
            keyframe(0, 50 * i);
        }
        assertEquals(10, keyframes());
        keyframe(0, 1000);
        assertEquals(activity.getString(R.string.most_five_location), toast());
        assertEquals(10, keyframes());
        // deleting the first key frame drops its pose too
        row(view(R.id.rv_add_photo), 1).findViewById(R.id.iv_movetime_delete).performClick();
        assertEquals(9, keyframes());
        assertEquals(50, MobileTimeDelayMessige.getInstance().getLocations().get(0).getYall(), 0);
        assertEquals("1", ((TextView) row(view(R.id.rv_add_photo), 1).findViewById(R.id.iv_movetime_index)).getText().toString());
    }

    @Test
    public void eachKeyframeKeepsItsIntervalSpeedAndAdvancedTime() {
        openPanel();
        keyframe(0, 0);
        keyframe(0, 600);
        keyframe(300, 600);
        RecyclerView list = view(R.id.rv_add_photo);
        // the second: 3 s and 10°/s
        row(list, 2).findViewById(R.id.iv_movetime_show).performClick();
        idle();
        ((CarouselPicker) view(R.id.rv_stop_time)).setCurrentItem(0);
        ((CarouselPicker) view(R.id.rv_angle)).setCurrentItem(6);
        // the third: 1 min, set in the advanced time
        row(list, 3).findViewById(R.id.iv_movetime_show).performClick();
        click(R.id.time_advanced_setting);
        assertEquals(View.VISIBLE, ((View) view(R.id.tv_time).getParent()).getVisibility());
        turnUp(wheels(view(R.id.tv_time)).get(1));
        click(R.id.tv_next);
        // 5 + 3 + 60 s stays, 600 at 10°/s and 300 at 5°/s
        assertEquals("00:01:20", text(R.id.tv_sustain_time));

        // the third taken again at another pose keeps its speed and time
        link.gimbal.yaw = 1000;
        waitFor(() -> MobileTimeDelayMessige.getInstance().getYaw() == 1000);
        row(list, 3).findViewById(R.id.iv_movetime_reset).performClick();
        frame();
        click(R.id.tv_next);
        // 500 at 5°/s instead of 300
        assertEquals("00:01:24", text(R.id.tv_sustain_time));
        click(R.id.tv_confirm2);
        waitFor(() -> rotateCommands().contains(List.of(1)));
        assertEquals(Arrays.asList(List.of(5, 0, 0, 600, 5, 0), List.of(5, 0, 600, 100, 3, 1),
                List.of(5, 300, 1000, 50, 60, 2)), rotateCommands().subList(2, 5));
    }

    private static List<WheelView> wheels(View view) {
        List<WheelView> found = new ArrayList<>();
        if (view instanceof WheelView) {
            found.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(wheels(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** Drags the wheel up until it shows its next value. */
    private static void turnUp(WheelView wheel) {
        int start = wheel.getCurrentItem();
        float y = 1000;
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        while (wheel.getCurrentItem() == start) {
            y -= 1;
            wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
