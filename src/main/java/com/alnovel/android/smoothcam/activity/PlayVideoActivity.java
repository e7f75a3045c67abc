/*
 * Plays one video file, named by the "path" extra of the launching intent, in a full-screen window
 * with a preview image, a play button, a seek bar with elapsed and total time, and overlay bars
 * for delete, share, info, edit, rotate and back. onCreate binds the views, hands the path to the
 * preview and the VideoView, and sizes the VideoView for the screen; onConfigurationChanged sizes
 * it again. Playback state is shared through isStopped, the two Timer fields and the seconds
 * counters. togglePlayback moves between stopped, playing and paused. startProgressTimer makes the
 * handler refresh the seek bar, and scheduleHideControls hides the overlays after five seconds.
 * While the user drags the seek bar, isSeeking stops the handler from moving the thumb, and the
 * video seeks when the drag ends.
 */
package com.alnovel.android.smoothcam.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.MediaInfoAdapter;

import java.io.File;
import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

import utils.io.MediaScanner;
import utils.sys.DateUtil;
import utils.sys.ScreenUtil;

public class PlayVideoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in loadVideo from the "path" extra, with "" as the default; it stays null if the intent
     * has no extras.
     */
    private String videoPath;
    /**
     * True before the first start and again after completion, so togglePlayback knows to start
     * from the beginning rather than resume, and a tap on the video leaves the play button alone.
     */
    private boolean isStopped = true;
    private ImageView previewImage;
    private VideoView videoView;
    private ImageView deleteButton;
    private ImageView shareButton;
    private ImageView resizeButton;
    private ImageView infoButton;
    private ImageView editorButton;
    private ImageView backButton;
    private ImageView stateButton;
    private LinearLayout settingLayout;
    private LinearLayout backLayout;

    private Button playButton;
    /**
     * Filled by adjustVideoLayout; the height may include the navigation bar.
     */
    private int screenWidth;
    private int screenHeight;
    private boolean isLetterbox;
    /**
     * Half the length by which the screen's long side exceeds 16/9 of its short side, in pixels.
     */
    private int letterboxOffset;
    private TextView countDownText;
    private TextView totalTimeText;
    private RelativeLayout timeLayout;
    private SeekBar progressSeekBar;
    /**
     * Both counters hold rounded whole seconds; onResume turns currentSeconds back into
     * milliseconds to restore the position.
     */
    private int totalSeconds;
    private int currentSeconds;
    /**
     * Non-null only while ticks are scheduled; every start cancels the previous timer, so at most
     * one runs.
     */
    private Timer progressTimer;
    private Timer hideControlsTimer;
    /**
     * True from the start of a seek-bar touch until release.
     */
    private boolean isSeeking;
    /**
     * Last thumb position during a drag, in milliseconds, applied by seekTo on release.
     */
    private int seekTarget;

    // Refreshes the progress bar and time labels on each timer tick (message 100)
    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        // The seek bar works in milliseconds, while the labels round to whole seconds half up; a
        // duration of 12,600 ms shows as 13 seconds, and a position of 499 ms shows as 0.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                totalSeconds = new BigDecimal((double) videoView.getDuration() / 1000).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                currentSeconds = new BigDecimal((double) videoView.getCurrentPosition() / 1000).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                progressSeekBar.setMax(videoView.getDuration());
                // During a drag the thumb is left where the finger puts it; the labels still
                // follow the real playback position.
                if (!isSeeking) {
                    progressSeekBar.setProgress(videoView.getCurrentPosition());
                }
                countDownText.setText(DateUtil.formatShortDuration(currentSeconds));
                totalTimeText.setText(DateUtil.formatShortDuration(totalSeconds));
            }
        }
    };

    /**
     * Reads the container MIME type from the file's metadata. "text/plain" is returned only when
     * the path is null or opening the file throws; otherwise the result of extractMetadata is
     * returned as is.
     */
    public static String getMimeType(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String type = "text/plain";
        if (url != null) {
            try {
                retriever.setDataSource(url);
                type = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            } catch (RuntimeException e) {
            }
        }
        // Release runs whether or not setDataSource worked, and its own failure is swallowed, so
        // the caller always gets a value.
        try {
            retriever.release();
        } catch (Exception e) {
        }
        return type;
    }

    /**
     * INVISIBLE keeps the bars' layout space. The play button and time row are set separately by
     * each caller.
     */
    private void setControlsVisible(boolean visible) {
        backLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        settingLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Three branches. Playing pauses, stops the progress ticks so the labels freeze, and shows
     * every control. Stopped starts from the beginning. Otherwise, when paused, it resumes. Only
     * the start branch returns before scheduleHideControls, since its overlays are already hidden.
     * The pause and resume branches both arm the five-second auto-hide.
     */
    private void togglePlayback() {
        Log.i("videoControl", "video control");
        if (videoView.isPlaying()) {
            videoView.pause();
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }
            playButton.setBackground(getResources().getDrawable(R.drawable.review_video_play));
            stateButton.setImageResource(R.drawable.icon_zanting);
            playButton.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.VISIBLE);
            setControlsVisible(true);
        } else if (isStopped) {
            Log.i("videoControl", "start play");
            playButton.setVisibility(View.INVISIBLE);
            videoView.setVisibility(View.VISIBLE);
            setControlsVisible(false);
            // Labels and thumb are reset before start, so no stale position shows before the first
            // tick.
            countDownText.setText("00:00");
            progressSeekBar.setProgress(0);
            videoView.start();
            videoView.requestFocus();
            // The listener is registered again on each start. When it fires with nothing playing,
            // the video view is hidden to reveal the preview, progress resets, and isStopped is
            // set so the next tap restarts.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (hideControlsTimer != null) {
                        hideControlsTimer.cancel();
                    }
                    if (!videoView.isPlaying()) {
                        videoView.setVisibility(View.INVISIBLE);
                        timeLayout.setVisibility(View.INVISIBLE);
                        progressSeekBar.setProgress(0);
                        playButton.setBackground(getResources().getDrawable(R.drawable.review_video_play));
                        stateButton.setImageResource(R.drawable.icon_zanting);
                        playButton.setVisibility(View.VISIBLE);
                        isStopped = true;
                        if (progressTimer != null) {
                            progressTimer.cancel();
                            progressTimer = null;
                        }
                    }
                }
            });
            // Cleared after start so the next toggle takes the pause branch. currentSeconds is
            // zeroed so a pause before the first tick resumes at 0 in onResume.
            isStopped = false;
            currentSeconds = 0;
            startProgressTimer();
            return;
        } else {
            Log.i("videoControl", "continue play");
            // The resume branch must restart the ticks because pausing cancelled them.
            videoView.start();
            playButton.setBackground(getResources().getDrawable(R.drawable.review_video_pause));
            stateButton.setImageResource(R.drawable.icon_bofang);
            playButton.setVisibility(View.VISIBLE);
            startProgressTimer();
        }
        scheduleHideControls();
    }

    /**
     * Cancelling first keeps at most one pending hide.
     */
    private void scheduleHideControls() {
        if (hideControlsTimer != null) {
            hideControlsTimer.cancel();
            hideControlsTimer = null;
        }
        hideControlsTimer = new Timer();
        hideControlsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so view changes are posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the user already hid the overlays, nothing is done.
                        if (backLayout.getVisibility() == View.VISIBLE) {
                            playButton.setVisibility(View.INVISIBLE);
                            timeLayout.setVisibility(View.INVISIBLE);
                            setControlsVisible(false);
                        }
                    }
                });
            }
        }, 5000);
    }

    /**
     * Delay 0 and period 100 ms give an immediate first refresh, then ten per second. The task
     * only posts message 100, so view access happens on the handler's thread, not the timer
     * thread.
     */
    private void startProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                progressHandler.sendEmptyMessage(100);
            }
        }, 0, 100);
    }

    /**
     * All clickable views from bindViews route here by id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.video_show:
            case R.id.iv_preview:
                // A tap on the video or preview toggles the bars. Hiding during a session also
                // hides the play button and time row; once stopped, the play button stays.
                boolean isVisible = backLayout.getVisibility() == View.VISIBLE;
                setControlsVisible(!isVisible);
                if (isVisible) {
                    if (!isStopped) {
                        playButton.setVisibility(View.INVISIBLE);
                        timeLayout.setVisibility(View.INVISIBLE);
                    }
                    return;
                } else if (!isStopped) {
                    if (videoView.isPlaying()) {
                        playButton.setBackground(getResources().getDrawable(R.drawable.review_video_pause));
                        stateButton.setImageResource(R.drawable.icon_bofang);
                        playButton.setVisibility(View.VISIBLE);
                        timeLayout.setVisibility(View.VISIBLE);
                        scheduleHideControls();
                    } else {
                        playButton.setVisibility(View.VISIBLE);
                        timeLayout.setVisibility(View.VISIBLE);
                        scheduleHideControls();
                    }
                    return;
                } else {
                    return;
                }
            case R.id.share_item:
                // Playback is paused through togglePlayback's pause branch before the share sheet
                // opens.
                if (videoView.isPlaying()) {
                    togglePlayback();
                }
                shareVideo();
                return;
            case R.id.editor_item:
                // The path goes to the editor under the "videoPath" key, and this screen closes.
                Intent editor = new Intent(this, VideoMainActivity.class);
                editor.putExtra("videoPath", videoPath);
                startActivity(editor);
                finish();
                return;
            case R.id.info_item:
                showMediaInfo();
                return;
            case R.id.iv_resize:
                ImageView imageView = resizeButton;
                // The requested orientation flips from the current one, and the icon is set to
                // match the new one; onResume sets the same icon from the current orientation.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    imageView.setImageResource(R.drawable.icon_quanping_suoxiao);
                    return;
                } else {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    imageView.setImageResource(R.drawable.icon_quanping);
                    return;
                }
            case R.id.delete_item:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.delete_this_video)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The file is deleted through MediaScanner, with a toast, only if
                                // it exists. The screen closes in both cases. Cancel just
                                // dismisses the dialog.
                                File file = new File(videoPath);
                                if (file.exists()) {
                                    MediaScanner.getInstance(PlayVideoActivity.this).delete(videoPath);
                                    Toast.makeText(PlayVideoActivity.this, R.string.delete_success,
                                            Toast.LENGTH_SHORT).show();
                                }
                                PlayVideoActivity.this.finish();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                return;
            case R.id.button_play:
                togglePlayback();
                return;
            case R.id.iv_back:
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen width and height change with rotation, so the video size and letterbox offset are
        // recomputed.
        adjustVideoLayout();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and above, content is drawn under transparent status and navigation bars; the
        // fullscreen flag below applies on every version.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play_video);
        // bindViews must run after setContentView, and loadVideo after bindViews, because
        // loadVideo uses previewImage and videoView.
        bindViews();
        loadVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both timers are cancelled so no ticks or hide tasks reach the views while the screen is
        // in the background; the icons return to the play state.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (hideControlsTimer != null) {
            hideControlsTimer.cancel();
            hideControlsTimer = null;
        }
        playButton.setBackground(getResources().getDrawable(R.drawable.review_video_play));
        stateButton.setImageResource(R.drawable.icon_zanting);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImageView imageView = resizeButton;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            imageView.setImageResource(R.drawable.icon_quanping);
        } else {
            imageView.setImageResource(R.drawable.icon_quanping_suoxiao);
        }
        // The position is restored from rounded seconds, so it can move by up to half a second;
        // currentSeconds 7 seeks to 7000 ms. On the first resume both counters are 0.
        videoView.seekTo(currentSeconds * 1000);
        progressSeekBar.setMax(totalSeconds * 1000);
        progressSeekBar.setProgress(currentSeconds * 1000);
        countDownText.setText(DateUtil.formatShortDuration(currentSeconds));
        Log.i("videoControl", currentSeconds + "");
    }

    /**
     * An ACTION_SEND intent is built with a file URI and the type from getMimeType. The chooser
     * starts only if the file exists and some activity resolves the send intent.
     */
    private void shareVideo() {
        String type = getMimeType(videoPath);
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        File file = new File(videoPath);
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            share_intent.putExtra(Intent.EXTRA_STREAM, uri);
            share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share_intent.setType(type);
            Intent chooserIntent = Intent.createChooser(share_intent, "jcrobot");
            if (share_intent.resolveActivity(getPackageManager()) != null) {
                startActivity(chooserIntent);
            }
        }
    }

    private void showMediaInfo() {
        View contentView = this.getLayoutInflater().inflate(R.layout.activity_media_info, null);
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(contentView);
        // The window attributes below are applied after show().
        dialog.show();

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // A dim amount of 0 leaves the video behind the dialog undarkened.
        layoutParams.dimAmount = 0.0f;

        int width = ScreenUtil.getScreenWidth();
        int height = ScreenUtil.getScreenHeight();

        // The dialog is a square three quarters of the shorter screen side; a 1080x2340 screen
        // gives 810x810.
        if (width > height) {
            layoutParams.width = layoutParams.height = height * 3 / 4;
        } else {
            layoutParams.width = layoutParams.height = width * 3 / 4;
        }

        window.setAttributes(layoutParams);
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_info);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        MediaInfoAdapter adapter = new MediaInfoAdapter(this, videoPath);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        ((TextView) contentView.findViewById(R.id.textView))
                .setText(videoPath.toLowerCase().endsWith("jpg") ? R.string.photo_info : R.string.video_info);

        ((TextView) contentView.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The navigation bar height is added when the device has one and the reported height is not a
     * multiple of 10.
     */
    public void adjustVideoLayout() {
        screenWidth = ScreenUtil.getScreenWidth();
        screenHeight = ScreenUtil.getScreenHeight();
        if (ScreenUtil.hasNavigationBar(this)) {
            int navBarHeight = ScreenUtil.getNavigationBarHeight(this);
            if (screenHeight % 10 != 0) {
                screenHeight += navBarHeight;
            }
        }

        float aspectRatio = screenHeight / screenWidth;
        float aspect = 1.7777778f;

        isLetterbox = aspectRatio != aspect;
        letterboxOffset = 0;
        // The offset uses integer arithmetic. On a 1080x2340 portrait screen, 1080*16/9 = 1920 and
        // (2340-1920)/2 = 210. Landscape 2340x1080 also gives 210, and 1080x1920 gives 0.
        if (isLetterbox) {
            if (screenHeight > screenWidth) {
                letterboxOffset = (screenHeight - screenWidth * 16 / 9) / 2;
            } else {
                letterboxOffset = (screenWidth - screenHeight * 16 / 9) / 2;
            }
        }

        Log.i("screenInfo", screenWidth + "  " + screenHeight + "  " + isLetterbox + "  " +
                letterboxOffset);

        // A landscape video with rotation 0 fills the width on a portrait screen, or the width
        // minus both offsets on a landscape screen. Any other video fills the height minus both
        // offsets on a portrait screen, or the full height on a landscape screen. Either way it is
        // centered. Any metadata or parse failure ends in the catch clauses and leaves the
        // previous layout params in place.
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(videoPath);
            String videoWidth = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String videoHeight = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String videoOrientation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

            Log.i("screenInfo", "orientation:" + videoOrientation);
            if (videoWidth != null && videoHeight != null) {
                if (Integer.valueOf(videoHeight) < Integer.valueOf(videoWidth) && Integer
                        .valueOf(videoOrientation) == 0) {
                    RelativeLayout.LayoutParams layoutParams;
                    if (screenWidth < screenHeight) {
                        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        Log.i("screenInfo", "width:" + screenWidth);
                    } else {
                        layoutParams = new RelativeLayout.LayoutParams(screenWidth - letterboxOffset * 2,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        Log.i("screenInfo", "width:" + (screenWidth - letterboxOffset * 2));
                    }
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    videoView.setLayoutParams(layoutParams);
                } else {
                    RelativeLayout.LayoutParams layoutParams;
                    if (screenWidth < screenHeight) {
                        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                screenHeight - letterboxOffset * 2);
                        Log.i("screenInfo", "height:" + (screenHeight - letterboxOffset * 2));
                    } else {
                        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        Log.i("screenInfo", "height:" + screenHeight);
                    }
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    videoView.setLayoutParams(layoutParams);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The retriever is released on every path, and a failing release is only logged.
            try {
                retr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the preview image and the data source are set here; playback waits for togglePlayback.
     */
    public void loadVideo() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            videoPath = intent.getExtras().getString("path", "");
        }
        // Glide draws the preview from the video path into previewImage, which shows until
        // playback makes the video view visible.
        Glide.with(this).load(videoPath).into(previewImage);
        videoView.setVideoPath(videoPath);
        adjustVideoLayout();
    }

    public void bindViews() {
        previewImage = findViewById(R.id.iv_preview);
        videoView = findViewById(R.id.video_show);
        deleteButton = findViewById(R.id.delete_item);
        shareButton = findViewById(R.id.share_item);
        resizeButton = findViewById(R.id.iv_resize);
        infoButton = findViewById(R.id.info_item);
        editorButton = findViewById(R.id.editor_item);
        backButton = findViewById(R.id.iv_back);
        stateButton = findViewById(R.id.iv_state);
        settingLayout = findViewById(R.id.ll_setting);
        backLayout = findViewById(R.id.ll_back);

        playButton = findViewById(R.id.button_play);
        countDownText = findViewById(R.id.textView_count_down);
        totalTimeText = findViewById(R.id.textView_total);
        timeLayout = findViewById(R.id.rl_video_time);
        progressSeekBar = findViewById(R.id.progressBar_loading);

        playButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        resizeButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        editorButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        videoView.setOnClickListener(this);
        previewImage.setOnClickListener(this);

        countDownText.setText("00:00");

        // Thumb moves made by the handler happen while isSeeking is false, so only user drags
        // reach the branch below.
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isSeeking) {
                    // Auto-hide is cancelled while dragging so the controls stay up under the
                    // finger.
                    if (hideControlsTimer != null) {
                        hideControlsTimer.cancel();
                        hideControlsTimer = null;
                    }
                    seekTarget = progress;
                    // While paused no ticks run, so the label follows the thumb here; 65,400 ms
                    // shows 65 seconds. While playing, the handler keeps the label on the real
                    // position.
                    if (!videoView.isPlaying()) {
                        currentSeconds = new BigDecimal((double) progress / 1000)
                                .setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                        countDownText.setText(DateUtil.formatShortDuration(currentSeconds));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.i("videoControl", "start");
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("videoControl", "stop");
                isSeeking = false;
                // On release the video seeks to the last target, ticks restart even when paused,
                // and auto-hide is armed again.
                videoView.seekTo(seekTarget);
                startProgressTimer();
                scheduleHideControls();
            }
        });
    }
}
