/*
 * Lets the user trim a video and lay a line of text over it, previews the result, then renders a
 * new file with EpEditor and hands its path back to the caller as the "VideoPath" extra. The
 * source path also arrives as a "VideoPath" intent extra. startTime and endTime hold the chosen
 * window in ms; the seek bar, the time label, the loop-back timer and the export all read that
 * window. A repeating RxTimerUtil tick drives the seek bar and label while playing. pausePlayback
 * and startPlayback keep the timer, the player, the play icon and playStatus in step. The confirm
 * button exports only when the window or the text overlay differs from the untouched video.
 */
package com.alnovel.android.smoothcam.activity;

import VideoHandle.EpDraw;
import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.editor.bean.VideoPlayStatus;
import com.alnovel.android.smoothcam.editor.utils.ProgressAlertDialog;
import com.alnovel.android.smoothcam.editor.utils.RxTimerUtil;
import com.alnovel.android.smoothcam.editor.utils.TextToPng;
import com.alnovel.android.smoothcam.editor.utils.VideoUtils;
import com.alnovel.android.smoothcam.editor.view.ColorSeekBar;
import com.alnovel.android.smoothcam.editor.view.DoubleSeekBar;
import com.alnovel.android.smoothcam.editor.view.GifLayout;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import utils.video.media.MediaPlayerWrapper;
import utils.video.media.VideoInfo;
import utils.video.widget.VideoPreviewView;

/**
 * One onClick handles the play button, the back and cancel buttons, and the confirm button; the
 * ids are set in initViews.
 */
public class VideoEditorActivity extends BaseActivity implements View.OnClickListener {
    private String videoPath;
    private VideoInfo videoInfo;
    private VideoPreviewView videoView;
    private RxTimerUtil progressTimer;

    public TextView timeText;

    /**
     * When nothing is trimmed the window is 0 to the full duration; the confirm button and
     * exportVideo compare against exactly these values to skip clipping.
     */
    private int startTime, endTime;//当前视频选取裁剪的开始和结束时间：ms
    /**
     * Picks what the play button does next: editorPausing resumes, editorPlaying pauses, and
     * editorSeek (set when the loop-back fires) seeks to startTime before playing.
     */
    private VideoPlayStatus playStatus;

    //编辑菜单
    private List<VideoInfo> menuItems;
    /**
     * Starts as the "no edit" item; the adapter highlights the row whose name matches this item.
     */
    private VideoInfo selectedItem;
    /**
     * Filled in the order of ids in initViews, so index 0 is the trim panel and index 1 is the
     * text panel, matching onToolChanged.
     */
    private LinearLayout[] panels;
    private GifLayout gifLayout;
    private SeekBar progressSeekBar;
    private DoubleSeekBar trimSeekBar;
    private ImageView playButton;
    private ColorSeekBar colorSeekBar;

    private ProgressAlertDialog progressDialog;

    /**
     * Controls the overlay in the preview (animation and 5-second visibility) and whether export
     * renders a text image; cleared by resetEdit and the delete button.
     */
    private boolean hasText = false;
    /**
     * PNG of the rendered text, written during export and deleted once export succeeds.
     */
    private String tempImagePath = "";
    /**
     * Hex color string from the color bar, used both to tint the preview and to render the
     * exported text.
     */
    private String textColor = "#FFFFFF";

    /**
     * Kept as a field because the asynchronous success callback needs it after exportVideo has
     * returned.
     */
    private String outputPath;

