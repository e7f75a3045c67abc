/*
 * Shows a swipeable pager of captured photos and videos, and plays the selected video in an
 * overlaid VideoView with a seek bar and elapsed-time text. onCreate sets up a full-screen window
 * and then must run bindViews, loadMediaList and setupListeners in that order, because the
 * listeners use the bound views and the path list. The play button drives togglePlayback, which
 * starts or pauses playback and runs a 100 ms Timer. Each timer tick posts to progressHandler,
 * which refreshes the bar and time on the main thread. The fields firstPlay, currentPath,
 * currentIndex and progressTimer are shared state, read and written by the click, pager, seek and
 * completion callbacks.
 */
package com.alnovel.android.smoothcam.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.github.chrisbanes.photoview.PhotoView;
import com.alnovel.android.smoothcam.GlideApp;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.config.CameraConstants;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import utils.io.MediaScanner;

/**
 * 视频预览播放页
 */
public class PlayMediaActivity extends BaseActivity implements View.OnClickListener {

    /**
     * True means the next play press must reset the time text and bar and register the prepared
     * and completion listeners. It is set back to true on completion and when a swipe interrupts a
     * playing video.
     */
    private boolean firstPlay = true;
    /**
     * Video length rounded half up to whole seconds; each progress tick refreshes it, and the
     * completion handler uses it for the final time text.
     */
    private int durationSeconds;//视频时长
    /**
     * Playback position in rounded whole seconds, refreshed by progress ticks and by seeks while
     * stopped.
     */
    private int positionSeconds;//播放位置
    /**
     * Package-private because HidePlayButtonTask reads playButton and videoView directly.
     */
    Button playButton;//播放按钮
    VideoView videoView;//播放控件
    private SeekBar seekBar;//时间进度
    private TextView countDownText;//播放时间
    private String currentPath;//路径
    private PagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private List<String> mediaPaths;//媒体文件路径列表
    /**
     * Schedules the progress ticks; startProgressTimer cancels and replaces it, and pausing,
     * completion and seek-dragging cancel it and set it to null.
     */
    private Timer progressTimer;
    private ImageView infoItem;
    private ImageView shareItem;
    private ImageView deleteItem;
    private ImageView editorItem;//编辑
    /**
     * Page selected when the pager is first set up; it keeps the int default of 0 because this
     * class never assigns it.
     */
    private int startIndex;
    /**
     * Last page reported by onPageSelected; the delete flow uses it to pick the next current path.
     */
    private int currentIndex;
    private RelativeLayout videoTimeLayout;
    /**
     * Bar holding the delete, edit, share and info buttons; it is hidden while the video view is
     * up and shown again on pause, completion or swipe.
     */
    private LinearLayout settingLayout;
    /**
     * 控件初始化
     */
    private void bindViews() {
        // Must run after setContentView, because findViewById only searches the inflated layout.
        viewPager = (ViewPager) findViewById(R.id.vp_preview);
        videoView = (VideoView) findViewById(R.id.video_show);
        deleteItem = (ImageView) findViewById(R.id.delete_item);
        shareItem = (ImageView) findViewById(R.id.share_item);
        editorItem = (ImageView) findViewById(R.id.editor_item);
        infoItem = (ImageView) findViewById(R.id.info_item);
        playButton = (Button) findViewById(R.id.button_play);
        countDownText = (TextView) findViewById(R.id.textView_count_down);
        videoTimeLayout = (RelativeLayout) findViewById(R.id.rl_video_time);
        settingLayout = (LinearLayout) findViewById(R.id.ll_setting);
        seekBar = (SeekBar) findViewById(R.id.progressBar_loading);
    }

