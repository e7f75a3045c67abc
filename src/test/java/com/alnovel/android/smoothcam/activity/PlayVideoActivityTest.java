package com.alnovel.android.smoothcam.activity;

import static com.alnovel.android.smoothcam.activity.MediaFiles.time;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.alnovel.android.smoothcam.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/** J28: the video player plays, pauses, seeks, shows its info, deletes and hands the path to the editor. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File video;
    private ActivityController<PlayVideoActivity> controller;
    private PlayVideoActivity activity;
    private VideoView videoView;
    private View playButton;

    @Before
    public void setUp() throws Exception {
        MediaFiles.useSaveFolder(folder.getRoot());
        video = MediaFiles.video(time(2024, 5, 6, 7, 8), 8000);
        MediaFiles.acceptShares();
        controller = Robolectric.buildActivity(PlayVideoActivity.class,
                new Intent().putExtra("path", video.getPath())).setup();
        activity = controller.get();
        videoView = activity.findViewById(R.id.video_show);
        playButton = activity.findViewById(R.id.button_play);
        ((ShadowVideoView) shadowOf(videoView)).setDuration(8000);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        Glide.tearDown();
    }

    private ShadowVideoView player() {
        return (ShadowVideoView) shadowOf(videoView);
    }

    @Test
    public void playsPausesSeeksAndEndsStopped() throws Exception {
        assertEquals(video.getPath(), player().getVideoPath());
        playButton.performClick();
        assertEquals(ShadowVideoView.START, player().getCurrentVideoState());
        assertEquals(View.VISIBLE, videoView.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_setting).getVisibility());

        SeekBar bar = activity.findViewById(R.id.progressBar_loading);
        MediaFiles.idleUntil(() -> bar.getMax() == 8000);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        bar.setProgress(6000);
        seek.onStopTrackingTouch(bar);
        assertEquals(6000, videoView.getCurrentPosition());
        MediaFiles.idleUntil(() -> "00:06".contentEquals(((TextView) activity.findViewById(R.id.textView_count_down)).getText()));
        // back from another screen (the share chooser) at the same place, on the same bar
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        controller.resume();
        assertEquals(6000, videoView.getCurrentPosition());
        assertEquals(8000, bar.getMax());

        playButton.performClick();
        assertEquals(ShadowVideoView.PAUSE, player().getCurrentVideoState());
        assertEquals(View.VISIBLE, playButton.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_setting).getVisibility());
        playButton.performClick();
        assertEquals(ShadowVideoView.START, player().getCurrentVideoState());

        // At the end the screen is stopped again, so the next tap plays from the start.
        videoView.pause();
        player().getOnCompletionListener().onCompletion(null);
        assertEquals(View.INVISIBLE, videoView.getVisibility());
        assertEquals(View.VISIBLE, playButton.getVisibility());
        playButton.performClick();
        assertEquals("00:00", ((TextView) activity.findViewById(R.id.textView_count_down)).getText().toString());
        assertEquals(ShadowVideoView.START, player().getCurrentVideoState());
    }

    @Test
    public void sharesShowsInfoAndHandsThePathToTheEditor() {
        activity.findViewById(R.id.share_item).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        assertEquals(video.getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        activity.findViewById(R.id.info_item).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.video_info), ((TextView) info.findViewById(R.id.textView)).getText());
        List<String> rows = MediaFiles.rows(info.findViewById(R.id.rv_info));
        assertTrue(rows.toString(), rows.contains("File name " + video.getName())
                && rows.contains("Resolution 1920x1080") && rows.contains("Bit rate 16Mbps"));

        activity.findViewById(R.id.editor_item).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoMainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(video.getPath(), editor.getStringExtra("videoPath"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deletesOnConfirm() {
        activity.findViewById(R.id.delete_item).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.exists());
        assertTrue(activity.isFinishing());
    }

    /** Taps the full-screen button and turns the screen as the phone does on the request. */
    private void resize(int requested, String qualifiers) {
        activity.findViewById(R.id.iv_resize).performClick();
        assertEquals(requested, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers(qualifiers);
        controller.configurationChange();
        assertSame(activity, controller.get());
        assertEquals(3000, videoView.getCurrentPosition());
        assertEquals(ShadowVideoView.START, player().getCurrentVideoState());
    }

    @Test
    public void fullScreenAndBackKeepThePlayerPlayingWhereItWas() {
        playButton.performClick();
        videoView.seekTo(3000);
        resize(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, "+land");
        resize(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, "+port");
    }
}
