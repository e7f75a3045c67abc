/*
 * Drives a video editing screen: it previews one or more clips in a VideoPreviewView and keeps a
 * seek bar, a time label, looping music and a GIF/overlay layer in step with that preview.
 * Fragments and other callers change the edit through the public methods, and most of these
 * restart playback so the change shows at once. Play state moves between editorPlaying,
 * editorPausing and editorRestart, and the start button acts on that state. Export runs as a chain
 * of background editor steps (merge, music mix, filtered clip, rotation), using only those that
 * apply, and each step is started from the previous step's success callback. The fields stepCount
 * and completedSteps turn each step's own progress into one overall percentage. A failure deletes
 * the intermediate files, reports failure and closes the screen.
 */
package com.alnovel.android.smoothcam.activity;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.editor.adapter.FragmentAdapter;
import com.alnovel.android.smoothcam.editor.bean.VideoPlayStatus;
import com.alnovel.android.smoothcam.editor.fragment.EditorEffectsFragment;
import com.alnovel.android.smoothcam.editor.fragment.EditorMusicFragment;
import com.alnovel.android.smoothcam.editor.fragment.EditorVideoFragment;
import com.alnovel.android.smoothcam.editor.utils.ProgressAlertDialog;
import com.alnovel.android.smoothcam.editor.utils.RxTimerUtil;
import com.alnovel.android.smoothcam.editor.utils.VideoUtils;
import com.alnovel.android.smoothcam.editor.view.CustomViewPager;
import com.alnovel.android.smoothcam.editor.view.GifLayout;
import com.alnovel.android.smoothcam.editor.view.SignSeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import utils.video.gpufilter.helper.MagicFilterType;
import utils.video.media.MediaPlayerWrapper;
import utils.video.media.VideoInfo;
import utils.video.mediacodec.VideoClipper;
import utils.video.widget.VideoPreviewView;

/**
 * 视频编辑界面
 */
