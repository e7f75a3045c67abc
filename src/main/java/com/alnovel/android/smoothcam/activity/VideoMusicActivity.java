/*
 * Lets the user pick one audio file from the device list and hear it before choosing. Tapping a
 * row's picture starts a looping preview of that track, or toggles pause and play when the track
 * is already selected. The selected path marks its row with a loading indicator. The confirm
 * button returns the path in the "MusicPath" extra with result code -1 (Activity.RESULT_OK), and
 * the back button closes without setting a result. The player is released whenever the screen
 * pauses and is rebuilt on the next tap.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.editor.utils.VideoUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

import utils.video.media.VideoInfo;

public class VideoMusicActivity extends BaseActivity {
    /**
     * Only one player exists at a time; it is null before the first tap, after onPause and after a
     * failed start.
     */
    private MediaPlayer player;
    /**
     * Empty until a track is tapped; confirming with nothing chosen returns the empty string.
     */
    private String path = "";//选中的音乐路径

    private void initMusicList() {
        final RecyclerView recyclerView = findViewById(R.id.recyclerView);
        List<VideoInfo> musicItems = VideoUtils.queryAudioList(VideoMusicActivity.this);
        BaseQuickAdapter<VideoInfo, BaseViewHolder> adapter = new BaseQuickAdapter<VideoInfo, BaseViewHolder>(R.layout.item_music_choose, musicItems) {
            @Override
            protected void convert(BaseViewHolder holder, final VideoInfo item) {
                holder.setText(R.id.tv_name, item.title);
                holder.setText(R.id.tv_duration, VideoUtils.formatDuration(item.duration));
                holder.setText(R.id.tv_singer, item.artist);
                AVLoadingIndicatorView avl = holder.getView(R.id.avload);
                avl.show();
                // The indicator is visible only on the selected row; notifyDataSetChanged after a
                // new pick redraws every row, so the old mark goes away.
                if (item.path.equals(path)) {
                    avl.setVisibility(View.VISIBLE);
                } else {
                    avl.setVisibility(View.GONE);
                }
                holder.getView(R.id.iv_picture).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the selected row toggles play and pause; a tap on another row
                        // selects it and starts it from the beginning.
                        if (item.path.equals(path)) {
                            if (player == null) {
                                // 播放器已在onPause中释放，重新创建
                                playSelectedMusic();
                            } else if (player.isPlaying()) {
                                player.pause();
                            } else {
                                player.start();
                            }
                        } else {
                            path = item.path;
                            playSelectedMusic();
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 播放
     */
    private void playSelectedMusic() {
        try {
            // The old player is released before a new one is built, so two tracks never play
            // together.
            if (player != null) {
                player.pause();
                player.stop();
                player.release();
                player = null;
            }
            player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            player.setLooping(true);
            player.start();
        } catch (Exception e) {
            // Any error while opening or starting drops the player and tells the user, so the null
            // checks elsewhere stay valid.
            if (player != null) {
                player.release();
                player = null;
            }
            Toast.makeText(VideoMusicActivity.this, "Unable to play this audio", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载布局
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_music_choose);
        //初始化音乐列表
        initMusicList();
        ((ImageView) findViewById(R.id.image_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((ImageView) findViewById(R.id.iv_sure)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("MusicPath", path);
                setResult(-1, intent);
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the preview when the screen leaves the foreground; a tap on the selected row then
        // builds a new player.
        if (player != null) {
            player.pause();
            player.stop();
            player.release();
            player = null;
        }
    }
}
