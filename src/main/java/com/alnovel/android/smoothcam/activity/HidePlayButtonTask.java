/*
 * Runs on a Timer thread, so it hops to the UI thread and hides PlayMediaActivity's play button
 * only while the button is visible and the video is playing.
 */
package com.alnovel.android.smoothcam.activity;

import android.view.View;

import java.util.TimerTask;

/**
 * 视频播放中时隐藏播放按钮
 */
class HidePlayButtonTask extends TimerTask {
    /**
     * Must be assigned before the task runs, since run dereferences it without a null check.
     */
    PlayMediaActivity activity;

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.playButton.getVisibility() == View.VISIBLE && activity.videoView.isPlaying()) {
                    activity.playButton.setVisibility(View.GONE);
                }
            }
        });
    }
}
