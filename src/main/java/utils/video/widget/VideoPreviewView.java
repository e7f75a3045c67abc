/*
 * Plain stand-in for the editor's GL preview player (a GLSurfaceView that drew the clips through
 * the chosen colour filter). This one plays the list of clips one after another with MediaPlayer
 * on its surface, without drawing the filter: setFilter only keeps it. It reports to the
 * IMediaCallback as the GL player did: onVideoPrepare when a newly set list is ready (then, unless
 * the screen started it on that, it starts playing by itself and reports onVideoStart),
 * onVideoChanged when the next clip takes over, onCompletion after the last clip, onVideoPause,
 * and onError when a clip can't be played.
 */
package utils.video.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import utils.video.gpufilter.helper.MagicFilterType;
import utils.video.media.MediaPlayerWrapper;
import utils.video.media.VideoInfo;

public class VideoPreviewView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "VideoPreviewView";

    private List<VideoInfo> videoList = new ArrayList<>();
    private MediaPlayerWrapper.IMediaCallback callback;
    private MagicFilterType filterType = MagicFilterType.NONE;
    private float volume = 1f;

    private MediaPlayer player;
    /** The clip the player holds. */
    private int currentIndex;
    private boolean prepared;
    /** Where to go in the current clip (ms) once it is prepared. */
    private int pendingSeek;
    /** Whether playback runs (or will, once the clip is prepared). */
    private boolean playing;
    /** Whether onVideoPrepare was reported for the list set last. */
    private boolean announced;
    private SurfaceHolder surfaceHolder;

    public VideoPreviewView(Context context) {
        this(context, null);
    }

    public VideoPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setVideoPath(VideoInfo info) {
        List<VideoInfo> list = new ArrayList<>();
        list.add(info);
        setVideoList(list);
    }

    /** Plays the clips in this order from the start; a running playback goes on with the new list. */
    public void setVideoList(List<VideoInfo> list) {
        videoList = new ArrayList<>(list);
        announced = false;
        openClip(0, 0);
    }

    public void setIMediaCallback(MediaPlayerWrapper.IMediaCallback callback) {
        this.callback = callback;
    }

    public void setFilter(MagicFilterType filterType) {
        this.filterType = filterType;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    public void start() {
        playing = true;
        if (prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        playing = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
        if (callback != null) {
            callback.onVideoPause();
        }
    }

    /** Goes to position ms of the whole list. */
    public void seekTo(int position) {
        int index = 0;
        int offset = 0;
        while (index < videoList.size() - 1 && position >= offset + videoList.get(index).duration) {
            offset += videoList.get(index).duration;
            index++;
        }
        int inClip = Math.max(0, position - offset);
        if (index != currentIndex || player == null) {
            openClip(index, inClip);
        } else if (prepared) {
            player.seekTo(inClip);
        } else {
            pendingSeek = inClip;
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /** The position in ms within the whole list. */
    public int getCurrentDuration() {
        int position = 0;
        for (int i = 0; i < currentIndex && i < videoList.size(); i++) {
            position += videoList.get(i).duration;
        }
        return position + (prepared ? player.getCurrentPosition() : pendingSeek);
    }

    /** The length in ms of the whole list. */
    public int getVideoDuration() {
        int duration = 0;
        for (VideoInfo info : videoList) {
            duration += info.duration;
        }
        return duration;
    }

    public void release() {
        playing = false;
        releasePlayer();
    }

    public void onDestroy() {
        release();
    }

    /** Loads clip index into a new player, to start at position ms of it. */
    private void openClip(int index, int position) {
        releasePlayer();
        currentIndex = index;
        pendingSeek = position;
        if (index >= videoList.size()) {
            return;
        }
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != player) {
                    return;
                }
                prepared = true;
                if (pendingSeek > 0) {
                    mp.seekTo(pendingSeek);
                }
                if (!announced) {
                    announced = true;
                    if (callback != null) {
                        callback.onVideoPrepare();
                    }
                    if (!playing) {
                        playing = true;
                        mp.start();
                        if (callback != null) {
                            callback.onVideoStart();
                        }
                        return;
                    }
                }
                if (playing && !mp.isPlaying()) {
                    mp.start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != player) {
                    return;
                }
                if (currentIndex < videoList.size() - 1) {
                    openClip(currentIndex + 1, 0);
                    if (callback != null) {
                        callback.onVideoChanged(videoList.get(currentIndex));
                    }
                } else {
                    playing = false;
                    if (callback != null) {
                        callback.onCompletion(mp);
                    }
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (callback != null) {
                    callback.onError(what, extra);
                }
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(videoList.get(index).path);
            mediaPlayer.setVolume(volume, volume);
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "can't play " + videoList.get(index).path, e);
            if (callback != null) {
                callback.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
