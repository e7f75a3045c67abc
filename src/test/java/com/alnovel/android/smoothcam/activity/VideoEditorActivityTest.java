package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.editor.view.DoubleSeekBar;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** J31: a clip is trimmed (ranges of 3 s or less refused) or gets a text, and comes back as VideoPath. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class VideoEditorActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final TestScheduler rxClock = new TestScheduler();
    private File saveDir;
    private VideoEditorActivity activity;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> rxClock);
        saveDir = tmp.newFolder("save");
        TextureMovieEncoder.a = saveDir.getPath();
        VideoMedia.playersPrepare();
        File clip = VideoMedia.clip(tmp.newFolder("in"), "a.mp4", 6);
        activity = Robolectric.buildActivity(VideoEditorActivity.class,
                new Intent().putExtra("VideoPath", clip.getPath())).setup().get();
        VideoMedia.settle();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** Taps tool position of the menu (1 trim, 2 text). */
    private void tool(int position) {
        RecyclerView menu = activity.findViewById(R.id.recycler);
        menu.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_main).performClick();
        VideoMedia.settle();
    }

    /** Drags the left handle of the range bar to fraction of its width. */
    private static void dragLeft(DoubleSeekBar bar, float fraction) {
        long now = SystemClock.uptimeMillis();
        float to = bar.getWidth() * fraction;
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            MotionEvent event = MotionEvent.obtain(now, now, step[0], step[1] * to, 10, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private String schedule() {
        return ((TextView) activity.findViewById(R.id.tv_schedule)).getText().toString();
    }

    private File result() throws Exception {
        activity.findViewById(R.id.image_sure).performClick();
        VideoMedia.await(activity::isFinishing, rxClock);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File out = new File(shadowOf(activity).getResultIntent().getStringExtra("VideoPath"));
        assertEquals(saveDir, out.getParentFile());
        assertEquals(1, VideoMedia.files(saveDir).length);
        return out;
    }

    @Test
    public void shortRangeIsRefusedThenTheKeptRangeIsExported() throws Exception {
        tool(1);
        DoubleSeekBar bar = activity.findViewById(R.id.double_seek_bar);
        assertTrue(bar.getWidth() > 0);

        dragLeft(bar, 0.6f); // keeps about 2.4 s
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        VideoMedia.settle();
        assertEquals("00:00/00:06", schedule());

        dragLeft(bar, 0.25f); // from about 1.4 s to the end
        assertEquals("00:00/00:04", schedule());
        File out = result();
        assertEquals(4.6, VideoMedia.duration(out), 0.3);
    }

    @Test
    public void textIsDrawnOverTheClip() throws Exception {
        tool(2);
        ((EditText) activity.findViewById(R.id.text)).setText("Hello");
        File out = result();
        assertEquals(6.0, VideoMedia.duration(out), 0.3);
        // The white text reaches into the clip's black lower half.
        assertTrue(VideoMedia.brightest(out, 1, 0, 64, 160, 56) > 200);
    }

    @Test
    public void noEditClosesWithoutResult() {
        activity.findViewById(R.id.image_sure).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
