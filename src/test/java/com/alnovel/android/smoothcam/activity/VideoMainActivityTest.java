package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** J30: clips are added, edited and removed, music and a filter chosen, and all exported to one MP4. */
@RunWith(RobolectricTestRunner.class)
public class VideoMainActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final TestScheduler rxClock = new TestScheduler();
    private File saveDir;
    private File inDir;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> rxClock);
        saveDir = tmp.newFolder("save");
        inDir = tmp.newFolder("in");
        TextureMovieEncoder.a = saveDir.getPath();
        VideoMedia.playersPrepare();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private VideoMainActivity open(File clip) {
        VideoMainActivity activity = Robolectric.buildActivity(VideoMainActivity.class,
                new Intent().putExtra("videoPath", clip.getPath())).setup().get();
        VideoMedia.settle();
        return activity;
    }

    private static View row(Activity activity, int recycler, int position) {
        RecyclerView list = activity.findViewById(recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View item(Activity activity, int recycler, int position, int view) {
        return row(activity, recycler, position).findViewById(view);
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps view, which opens a screen of the given class for a result, and answers it with data. */
    private static void answer(Activity activity, View view, Class<?> screen, Intent data) {
        view.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        VideoMedia.settle();
    }

    /** Exports, waits for the screen to close and returns the one file left in the save folder. */
    private File export(VideoMainActivity activity) throws Exception {
        activity.findViewById(R.id.iv_sure).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        VideoMedia.await(activity::isFinishing, rxClock);
        assertFalse(progress.isShowing());
        assertEquals("100%", ((TextView) progress.findViewById(R.id.text)).getText().toString());
        File[] left = VideoMedia.files(saveDir);
        assertEquals(1, left.length);
        assertTrue(left[0].getName().endsWith(".mp4"));
        return left[0];
    }

    @Test
    public void twoClipsExportWithBuiltInMusicThenWithOwnMusicAndFilter() throws Exception {
        File first = VideoMedia.clip(inDir, "a.mp4", 3);
        File second = VideoMedia.clip(inDir, "b.mp4", 2);

        VideoMainActivity activity = open(first);
        answer(activity, item(activity, R.id.recycler_video, 0, R.id.iv_right), VideoChooseActivity.class,
                new Intent().putExtra("VideoPath", second.getPath()));
        assertEquals("00:00/00:05", ((TextView) activity.findViewById(R.id.tv_schedule)).getText().toString());
        item(activity, R.id.recycler_music, 2, R.id.icon_music).performClick(); // the first built-in track
        File out = export(activity);
        assertEquals(5.0, VideoMedia.duration(out), 0.3);
        assertTrue(VideoMedia.streams(out).contains("audio"));
        assertTrue(out.delete());

        // The first clip is trimmed in the editor (its file is temporary), the phone's own music and a filter chosen.
        File edited = VideoMedia.clip(saveDir, "20240101_120000_edited.mp4", 2);
        File music = VideoMedia.tone(inDir, "song.m4a", 8);
        activity = open(first);
        answer(activity, item(activity, R.id.recycler_video, 0, R.id.iv_right), VideoChooseActivity.class,
                new Intent().putExtra("VideoPath", second.getPath()));
        answer(activity, activity.findViewById(R.id.tv_editor), VideoEditorActivity.class,
                new Intent().putExtra("VideoPath", edited.getPath()));
        answer(activity, item(activity, R.id.recycler_music, 0, R.id.icon_music), VideoMusicActivity.class,
                new Intent().putExtra("MusicPath", music.getPath()));
        activity.findViewById(R.id.radio_effects).performClick();
        VideoMedia.settle();
        item(activity, R.id.recycler_effects, 1, R.id.ll_main).performClick();
        out = export(activity);
        assertEquals(4.0, VideoMedia.duration(out), 0.3);
        assertTrue(VideoMedia.maxVolume(out) > -30);
        // The filtered picture is upright: white above, black below.
        assertTrue(VideoMedia.grey(out, 1, 80, 20) > 200);
        assertTrue(VideoMedia.grey(out, 1, 80, 100) < 50);
    }

    @Test
    public void aLongPressedClipIsDraggedPastTheNext() throws Exception {
        File first = VideoMedia.clip(inDir, "a.mp4", 3);
        File second = VideoMedia.clip(inDir, "b.mp4", 2, "black");
        VideoMainActivity activity = open(first);
        answer(activity, item(activity, R.id.recycler_video, 0, R.id.iv_right), VideoChooseActivity.class,
                new Intent().putExtra("VideoPath", second.getPath()));
        View row = row(activity, R.id.recycler_video, 0);
        View list = (View) row.getParent();
        float x = row.getWidth() / 2f;
        float y = row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // The long press starts the drag; the list takes the first move from the row, the second moves the clip.
        for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            touch(list, action, x + row.getWidth() * 1.5f, y);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the drop settles
        assertEquals(second.getPath(), activity.videoInfos.get(0).path);
        assertEquals(first.getPath(), activity.videoInfos.get(1).path);

        File out = export(activity);
        assertEquals(5.0, VideoMedia.duration(out), 0.3);
        assertTrue(VideoMedia.grey(out, 0.5, 80, 20) < 50);
        assertTrue(VideoMedia.grey(out, 4, 80, 20) > 200);
    }

    @Test
    public void theCurrentClipIsRemovedAndTheOtherExportedButTheLastNeverRemoved() throws Exception {
        File second = VideoMedia.clip(inDir, "b.mp4", 2, "black");
        VideoMainActivity activity = open(VideoMedia.clip(inDir, "a.mp4", 3));
        answer(activity, item(activity, R.id.recycler_video, 0, R.id.iv_right), VideoChooseActivity.class,
                new Intent().putExtra("VideoPath", second.getPath()));
        item(activity, R.id.recycler_video, 0, R.id.iv_top).performClick();
        assertEquals(1, activity.videoInfos.size());
        assertEquals("00:00/00:02", ((TextView) activity.findViewById(R.id.tv_schedule)).getText().toString());
        item(activity, R.id.recycler_music, 2, R.id.icon_music).performClick();
        File out = export(activity);
        assertEquals(2.0, VideoMedia.duration(out), 0.3);
        assertTrue(VideoMedia.grey(out, 1, 80, 20) < 50);

        activity = open(second);
        item(activity, R.id.recycler_video, 0, R.id.iv_top).performClick();
        assertEquals(1, activity.videoInfos.size());
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(leave.isShowing());
        leave.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        VideoMedia.settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneClipWhoseMusicIsClearedWritesNothing() throws Exception {
        VideoMainActivity activity = open(VideoMedia.clip(inDir, "a.mp4", 3));
        item(activity, R.id.recycler_music, 2, R.id.icon_music).performClick();
        item(activity, R.id.recycler_music, 1, R.id.icon_music).performClick(); // no music
        activity.findViewById(R.id.iv_sure).performClick();
        assertTrue(activity.isFinishing());
        assertArrayEquals(new File[0], VideoMedia.files(saveDir));
    }
}