    /**
     * Any index outside 0..length-1 matches no panel and hides them all; resetEdit relies on this
     * by passing panels.length.
     */
    private void showPanel(int index) {
        for (int i = 0; i < panels.length; i++) {
            if (i == index) {
                panels[i].setVisibility(View.VISIBLE);
            } else {
                panels[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Branches on the icon resource of the tapped menu item, so the three icons in initMenuItems
     * double as tool ids.
     */
    private void onToolChanged() {
        switch (selectedItem.iconRes) {
            case R.drawable.icon_bianji_caijian:
                showPanel(0);
                break;
            case R.drawable.icon_bianji_wenzi:
                showPanel(1);
                // The text tool pauses and jumps to the window start so the overlay is edited over
                // the first frame it will appear on.
                pausePlayback();
                videoView.seekTo(startTime);
                hasText = true;
                gifLayout.setVisibility(View.VISIBLE);
                break;
            case R.drawable.icon_zhuangchang_wu:
                resetEdit();
                break;
        }
    }

    /**
     * List order is display order; the first item is also the preselected one.
     */
    private void initMenuItems() {
        menuItems = new ArrayList<>();
        selectedItem = new VideoInfo(getResources().getString(R.string.video_editor_null), R.drawable.icon_zhuangchang_wu);
        menuItems.add(selectedItem);
        menuItems.add(new VideoInfo(getResources().getString(R.string.video_editor_jianji), R.drawable.icon_bianji_caijian));
        menuItems.add(new VideoInfo(getResources().getString(R.string.video_editor_wenzi), R.drawable.icon_bianji_wenzi));
    }

    private void setupRecycler() {
        RecyclerView recyclerView = findViewById(R.id.recycler);
        BaseQuickAdapter<VideoInfo, BaseViewHolder> recyclerAdapter = new BaseQuickAdapter<VideoInfo, BaseViewHolder>(R.layout.item_editor_choose, menuItems) {
            @Override
            protected void convert(final BaseViewHolder helper, final VideoInfo info) {
                helper.setBackgroundRes(R.id.iv_picture, info.iconRes);
                helper.setText(R.id.tv_name, info.name);
                // Redrawn for every row after a tap, so only the row matching selectedItem gets
                // the chosen background.
                helper.setBackgroundRes(R.id.ll_main, info.name == selectedItem.name ? R.drawable.background_editor_choose : R.drawable.background_editor_unchoose);
                helper.getView(R.id.ll_main).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedItem = info;
                        onToolChanged();
                        // Rebinds all rows so the previous highlight is cleared and the new one
                        // drawn.
                        notifyDataSetChanged();
                    }
                });
            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(recyclerAdapter);
    }

    /**
     * The timer is disposed first so a late tick cannot move the seek bar or trigger the loop-back
     * after the pause.
     */
    private void pausePlayback() {
        stopProgressTimer();
        videoView.pause();
        playButton.setImageResource(R.drawable.icon_jianji_zanting);
        playStatus = VideoPlayStatus.editorPausing;
    }

    /**
     * Pauses the preview, shows the progress dialog, then builds the clip and optional text image
     * and runs EpEditor asynchronously; the result is delivered only in onSuccess.
     */
    private void exportVideo() {
        //合成视频
        progressDialog = new ProgressAlertDialog(VideoEditorActivity.this);
        pausePlayback();
        progressDialog.show();
        EpVideo epVideo = new EpVideo(videoPath);
        outputPath = CameraConstants.createOutputFilePath(2);
        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(outputPath);
        // Bit rate and frame rate are copied from the source so the export keeps the original's
        // settings.
        outputOption.bitRate = videoInfo.bitRate;
        outputOption.frameRate = videoInfo.frameRate;
        // Times are in ms and are converted to fractional seconds, so 2500 ms becomes 2.5. This
        // is skipped when the full duration is kept.
        if(startTime != 0 || endTime != videoView.getVideoDuration()) {
            epVideo.clip(startTime / 1000f, (endTime - startTime) / 1000f);
        }
        if(hasText) {
            //加文字水印
            tempImagePath = TextureMovieEncoder.a + File.separator + System.currentTimeMillis() + ".png";
            TextToPng ttp = new TextToPng();
            TextToPng.saveBitmap(ttp.renderText(gifLayout.getText(), textColor), tempImagePath);
            // Centers the text image: for a 1280x720 video and a 400x100 image, x = 640 - 200 =
            // 440 and y = 360 - 50 = 310.
            epVideo.addDraw(new EpDraw(tempImagePath, videoInfo.width / 2 - ttp.getWidth() / 2, videoInfo.height / 2 - ttp.getHeight() / 2, ttp.getWidth(), ttp.getHeight(), false, 0, 5));
        }
        EpEditor.exec(epVideo, outputOption, new OnEditorListener() {
            @Override
            public void onFailure() {
                // Dialog and toast work is posted with runOnUiThread because these view calls must
                // happen on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(VideoEditorActivity.this, R.string.video_save_failure, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(float v) {
                // Scales v by 100 for the dialog, so 0.42 shows as 42.
                progressDialog.setProgress((int)(v * 100));
            }

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if(hasText) {
                            File file = new File(tempImagePath);
                            if(file.exists()) {
                                file.delete();
                            }
                        }
                        //返回
                        Intent intent = getIntent();
                        intent.putExtra("VideoPath", outputPath);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * A rejected range is never stored, so the positive button puts the double seek bar back on
     * the last accepted window; the dialog is non-cancelable so that restore always runs.
     */
    private void showTrimWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(VideoEditorActivity.this);
        builder.setTitle(R.string.video_has_more5);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.video_editor_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                trimSeekBar.setSelectedValues(startTime, endTime);
            }
        });
        builder.show();
    }

    /**
     * Hides every panel and the overlay, restores the full-length window, and restarts playback
     * from 0.
     */
    private void resetEdit() {
        //重置所有的编辑
        showPanel(panels.length);
        hasText = false;
        gifLayout.setVisibility(View.GONE);
        startTime = 0;
        endTime = videoView.getVideoDuration();
        videoView.seekTo(0);
        progressSeekBar.setMax(endTime - startTime);
        timeText.setText("00:00/" + VideoUtils.formatDuration(endTime - startTime));
        startPlayback();
    }

    /**
     * Needs the video path already set and timeText already found, since it reads getVideoDuration
     * and writes the label; initViews calls it in that order.
     */
    private void initSeekBars() {
        colorSeekBar = findViewById(R.id.color_seekbar);
        colorSeekBar.setOnChooseListener(new ColorSeekBar.ChooseListener() {
            @Override
            public void onColorChosen(String color) {
                gifLayout.setTextColor(Color.parseColor(color));
                textColor = color;
            }
        });

        timeText.setText("00:00/" + VideoUtils.formatDuration(videoView.getVideoDuration()));

        //裁剪
        progressSeekBar = findViewById(R.id.seek_bar);
        trimSeekBar = findViewById(R.id.double_seek_bar);
        trimSeekBar.setMaxValue(videoView.getVideoDuration());

        // The thumbnail strip is built off the UI thread, and setBackgroundBitmap is called from
        // that worker thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                trimSeekBar.setBackgroundBitmap(VideoUtils.createCombinedThumbnail(videoPath));
            }
        }.start();

        trimSeekBar.setOnChangeListener(new DoubleSeekBar.OnChangeListener() {
            @Override
            public void onTrackStart() {
                // Pausing when a thumb is grabbed stops the timer from moving the progress bar
                // while the range changes.
                pausePlayback();
            }

            @Override
            public void onRangeFinished(float low, float high) {
                Log.i("loooog", "low" + low + "big" + high);
                // Windows of 3000 ms or less are refused: a selection from 1000 to 3500 (2500 ms)
                // shows the warning and keeps the old window.
                if(high - low <= 3000) {
                    showTrimWarning();
                } else {
                    // The casts truncate fractional ms, so 1234.9 becomes 1234.
                    startTime = (int) low;
                    endTime = (int) high;

                    videoView.seekTo(startTime);
                    // The progress bar spans only the window length, so its progress is always
                    // relative to startTime.
                    progressSeekBar.setMax(endTime - startTime);
                    timeText.setText("00:00/" + VideoUtils.formatDuration(endTime - startTime));
                    startPlayback();
                }
            }

            @Override
            public void onRangeChanged(float low, float high) {

            }
        });

        // The initial window is the whole video; resetEdit restores the same values.
        startTime = 0;
        endTime = videoView.getVideoDuration();
        progressSeekBar.setMax(videoView.getVideoDuration());

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                pausePlayback();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts the window-relative progress back to an absolute position: with
                // startTime 2000 and progress 1500 it seeks to 3500.
                videoView.seekTo(startTime + seekBar.getProgress());
                startPlayback();
            }
        });
    }

    private void setupMediaCallback() {
        videoView.setIMediaCallback(new MediaPlayerWrapper.IMediaCallback() {
            @Override
            public void onVideoStart() {

            }

            @Override
            public void onCompletion(MediaPlayer mp) {

            }

            // Playback starts as soon as the player reports it is prepared, posted to the UI
            // thread because it touches views.
            @Override
            public void onVideoPrepare() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startPlayback();
                    }
                });
            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoChanged(VideoInfo videoInfo) {

            }

            @Override
            public void onError(int what, int extra) {

            }
        });
    }

    /**
     * Starts the overlay animation only when text is active, and sets playStatus so the next
     * play-button tap pauses.
     */
    private void startPlayback() {
        if(hasText) {
            gifLayout.playAnimation();
        }
        startProgressTimer();
        videoView.start();
        playButton.setImageResource(R.drawable.icon_jianji_bofang);
        playStatus = VideoPlayStatus.editorPlaying;
    }

    /**
     * Each tick either advances the seek bar and label or, near the window end, rewinds and
     * pauses, so playback loops within the trim window.
     */
    private void startProgressTimer() {
        progressTimer.startTimer(new RxTimerUtil.RxAction() {
            @Override
            public void onTick(long number) {
                //快到裁剪结束点时回到开始位置并暂停
                if(videoView.getCurrentDuration() > endTime - 400) {
                    videoView.seekTo(startTime);
                    videoView.pause();
                    progressSeekBar.setProgress(0);
                    playButton.setImageResource(R.drawable.icon_jianji_zanting);
                    playStatus = VideoPlayStatus.editorSeek;
                    timeText.setText("00:00/" + VideoUtils.formatDuration(endTime - startTime));
                } else {
                    progressSeekBar.setProgress(videoView.getCurrentDuration() - startTime);
                    // Label shows elapsed time within the window over the window length, for
                    // example 00:03/00:10 for a 10-second trim.
                    timeText.setText(VideoUtils.formatDuration(videoView.getCurrentDuration() - startTime) + "/" + VideoUtils.formatDuration(endTime - startTime));

                    if(hasText) {
                        // The preview shows the overlay only during the first 5000 ms of the
                        // window, hiding it afterwards.
                        if (videoView.getCurrentDuration() - startTime > 5000) {
                            gifLayout.setVisibility(View.GONE);
                        } else {
                            gifLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    private void stopProgressTimer() {
        progressTimer.dispose();
    }

    /**
     * Must run before initMenuItems and setupRecycler in onCreate; it also builds videoInfo before
     * initSeekBars, which reads the duration.
     */
    public void initViews() {
        int[] ids = new int[]{
                R.id.ll_double,
                R.id.ll_text
        };
        panels = new LinearLayout[ids.length];
        for (int i = 0; i < ids.length; i++) panels[i] = findViewById(ids[i]);

        progressTimer = new RxTimerUtil();
        videoView = findViewById(R.id.videoView);
        gifLayout = findViewById(R.id.giflayout);
        playStatus = VideoPlayStatus.editorPausing;
        timeText = findViewById(R.id.tv_schedule);

        //设置播放事件
        playButton = findViewById(R.id.iv_start);
        playButton.setOnClickListener(this);

        findViewById(R.id.image_back).setOnClickListener(this);
        findViewById(R.id.image_xx).setOnClickListener(this);
        findViewById(R.id.image_sure).setOnClickListener(this);

        videoPath = getIntent().getStringExtra("VideoPath");

        // Puts the text overlay in its editable mode; its start and finish callbacks below pause
        // and resume playback.
        gifLayout.setEditMode(true);

        videoInfo = VideoUtils.createVideoInfo(videoPath);
        videoView.setVideoPath(videoInfo);

        initSeekBars();

        gifLayout.setOnEditTextClickListener(new GifLayout.OnEditTextClickListener() {
            @Override
            public void onDeleteClick() {
                // Deleting the text hides the overlay and clears hasText, so export will not
                // render any text image.
                gifLayout.setVisibility(View.GONE);
                hasText = false;
            }

            @Override
            public void onEditFinished() {
                startPlayback();
            }

            @Override
            public void onEditStart() {
                pausePlayback();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_start:
                switch (playStatus) {
                    case editorPausing:
                        startPlayback();
                        break;
                    case editorPlaying:
                        pausePlayback();
                        break;
                    case editorSeek:
                        videoView.seekTo(startTime);
                        startPlayback();
                        break;
                }
                break;
            case R.id.image_back:
            case R.id.image_xx://取消编辑
                finish();
                break;
            case R.id.image_sure:
                // With the full window kept and no text, the screen closes without calling
                // setResult, so the caller gets the default cancelled result and no new file is
                // written.
                if(startTime == 0 && endTime == videoView.getVideoDuration() && !hasText) {
                    finish();
                } else {
                    exportVideo();
                }
                break;

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout is drawn without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_editor);
        // initMenuItems must precede setupRecycler because the adapter is built on the menuItems
        // list.
        initViews();
        initMenuItems();
        setupRecycler();
        setupMediaCallback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the preview player when the screen is destroyed.
        videoView.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here also disposes the progress timer, so no ticks run while the screen is in
        // the background.
        pausePlayback();
    }
}