public class VideoMainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Shows the icon of the aspect ratio last picked from the popup; picking a ratio changes only
     * this icon.
     */
    private ImageView spinnerImage;
    public LinearLayout spinnerLayout;
    public VideoPreviewView previewView;//预览控件
    public ImageView backButton, sureButton;
    public ImageView startButton;//播放/暂停按钮

    /**
     * Shared by the GIF and the overlay features: both show it only while playback is before the
     * 5000 mark and hide it after that.
     */
    public GifLayout gifLayout;//gif布局
    /**
     * The order in this list is the play order, the merge order and the order of the seek bar
     * marks; initViews puts the launching clip first.
     */
    public List<VideoInfo> videoInfos = new ArrayList<>();//视频拼接集合
    /**
     * The clip from the launching intent; its bit rate and frame rate set the output of both the
     * merge and the rotation steps.
     */
    public VideoInfo videoInfo;//视频信息
    /**
     * Set by applyFilter; the preview applies it on restart and VideoClipper writes it into the
     * file during export.
     */
    MagicFilterType filterType;//滤镜类型
    /**
     * 控件
     */
    private TextView scheduleText;//显示时长
    /**
     * Chooses what the start button does: editorPlaying pauses, editorPausing resumes and
     * editorRestart replays from the start.
     */
    private VideoPlayStatus playStatus;
    private SignSeekBar seekBar;
    private RadioGroup radioGroup;
    private PopupWindow popupWindow;
    private CustomViewPager viewPager;
    private List<Fragment> fragments;

    /**
     * Simulated clip progress from 0 to 100, raised by one on each tick in startProgressPolling.
     */
    float progressValue;

    /**
     * 输出视频时长
     */
    private float totalDuration;
    /**
     * Seek bar marks: the running total at the end of every clip except the last.
     */
    private float[] signPositions;
    /**
     * Passed as the last volume argument of EpEditor.music; setVideoVolume changes it only while
     * music is on.
     */
    private float videoVolume = 1;
    /**
     * Set to 1 or 0 by setSoundEnabled and passed as the first volume argument of EpEditor.music.
     */
    private float musicVolume = 1;
    private String musicPath;
    /**
     * Raw resource of a built-in track, used when isResourceMusic is true; at export musicPath is
     * then replaced by the cache copy of it.
     */
    private int musicResId;
    /**
     * Null until restartPlayback builds it for the chosen music; code guarded by musicEnabled
     * calls it without a null check.
     */
    private MediaPlayer mediaPlayer = null;
    private boolean isResourceMusic = true;
    /**
     * 是否有添加gif/水印
     */
    private boolean gifEnabled = false;
    /**
     * 是否添加音乐
     */
    private boolean musicEnabled = false;
    /**
     * 是否添加滤镜
     */
    private boolean filterEnabled = false;
    /**
     * 是否添加水印
     */
    private boolean overlayEnabled = false;
    /**
     * 定时器
     */
    private RxTimerUtil progressTimer;
    /**
     * A new dialog is made on each export and dismissed by whichever step ends the chain.
     */
    private ProgressAlertDialog progressDialog;
    private int progressPercent = 0;
    /**
     * 步骤总数，
     */
    private int stepCount = 0;
    /**
     * 完成步骤
     */
    private int completedSteps = 0;
    /**
     * 拼接视频路径
     */
    private String mergedPath = "";
    /**
     * 声音add路径
     */
    private String volumePath = "";
    /**
     * 滤镜路径
     */
    private String cutPath = "";
    /**
     * 临时文件路径
     */
    public String tempPath = "";
    /**
     * Set by the clipper's listener or by its IOException; the polling timer reads them to end the
     * clip step.
     */
    private boolean clipFinished = false;
    private boolean clipFailed = false;


    /**
     * 出现比例弹窗
     */
    private void showProportionPopup(View view) {
        // The two ratio icons send their clicks to onClick, which dismisses popupWindow, so
        // popupWindow is assigned here before any such click can happen.
        View popup = LayoutInflater.from(VideoMainActivity.this).inflate(R.layout.item_proportion_choose, null);
        ImageView iv_916 = (ImageView) popup.findViewById(R.id.iv_916);
        ImageView iv_11 = (ImageView) popup.findViewById(R.id.iv_11);
        iv_916.setOnClickListener(this);
        iv_11.setOnClickListener(this);
        popupWindow = new PopupWindow(popup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // Returning false lets every touch go on to the popup's own views.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Anchored below the view passed in, which onClick gives as spinnerLayout.
        popupWindow.showAsDropDown(view);


    }

    /**
     * 设置定位播放时间
     *
     * @param progress 进度
     */
    private void seekPlayback(float progress) {
        // Resumes at the released position after pausePlaybackForSeek; playStatus is not changed
        // here.
        startButton.setImageResource(R.drawable.icon_jianji_bofang);
        previewView.seekTo((int) progress);
        previewView.start();
        startTimeUpdates();
        if (musicEnabled) {
            // The music loops, so the position is taken modulo its length: with progress 70000 and
            // a 60000 track, the music starts at 10000.
            mediaPlayer.seekTo((int) progress % mediaPlayer.getDuration());
            mediaPlayer.start();
        }
        if (gifEnabled) {
            // The GIF plays only before the 5000 mark. Before it, the GIF is shown and its
            // animation is moved to the same position; from the mark on, it is hidden and paused.
            if (progress >= 5000) {
                gifLayout.setVisibility(View.GONE);
                if (gifEnabled)
                    gifLayout.pauseAnimation();
            } else {
                gifLayout.setVisibility(View.VISIBLE);
                gifLayout.seekAnimation((int) progress);
                gifLayout.playAnimation();
            }
        }
        // The overlay uses the same layout and the same 5000 limit, but it has no animation to
        // move.
        if (overlayEnabled) {
            if (progress >= 5000) {
                gifLayout.setVisibility(View.GONE);
            } else {
                gifLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 剪切视频
     *
     * @param path 路径
     */
    private void cutVideo(String path) {
        // The clipper reports only its end, not its progress, so this timer supplies the progress
        // shown during clipping.
        startProgressPolling();
        // The filtered clip goes to a new file, which rotateVideo later reads through cutPath.
        cutPath = CameraConstants.createOutputFilePath(2);
        VideoClipper videoClipper = new VideoClipper();
        videoClipper.setInputVideoPath(path);
        // Setting filterType here is what puts the filter into the exported file.
        videoClipper.setFilterType(filterType);
        videoClipper.setOutputVideoPath(cutPath);
        // These callbacks only set flags and the polling timer acts on them, so no view work
        // happens inside the clipper's callbacks.
        videoClipper.setOnVideoCutFinishListener(new VideoClipper.OnVideoCutFinishListener() {
            @Override
            public void onFinish() {
                clipFinished = true;
            }

            @Override
            public void onFailure() {
                clipFailed = true;
            }
        });
        try {
            // totalDuration is cast to a whole number before it is multiplied by 1000, so 9000.5
            // becomes 9000000 and the whole joined length is kept.
            videoClipper.clipVideo(0L, (long) totalDuration * 1000L);
        } catch (IOException e) {
            e.printStackTrace();
            // A thrown error is treated like onFailure, so the timer still ends the step and
            // cleans up.
            clipFailed = true;
        }

    }

    private void mixMusic(String path) {
        // This file is the saved result when no filter follows; with a filter, the polling timer
        // deletes it after clipping.
        volumePath = CameraConstants.createOutputFilePath(2);
        if (isResourceMusic) {
            // EpEditor reads the music from a file, so a built-in track is copied out first.
            musicPath = copyRawMusic(musicResId);
        }
        // The listener's results move to the UI thread because they dismiss the dialog, show a
        // toast and finish the activity; onProgress calls updateProgress directly.
        EpEditor.music(path, musicPath, volumePath, musicVolume, videoVolume, new OnEditorListener() {
            @Override
            public void onFailure() {
                VideoMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Removes the merged file, the partial mix and tempPath; paths that no
                        // step wrote fail the exists check in abandonExport.
                        abandonExport(mergedPath, volumePath, tempPath);
                    }
                });

            }

            @Override
            public void onSuccess() {
                VideoMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Counted before the next step starts, so that step's progress is placed
                        // after this step's share.
                        completedSteps++;
                        if (filterEnabled) {
                            // With a filter the chain goes on to clipping, which then ends in
                            // rotateVideo.
                            cutVideo(volumePath);
                        }
                        else {
                            // Without a filter, the mix at volumePath is the result, so only the
                            // merged input and tempPath are removed.
                            File f = new File(mergedPath);
                            if (f.exists()) {
                                f.delete();
                            }
                            final File tf = new File(tempPath);
                            if (tf.exists()) {
                                tf.delete();
                            }
                            progressDialog.dismiss();
                            Toast.makeText(VideoMainActivity.this, R.string.video_save_success, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onProgress(float dura) {
                updateProgress(dura);
            }
        });
    }

    private String copyRawMusic(int resId) {
        // The cache file is named by the resource id, so the same track reuses and overwrites one
        // file across exports.
        File file = new File(getCacheDir(), "music_" + resId);
        // try-with-resources closes both streams even when a read or a write throws.
        try (InputStream in = getResources().openRawResource(resId);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            // Copies 8192 bytes at a time until read reports the end of the stream.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            // A failed copy is only logged, and the cache path is still returned.
            e.printStackTrace();
        }
        return file.getPath();
    }

    private void startProgressPolling() {
        // Restarted from 0 for each clip step; it uses its own timer, so the playback timer in
        // progressTimer is not affected.
        progressValue = 0;
        final RxTimerUtil rxTimerUtil = new RxTimerUtil();
        rxTimerUtil.startTimer(new RxTimerUtil.RxAction() {
            @Override
            public void onTick(long time) {

                // Works as an if: each tick adds one and returns, so the bar fills this step's
                // share after 100 ticks. With stepCount 2 and completedSteps 0, tick 50 gives 50/2
                // + 0 = 25 percent.
                while (progressValue < 100) {
                    progressValue += 1;
                    progressPercent = (int) (progressValue / stepCount + completedSteps * (100 / stepCount));
                    progressDialog.setProgress(progressPercent);
                    return;
                }
                // The clip step ends only when the simulated bar is full and the clipper's finish
                // listener has fired or clipping has failed. Until then, the timer keeps ticking.
                if (clipFinished || clipFailed) {
                    // Counts the clip step so that rotateVideo's progress is placed after it.
                    completedSteps++;
                    // The clip's inputs are no longer needed: the merged file, the music mix and
                    // tempPath are removed whether clipping worked or not.
                    File f = new File(mergedPath);
                    if (f.exists()) {
                        f.delete();
                    }
                    File tempFile = new File(volumePath);
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    final File tf = new File(tempPath);
                    if (tf.exists()) {
                        tf.delete();
                    }
                    // Stops this timer before moving on, so later ticks cannot count the step
                    // again.
                    rxTimerUtil.dispose();
                    if (clipFailed) {
                        abandonExport(cutPath);
                    } else {
                        rotateVideo();
                    }
                }
            }
        });
    }

    /**
     * Ends a failed export: removes the given files, closes the progress dialog, says the video
     * was not saved and leaves the screen.
     */
    private void abandonExport(String... paths) {
        // Paths that no step wrote fail the exists check and are skipped.
        for (String path : paths) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
        progressDialog.dismiss();
        Toast.makeText(this, R.string.video_save_failure, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * 导出视频
     */
    private void exportVideo() {
        // The dialog must exist before any step runs, since every callback and updateProgress use
        // it.
        progressDialog = new ProgressAlertDialog(VideoMainActivity.this);
        progressDialog.show();
        // Pausing first stops the preview, the time updates and the music during export.
        pausePlayback();

        // stepCount is the number of steps this export will run, and 100 is split into equal
        // shares by it. A filter counts twice because it runs both the clip and the rotation; for
        // example, two clips plus music plus a filter give 4 steps of 25 percent.
        if (videoInfos.size() > 1) {//说明有多个视频
            stepCount++;
        }
        if (musicEnabled) {//说明添加了音乐
            stepCount++;
        }
        if (filterEnabled) {//说明添加了滤镜
            stepCount++;
            stepCount++;
        }
        // The first step is the first that applies in the order merge, music, filter, and each
        // step's success callback starts the next one.
        if (videoInfos.size() > 1) {
            mergedPath = CameraConstants.createOutputFilePath(2);
            ArrayList<EpVideo> epVideoList = new ArrayList<>();
            for (VideoInfo videoInfo : videoInfos) {
                // Clips are merged in list order, so the output plays them in the same order as
                // the preview.
                EpVideo epVideo = new EpVideo(videoInfo.path);
                epVideoList.add(epVideo);
            }
            EpEditor.OutputOption outputOption = new EpEditor.OutputOption(mergedPath);
            // Output settings come from videoInfo, the current clip, not from the others.
            outputOption.bitRate = videoInfo.bitRate;
            outputOption.frameRate = videoInfo.frameRate;
            EpEditor.merge(epVideoList, outputOption, new OnEditorListener() {
                @Override
                public void onFailure() {
                    VideoMainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            abandonExport(mergedPath, tempPath);
                        }
                    });
                }

                @Override
                public void onSuccess() {
                    VideoMainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Merge is done: the merged file goes to the next step or, when
                            // nothing else applies, stays as the saved result with only tempPath
                            // removed.
                            completedSteps++;
                            if (musicEnabled) {
                                mixMusic(mergedPath);
                            }
                            else if (filterEnabled) {
                                cutVideo(mergedPath);
                            }
                            else {
                                final File tf = new File(tempPath);
                                if (tf.exists()) {
                                    tf.delete();
                                }
                                progressDialog.dismiss();
                                Toast.makeText(VideoMainActivity.this, R.string.video_save_success, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    });
                }

                @Override
                public void onProgress(float dura) {
                    updateProgress(dura);
                }
            });
        }
        else if (musicEnabled) {
            mixMusic(videoInfo.path);
        }
        else if (filterEnabled) {
            cutVideo(videoInfo.path);
        }
        else {
            // With one clip and no music or filter there is nothing to change, so the screen
            // closes without writing a file or showing a toast.
            progressDialog.dismiss();
            finish();
        }
    }

    /**
     * 暂停播放
     */
    private void pausePlayback() {
        // Stops the preview, the time updates, the music and the GIF together so they stay in
        // step; the overlay keeps its current visibility.
        startButton.setImageResource(R.drawable.icon_jianji_zanting);
        previewView.pause();
        // The start button's next press will resume playback.
        playStatus = VideoPlayStatus.editorPausing;
        stopTimeUpdates();
        if (musicEnabled) {

            mediaPlayer.pause();
        }
        if (gifEnabled) {
            gifLayout.pauseAnimation();
        }
    }

    /**
     * 恢复播放
     */
    private void resumePlayback() {
        // Does the reverse of pausePlayback; it is called by the start button, by restartPlayback
        // and by the preview's onVideoStart callback.
        startButton.setImageResource(R.drawable.icon_jianji_bofang);
        previewView.start();
        playStatus = VideoPlayStatus.editorPlaying;
        startTimeUpdates();
        if (musicEnabled) {

            mediaPlayer.start();
        }
        if (gifEnabled) {

            // Shown again in case the 5000 limit hid it; startTimeUpdates hides it again once
            // playback passes 5000.
            gifLayout.setVisibility(View.VISIBLE);
            gifLayout.playAnimation();
        }
        if (overlayEnabled) {
            gifLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重新开始播放
     */
    private void restartPlayback() {
        // Goes back to 0 and rebuilds the music player, so a new filter, track or clip list takes
        // effect from the start.
        previewView.seekTo(0);
        stopTimeUpdates();
        // Applies the filter again on every restart while one is set.
        if (filterEnabled) {
            previewView.setFilter(filterType);
        }
        if (musicEnabled) {
            try {
                // Any old player is stopped and released first, so only one track plays.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                if (isResourceMusic) {
                    // A built-in track is read straight from the raw resource; a chosen file must
                    // be prepared before it can play.
                    mediaPlayer = MediaPlayer.create(VideoMainActivity.this, musicResId);
                } else {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(musicPath);
                    mediaPlayer.prepare();
                }
                // Looping keeps the music going for a video of any length; seekPlayback relies on
                // this when it wraps the position.
                mediaPlayer.setLooping(true);
            } catch (IOException e) {
                // On failure the player is dropped and music is turned off, so the musicEnabled
                // checks elsewhere do not reach a null player.
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
                musicEnabled = false;
            }
        }
        if (gifEnabled) {
            // The GIF is shown and stopped here and then played again by resumePlayback.
            gifLayout.setVisibility(View.VISIBLE);
            gifLayout.stopAnimation();
        }
        if (overlayEnabled) {
            gifLayout.setVisibility(View.VISIBLE);
        }
        // Starts playing, which also sets playStatus to editorPlaying.
        resumePlayback();
    }

    /**
     * 旋转并输出最终视频
     */
    private void rotateVideo() {
        // Filtered exports always end here. The input is cutPath, and the result goes to a new
        // file. cutPath is deleted once the rotation ends, whether it succeeds or fails.
        EpVideo epVideo = new EpVideo(cutPath);
        final String outputPath = CameraConstants.createOutputFilePath(2);
        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(outputPath);
        // The output settings come from videoInfo, the launching clip.
        outputOption.bitRate = videoInfo.bitRate;
        outputOption.frameRate = videoInfo.frameRate;
        epVideo.rotation(180, true);
        EpEditor.exec(epVideo, outputOption, new OnEditorListener() {
            @Override
            public void onFailure() {
                VideoMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Removes the clip output and any partial rotated file.
                        abandonExport(cutPath, outputPath);
                    }
                });
            }

            @Override
            public void onSuccess() {
                VideoMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final File tempFile = new File(cutPath);
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        progressDialog.dismiss();
                        Toast.makeText(VideoMainActivity.this, R.string.video_save_success, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }

            @Override
            public void onProgress(float dura) {
                updateProgress(dura);
            }
        });
    }

    /**
     * 更新控件显示时长
     */
    private void updateDuration() {
        // Sums the clip lengths into totalDuration and records each boundary: clips of 3000, 4000
        // and 2000 give totalDuration 9000 and marks at 3000 and 7000.
        totalDuration = 0;
        // Needs at least one clip, because an empty list would give an array size of -1 and throw;
        // initViews adds the first clip before it calls this.
        signPositions = new float[videoInfos.size() - 1];
        for (int i = 0; i < videoInfos.size(); i++) {
            totalDuration += videoInfos.get(i).duration;
            if (i < videoInfos.size() - 1) {
                signPositions[i] = totalDuration;
            }
        }
        // This max replaces the one that callers set from previewView.getVideoDuration() just
        // before the call.
        seekBar.setMax(totalDuration);
        seekBar.setNulls(signPositions);
        scheduleText.setText("00:00/" + VideoUtils.formatDuration((int) totalDuration));
        // Pressing the bar pauses without changing playStatus, and releasing it plays from the
        // released position.
        seekBar.setOnSignTouchListener(new SignSeekBar.OnSignTouchListener() {
            @Override
            public void onTouchDown() {
                pausePlaybackForSeek();
            }

            @Override
            public void onTouchUp(float progress) {
                seekPlayback(progress);
            }
        });
    }

    /**
     * 拖动进度时暂停播放
     */
    private void pausePlaybackForSeek() {
        // Works like pausePlayback but leaves playStatus as it is.
        previewView.pause();
        startButton.setImageResource(R.drawable.icon_jianji_zanting);
        stopTimeUpdates();
        if (musicEnabled) {//说明添加了音乐
            mediaPlayer.pause();
        }
        if (gifEnabled) {
            gifLayout.pauseAnimation();
        }
    }

    /**
     * 设置播放控制
     */
    private void setupPlayerCallbacks() {
        // Only the start and completion callbacks act; both move to the UI thread because they
        // change views.
        previewView.setIMediaCallback(new MediaPlayerWrapper.IMediaCallback() {
            @Override
            public void onVideoChanged(final VideoInfo videoInfo) {

            }

            @Override
            public void onVideoProgress(int currentIndex, int progress) {

            }

            @Override
            public void onVideoPrepare() {
            }

            @Override
            public void onVideoStart() {
                VideoMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resumePlayback();
                    }
                });
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                VideoMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pausePlayback();
                        // Set after pausePlayback has marked editorPausing, so this value wins and
                        // the next start press replays from 0.
                        playStatus = VideoPlayStatus.editorRestart;
                    }
                });
            }

            @Override
            public void onVideoPause() {
            }
        });
    }

    /**
     * 开始更新时间
     */
    private void startTimeUpdates() {
        // Shares progressTimer with stopTimeUpdates: every pause path disposes it and every play
        // path starts it again.
        progressTimer
                .startTimer(new RxTimerUtil.RxAction() {
                    @Override
                    public void onTick(long time) {
                        seekBar.setProgress(previewView.getCurrentDuration());
                        // Past 5000 the GIF/overlay layer is hidden and the GIF paused, the same
                        // limit that seekPlayback uses.
                        if (previewView.getCurrentDuration() > 5000) {
                            if (gifEnabled)
                                gifLayout.pauseAnimation();
                            gifLayout.setVisibility(View.GONE);
                        }

                        scheduleText.setText(VideoUtils.formatDuration(previewView.getCurrentDuration()) + "/" + VideoUtils.formatDuration((int) totalDuration));
                    }
                });
    }

    /**
     * 停止更新时间
     */
    private void stopTimeUpdates() {

        progressTimer.dispose();
    }

    /**
     * 进度更新
     */
    public void updateProgress(float dura) {
        // Places a step's own progress, dura scaled to percent, inside that step's share. With
        // stepCount 4 and completedSteps 1, dura 0.5 gives 0.5*100/4 + 1*25 = 37. 100/stepCount is
        // integer division, so with 3 steps each share is 33.
        progressPercent = (int) (dura * 100 / stepCount + completedSteps * (100 / stepCount));
        if (progressPercent > 100)
            progressPercent = completedSteps * (100 / stepCount);
        progressDialog.setProgress(progressPercent);


    }

    /**
     * 添加视频
     */
    public void addVideo(String path) {
        // Appends the clip at the end, so it plays and merges after the others.
        videoInfos.add(VideoUtils.createVideoInfo(path));
        previewView.setVideoList(videoInfos);
        // updateDuration then resets the max to the summed clip lengths.
        seekBar.setMax(previewView.getVideoDuration());
        updateDuration();
    }

    public void applyFilter(MagicFilterType type) {
        filterType = type;
        // With the filter on, export also adds the clip and rotation steps.
        filterEnabled = true;
        restartPlayback();
    }

    public void setSoundEnabled(boolean soundEnabled) {
        // Applies to the preview's own sound now and, through musicVolume, to the export mix
        // later: 1 for on and 0 for off.
        this.musicVolume = soundEnabled ? 1f : 0f;
        previewView.setVolume(musicVolume);
    }

    public void setVideoVolume(float volume) {
        // Ignored while no music is set, so videoVolume keeps its last value; otherwise the volume
        // changes the preview music now and the export mix later.
        if (musicEnabled) {
            mediaPlayer.setVolume(volume, volume);
            this.videoVolume = volume;
        }
    }

    public void setMusicPath(String path) {
        musicEnabled = true;
        isResourceMusic = false;
        // The file path is used for the preview and is passed as it is at export.
        this.musicPath = path;
        restartPlayback();
    }

    public void setMusicResource(int resId) {
        musicEnabled = true;
        isResourceMusic = true;
        // The resource is played directly in the preview and copied to the cache at export.
        this.musicResId = resId;
        restartPlayback();
    }

    public void refreshVideoList() {
        // For callers that changed videoInfos directly; reloads the preview, the seek bar length
        // and its marks.
        previewView.setVideoList(videoInfos);
        seekBar.setMax(previewView.getVideoDuration());
        updateDuration();
    }

    public void initViews() {
        scheduleText = findViewById(R.id.tv_schedule);
        playStatus = VideoPlayStatus.editorPausing;
        sureButton = findViewById(R.id.iv_sure);
        sureButton.setOnClickListener(this);
        spinnerLayout = findViewById(R.id.ll_spinner);
        previewView = findViewById(R.id.videoView);
        spinnerLayout.setOnClickListener(this);
        startButton = findViewById(R.id.iv_start);
        seekBar = findViewById(R.id.sign_seekbar);
        gifLayout = findViewById(R.id.giflayout);
        startButton.setOnClickListener(this);
        backButton = findViewById(R.id.image_back);
        backButton.setOnClickListener(this);
        // Created before updateDuration and the player callbacks, so the time updates have a timer
        // to start.
        progressTimer = new RxTimerUtil();
        // The launching intent must carry a "videoPath" extra, which becomes the first clip and
        // the current clip.
        videoInfo = VideoUtils.createVideoInfo(getIntent().getStringExtra("videoPath"));
        videoInfos.add(videoInfo);
        previewView.setVideoPath(videoInfo);
        updateDuration();
        setupPlayerCallbacks();
        radioGroup = findViewById(R.id.radio);
        spinnerImage = findViewById(R.id.image_spinner);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setScanScroll(false);
        radioGroup.setOnCheckedChangeListener(this);
        fragments = new ArrayList<>();
        // The page order 0, 1, 2 matches the cases in onCheckedChanged.
        fragments.add(new EditorVideoFragment());
        fragments.add(new EditorMusicFragment());
        fragments.add(new EditorEffectsFragment());
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        RadioButton rb = findViewById(R.id.radio_video);
        // Checks the first button so the radio state matches page 0.
        rb.setChecked(true);
    }

    public void releasePlayer() {
        // Turns music off for both preview and export; a later setMusicPath or setMusicResource
        // turns it on again.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        musicEnabled = false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_video:
                viewPager.setCurrentItem(0);
                break;
            case R.id.radio_music:
                viewPager.setCurrentItem(1);
                break;
            case R.id.radio_effects:
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_spinner:
                spinnerImage.setImageResource(R.drawable.icon_169);
                // The popup opens below spinnerLayout, and its two icons come back to this method.
                showProportionPopup(spinnerLayout);
                break;
            case R.id.iv_916:
                spinnerImage.setImageResource(R.drawable.icon_916);
                popupWindow.dismiss();
                break;
            case R.id.iv_11:
                spinnerImage.setImageResource(R.drawable.icon_11);
                popupWindow.dismiss();
                break;

            case R.id.iv_sure:
                exportVideo();
                break;

            case R.id.image_back:
                finish();
                break;
            case R.id.iv_start:
                // Each play state maps to one action; editorRestart is set by the completion
                // callback.
                if (playStatus == VideoPlayStatus.editorPlaying) {
                    pausePlayback();
                } else if (playStatus == VideoPlayStatus.editorPausing) {
                    resumePlayback();
                } else if (playStatus == VideoPlayStatus.editorRestart) {
                    restartPlayback();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_mian);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        previewView.onDestroy();
        // Music is released here only while musicEnabled is true; releasePlayer has already set
        // the player to null and cleared the flag.
        if (musicEnabled) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only while playing, so a paused or finished state is kept.
        if (previewView.isPlaying()) {
            pausePlayback();
        }
    }
}
