package utils.video.media;

import android.media.MediaPlayer;

/**
 * Holds the callbacks through which a player of a list of clips (VideoPreviewView) reports to its
 * screen. They may come on any thread.
 */
public class MediaPlayerWrapper {

    public interface IMediaCallback {
        /** The clips are ready to play. */
        void onVideoPrepare();

        void onVideoStart();

        void onVideoPause();

        /** The last clip has played to its end. */
        void onCompletion(MediaPlayer mp);

        /** Playback moved on to the clip info. */
        void onVideoChanged(VideoInfo info);

        /** Playback is at progress ms of the list, in the clip at currentIndex. */
        default void onVideoProgress(int currentIndex, int progress) {
        }

        /** A clip could not be played (MediaPlayer's what and extra). */
        default void onError(int what, int extra) {
        }
    }
}
