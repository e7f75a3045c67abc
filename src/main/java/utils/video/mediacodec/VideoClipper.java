/*
 * Plain stand-in for the editor's GL re-encoder (it decoded the video, drew each frame through the
 * colour filter with OpenGL and encoded the result with MediaCodec). This one writes the clip with
 * EpEditor (ffmpeg) and draws no filter: setFilterType only keeps it, since the GL filters are a
 * renderer's work, which is not rebuilt here. As the GL encoder's frames did, the picture comes out
 * upside down (mirrored top to bottom); VideoMainActivity's rotateVideo turns it back.
 */
package utils.video.mediacodec;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;
import utils.video.gpufilter.helper.MagicFilterType;

public class VideoClipper {
    private String inputVideoPath;
    private String outputVideoPath;
    private MagicFilterType filterType;
    private OnVideoCutFinishListener listener;

    public interface OnVideoCutFinishListener {
        /** The clip is written to the output path. */
        void onFinish();

        /** The clip could not be written. */
        void onFailure();
    }

    public void setInputVideoPath(String inputVideoPath) {
        this.inputVideoPath = inputVideoPath;
    }

    public void setOutputVideoPath(String outputVideoPath) {
        this.outputVideoPath = outputVideoPath;
    }

    public void setFilterType(MagicFilterType filterType) {
        this.filterType = filterType;
    }

    public void setOnVideoCutFinishListener(OnVideoCutFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Writes clipDur microseconds of the input from startPosition (µs) on to the output path, in the
     * background; the listener hears when it is done or has failed.
     */
    public void clipVideo(long startPosition, long clipDur) throws IOException {
        if (!new File(inputVideoPath).isFile()) {
            throw new FileNotFoundException(inputVideoPath);
        }
        EpVideo epVideo = new EpVideo(inputVideoPath);
        epVideo.clip(startPosition / 1e6f, clipDur / 1e6f);
        epVideo.rotation(180, true);
        EpEditor.exec(epVideo, new EpEditor.OutputOption(outputVideoPath), new OnEditorListener() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onFailure() {
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onProgress(float progress) {
            }
        });
    }
}