    /**
     * 播放控制
     */
    private void togglePlayback() {
        //点击播放按钮
        playButton.setVisibility(View.GONE);
        //视频设置布局隐藏（包括删除、编辑、分享、信息）
        settingLayout.setVisibility(View.GONE);
        //视频展示layout显示
        videoView.setVisibility(View.VISIBLE);
        videoTimeLayout.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.VISIBLE);
        // If a video is playing, this press pauses it, stops the progress timer and brings back
        // the play button and settings bar; otherwise it starts or resumes playback.
        if (videoView.isPlaying()) {
            //点击暂停按钮
            videoView.pause();
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }
            playButton.setBackground(getResources().getDrawable(R.drawable.review_video_play));
            playButton.setVisibility(View.VISIBLE);
            settingLayout.setVisibility(View.VISIBLE);
            return;
        }
        // After the first start the listeners are already registered, so a resume only needs
        // start() to continue from the paused position.
        if (!firstPlay) {
            videoView.start();
        } else {
            // First play resets the displayed time and bar to zero, then starts playback and
            // registers the listeners.
            countDownText.setText("00:00");
            seekBar.setProgress(0);
            videoView.start();
            videoView.requestFocus();
            //准备监听，开始播放
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Starting again once the player is prepared makes playback begin even if the
                    // earlier start call came before the source was ready; looping is turned off
                    // so completion fires.
                    mp.start();
                    mp.setLooping(false);
                }
            });
            //播放完毕监听
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Puts the screen back in browse state: video view, time and bar hidden,
                    // settings and play button shown, bar pinned at full, and firstPlay set so the
                    // next press resets the display.
                    if (!videoView.isPlaying()) {
                        settingLayout.setVisibility(View.VISIBLE);
                        videoView.setVisibility(View.GONE);
                        videoTimeLayout.setVisibility(View.GONE);
                        seekBar.setVisibility(View.GONE);
                        playButton.setBackground(getResources().getDrawable(R.drawable.review_video_play));
                        playButton.setVisibility(View.VISIBLE);
                        seekBar.setProgress(videoView.getDuration());
                        firstPlay = true;
                        // Under ten seconds the text is built by hand, so 7 gives 00:07; otherwise
                        // minutes and seconds are formatted, so 75 gives 01:15.
                        if (durationSeconds < 10) {
                            countDownText.setText("00:0" + durationSeconds);
                        } else {
                            countDownText.setText(String.format(Locale.CHINA, "%02d:%02d", durationSeconds / 60, durationSeconds % 60));
                        }

                        if (progressTimer != null) {
                            progressTimer.cancel();
                            progressTimer = null;
                        }
                    }
                }
            });
            // Cleared only after the listeners are registered, so later presses take the resume
            // branch.
            firstPlay = false;
            positionSeconds = 0;
        }
        // Reached on both the first-play and resume paths, so progress updates restart after every
        // pause.
        startProgressTimer();//开启进度条进度记录
    }

    /*
     * 视频进度条变化事件
     */
    private void startProgressTimer() {
        // Cancels any earlier timer first, so repeated starts don't stack several timers posting
        // ticks.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        // Fires at once and then every 100 ms on the Timer's own thread; the task only posts
        // message 100 because the views must be updated on the main thread, where progressHandler
        // runs.
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                progressHandler.sendEmptyMessage(100);//100：视频进度条变化
            }
        }, 0, 100);
    }

    /**
     * 视频进度条-任务处理
     */
    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // Duration and position are rounded half up to whole seconds, so 2500 ms
                    // becomes 3 and 2499 ms becomes 2.
                    durationSeconds = new BigDecimal(
                            videoView.getDuration() / 1000.0)
                            .setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                    positionSeconds = new BigDecimal(
                            videoView.getCurrentPosition() / 1000.0)
                            .setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                    // The bar works in milliseconds: its max is the duration and its progress is
                    // the current position.
                    seekBar.setMax(videoView.getDuration());
                    //播放进度条改变
                    seekBar.setProgress(videoView.getCurrentPosition());
                    //播放时间
                    if (positionSeconds < 10) {
                        // Positions under ten seconds use a fixed 00:0 prefix, so 4 shows as
                        // 00:04; longer ones are formatted as mm:ss, so 125 shows as 02:05.
                        countDownText.setText(String.format(Locale.CHINA, "00:0%d", positionSeconds));
                    } else {
                        countDownText.setText(String.format(Locale.CHINA, "%02d:%02d", positionSeconds / 60, positionSeconds % 60));
                    }

                    //停止播放时，进度保持最大值
                    if (!videoView.isPlaying() && durationSeconds > 0) {
                        seekBar.setProgress(videoView.getDuration());
                        if (progressTimer != null) {
                            progressTimer.cancel();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 分享视频文件
     */
    private void shareVideo() {
        Intent skipIntent = new Intent(Intent.ACTION_SEND);
        File file = new File(currentPath);
        Uri uri;
        // From Android N on, file Uris can't be handed to other apps, so a content Uri from the
        // FileProvider is used there; older versions get the plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.alnovel.android.KBXS3.fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        skipIntent.putExtra(Intent.EXTRA_STREAM, uri);
        skipIntent.setType("video/*");
        Intent sendIntent = Intent.createChooser(skipIntent, "novacam");
        // The chooser is only launched when some activity resolves the plain send intent.
        if (skipIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(sendIntent);
        }
    }

    /**
     * 分享多媒体文件
     */
    private void showOneKeyShare() {
        // Share path for items not ending in mp4: the one-key share sheet gets a fixed title, text
        // and site, plus the current file as its image.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题
        oks.setTitle("NOVACAM");
        // 标题的网络链接
        oks.setTitleUrl("http://www.novacam.example");
        // 分享文本
        oks.setText("NOVACAM: make your life more wonderful!");
        // 分享链接
        oks.setUrl("http://www.novacam.example");
        // 分享此内容的网站名称
        oks.setSite("NOVACAM");
        // 分享此内容的网站地址
        oks.setSiteUrl("http://www.novacam.example");
        // currentPath is passed as the image, so the file on the current page is what gets shared.
        oks.setImagePath(currentPath);
        oks.show(PlayMediaActivity.this);
    }

    // 根据视频宽高和旋转角度调整播放控件的布局
    public void adjustVideoLayout() {
        // Reads the current file's size and rotation metadata to size the VideoView. Unrotated
        // landscape video fills the width with wrap height; anything else fills the height with
        // wrap width; both are centered.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(currentPath);
            String height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String videoRotation = mediaMetadataRetriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // If either dimension is missing, the layout is left unchanged. A missing rotation
            // makes Integer.valueOf throw, which lands in the catch-all and also leaves the layout
            // as it is.
            if (height != null && width != null) {
                // For example, 1920 wide by 1080 high at rotation 0 fills the width, while the
                // same size at rotation 90 falls to the else branch and fills the height.
                if (Integer.valueOf(height) < Integer.valueOf(width) && Integer.valueOf
                        (videoRotation) == 0) {// 高小于宽且未旋转，说明是横屏视频
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    videoView.setLayoutParams(layoutParams);
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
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
            try {
                // Released in finally, so the retriever's native resources are freed whether or
                // not reading succeeded.
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Step1 加载多媒体文件列表
     */
    public void loadMediaList() {
        //获取所有媒体文件路径
        mediaPaths = CameraConstants.getSortedMediaFiles();
        //默认选中第一个文件
        currentPath = mediaPaths.get(0);
    }

    /**
     * Step2 设置控件和监听事件
     */
    public void setupListeners() {
        // Relies on bindViews having set these views and loadMediaList having filled mediaPaths
        // and currentPath.
        playButton.setOnClickListener(this);
        deleteItem.setOnClickListener(this);
        editorItem.setOnClickListener(this);
        shareItem.setOnClickListener(this);
        infoItem.setOnClickListener(this);
        countDownText.setText("00:00");
        //设置播放进度条监听
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
            //点击播放进度条
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                // Progress here is in milliseconds, matching the bar's max. fromUser is not
                // checked, so setProgress calls from the handler and from completion also arrive
                // here.
                if (!videoView.isPlaying()) {//视频不在播放，我们就可改变点击进度
                    // While stopped, moving the bar seeks directly and recomputes the rounded
                    // position to update the time text.
                    videoView.seekTo(progress);
                    positionSeconds = new BigDecimal(
                            videoView.getCurrentPosition() / 1000.0)
                            .setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                    if (positionSeconds < 10) {
                        countDownText.setText("00:0" + positionSeconds);
                    } else {
                        countDownText.setText(String.format(Locale.CHINA, "%02d:%02d", positionSeconds / 60, positionSeconds % 60));
                    }
                } else {
                    // While playing, each change installs a new touch listener that captures this
                    // progress value. Dragging stops the timer and seeks to that value; lifting
                    // restarts the timer.
                    seekBar.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_MOVE: {
                                    if (progressTimer != null) {
                                        progressTimer.cancel();
                                        progressTimer = null;
                                    }
                                    videoView.seekTo(progress);
                                    break;
                                }
                                case MotionEvent.ACTION_UP: {
                                    startProgressTimer();//重新记录进度
                                    break;
                                }
                            }
                            // Returning false lets the SeekBar still handle the touch itself and
                            // move its thumb.
                            return false;
                        }
                    });

                }
            }
        });
        //图片和视频滑动Viewpager
        pagerAdapter = new PagerAdapter() {
            // Page count follows mediaPaths, so removing a path and notifying the adapter shrinks
            // the pager.
            @Override
            public int getCount() {
                // 当前Adapter页面的个数
                return mediaPaths.size();
            }

            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // which the delete flow relies on to remove the deleted file's page.
            @Override
            public int getItemPosition(Object object) {
                // 这个方法用来更新数据
                return POSITION_NONE;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                View imageView;
                // Only paths ending in "jpg", in any case, get a zoomable PhotoView. Any other path is shown as
                // a still frame from the video.
                if (mediaPaths.get(position).toLowerCase().endsWith("jpg")) {
                    // Zoom levels of 1x, 3x and 10x for minimum, medium and maximum, starting at
                    // 1x with fit-center.
                    imageView = new PhotoView(PlayMediaActivity.this);
                    ((PhotoView) imageView).setScale(1.0f);
                    ((PhotoView) imageView).setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ((PhotoView) imageView).setScaleLevels(1.0f, 3.0f, 10.0f);

                    // Glide loads the image asynchronously and shows the placeholder until
                    // decoding finishes.
                    GlideApp.with(PlayMediaActivity.this)
                            .load(mediaPaths.get(position))
                            .placeholder(R.drawable.bg_media)
                            .into(((PhotoView) imageView));
                } else {
                    // 获取视频首帧
                    imageView = new ImageView(PlayMediaActivity.this);
                    // The frame is decoded synchronously while the page is created; if reading
                    // fails the ImageView stays empty and the page still appears.
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(mediaPaths.get(position));
                        Bitmap frameAtTime = retriever.getFrameAtTime();
                        ((ImageView) imageView).setImageBitmap(frameAtTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            retriever.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                //设置添加视图
                container.addView(imageView);
                // The view itself is the page key, which matches isViewFromObject's identity check
                // and the removeView in destroyItem.
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                //判断view和object的对应关系
                return view == object;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        //viewPager滑动监听事件
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //页面滑动时停止播放
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called repeatedly during any swipe, not only on a page change. Each call stops
                // playback and returns to browse state, using currentPath, which still belongs to
                // the previous page.
                boolean wasPlaying = videoView.isPlaying();
                videoView.stopPlayback();
                playButton.setBackground(getResources().getDrawable(R.drawable.review_video_play));
                settingLayout.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                videoTimeLayout.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);
                // stopPlayback releases the player, so a video that was playing is reloaded and
                // firstPlay is reset, letting the play button start it afresh.
                if (wasPlaying && currentPath.endsWith("mp4")) {
                    videoView.setVideoPath(currentPath);
                    firstPlay = true;
                    playButton.setVisibility(View.VISIBLE);
                }
            }
            //页面选中触发
            @Override
            public void onPageSelected(int position) {
                // Only paths ending in lowercase mp4 load into the video view and show the play
                // button; other pages hide both.
                currentIndex = position;
                currentPath = mediaPaths.get(position);
                if (currentPath.endsWith("mp4")) {
                    videoView.setVideoPath(mediaPaths.get(position));
                    playButton.setVisibility(View.VISIBLE);
                    //根据视频方向调整布局
                    adjustVideoLayout();
                } else {
                    playButton.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                }
            }
            //页面滑动状态
            @Override
            public void onPageScrollStateChanged(int state) { }
        });
        // Sets up the opening page directly: its path is loaded now, and the mp4 check below
        // decides whether to show the play button or size the video layout.
        videoView.setVideoPath(currentPath);
        // Set the current page you need
        viewPager.setCurrentItem(startIndex);
        if (!currentPath.endsWith("mp4")) {
            playButton.setVisibility(View.GONE);
        } else {
            adjustVideoLayout();
        }
    }

    /**
     * 点击按钮响应事件：播放/暂停、分享、删除、信息
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.button_play://点击播放
                togglePlayback();
                break;
            case R.id.delete_item:// 点击删除按钮，弹出提示对话框
                new AlertDialog.Builder(PlayMediaActivity.this).setMessage(R.string.delete_this_file).
                        setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The file is deleted through MediaScanner only if it still
                                // exists, but its path is removed from the list in either case.
                                if (new File(currentPath).exists()) {//删除准备
                                    MediaScanner.getInstance(PlayMediaActivity.this).delete(currentPath);
                                    Toast.makeText(PlayMediaActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                                }
                                //需要把路径也在列表中删除
                                mediaPaths.remove(viewPager.getCurrentItem());
                                // Together with POSITION_NONE, this rebuilds the pages without the
                                // removed one.
                                pagerAdapter.notifyDataSetChanged();
                                //删除成功之后需要判断如果还有视频那么则播放其他的视频
                                if (mediaPaths.size() > 0) {
                                    // Reuses currentIndex, the last selected page, to pick the new
                                    // current path from the shortened list.
                                    currentPath = mediaPaths.get(currentIndex);
                                    if (currentPath.endsWith("mp4")) {
                                        videoView.setVideoPath(currentPath);
                                        playButton.setVisibility(View.VISIBLE);
                                    } else {
                                        playButton.setVisibility(View.GONE);
                                    }
                                } else {
                                    // With no files left to show, the activity closes.
                                    finish();
                                }
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
                break;
            case R.id.info_item://消息（展示当前视频/图片信息）
                intent = new Intent(PlayMediaActivity.this, MediaInfoActivity.class);
                // The info screen receives the current file under the "path" extra.
                intent.putExtra("path", currentPath);
                startActivity(intent);
                break;
            case R.id.share_item:
                // Paths ending in mp4 go to the system share chooser; everything else goes to the
                // one-key share sheet.
                if (currentPath.endsWith("mp4")) {
                    shareVideo();
                } else {
                    showOneKeyShare();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later, content is laid out behind transparent status and navigation
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        // Full-screen flag hides the status bar on every version.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //加载布局
        setContentView(R.layout.activity_play_video);
        // Views must be bound before the other two steps use them, and setupListeners reads
        // mediaPaths and currentPath set by loadMediaList.
        bindViews();
        // loadMediaList reads index 0, so at least one media file must exist.
        loadMediaList();
        setupListeners();
    }
}
