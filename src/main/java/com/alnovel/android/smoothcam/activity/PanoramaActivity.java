/*
 * Waits for a panorama stitch run by HandlerService and shows its progress from ProgressEvent. It
 * closes when a StitchEvent arrives or when the timer with id 7 fires. On success it opens
 * PlaySlidePictureActivity with the stitched image path. On timeout it scans the temporary pano
 * images and posts a failed StitchEvent. The service is started in onCreate and stopped in
 * onDestroy.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.event.ProgressEvent;
import com.alnovel.android.smoothcam.event.StitchEvent;
import com.alnovel.android.smoothcam.event.TimerDelayEvent;
import com.alnovel.android.smoothcam.services.HandlerService;
import com.alnovel.android.smoothcam.util.RxTimerUtil;
import com.alnovel.android.smoothcam.view.PhotoView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PanoramaActivity extends BaseActivity {

    private PhotoView photoView;
    private ProgressBar progressBar;
    private TextView tipText;
    private Intent handlerIntent;

    /**
     * Passes the image path as the "path" extra.
     */
    private void openSlideshow(String activeSlideshow) {
        Intent intent = new Intent(this, PlaySlidePictureActivity.class);
        intent.putExtra("path", activeSlideshow);
        startActivity(intent);
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tipText = (TextView) findViewById(R.id.tv_tip);
        photoView = (PhotoView) findViewById(R.id.imageView);
        photoView.enableGestures();
        photoView.enableZoom();
        // 放大的最大比例
        photoView.setMaxScale(4.0f);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleStitch(ProgressEvent event) {
        // The progress value goes straight to the bar; MAIN mode delivers it on the UI thread.
        progressBar.setProgress(event.getProgress());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and above the window draws edge to edge under transparent status and
        // navigation bars.
        if(Build.VERSION.SDK_INT>=21){
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }

        // 初始化界面
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_panorama);
        // Registered before the service starts, so events it posts already have a subscriber.
        EventBus.getDefault().register(this);
        initViews();

        // 启动后台图像拼接服务
        handlerIntent = new Intent(this, HandlerService.class);
        // The 7 passed to the timer below is the id that onTimerDelay checks for.
        startService(handlerIntent);
        // 启动定时器，超时后结束界面
        RxTimerUtil.startDelay(38000L, 7);
    }

    @Override
    protected void onDestroy() {
        // 停止后台服务
        stopService(handlerIntent);
        // The service is stopped before unregistering, and super.onDestroy runs last.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 监听超时的消息，超时后结束界面并通知拼接未成功。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimerDelay(TimerDelayEvent event) {
        // Only id 7 is handled. This activity stays registered until onDestroy, so the
        // StitchEvent(false) posted here also reaches showStitchPic, which hides the progress
        // views and finishes again.
        if (event.getDelay() == 7) {
            finish();
            CameraConstants.scanMediaFiles(this, CameraConstants.getPanoTempImages());
            EventBus.getDefault().post(new StitchEvent(false));
        }
    }

    /**
     * 拼接成功之后，就应该显示拼接的图片了
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showStitchPic(StitchEvent event) {
        // 隐藏进度条和提示
        progressBar.setVisibility(View.INVISIBLE);
        tipText.setVisibility(View.INVISIBLE);
        // finish runs after both success and failure; on success the slideshow is started first.
        if (event.isSuccess()) {
            // 进入画廊
            openSlideshow(event.getPath());
        }
        finish();
    }
}
