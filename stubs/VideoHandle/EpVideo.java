/*
 * Stand-in for VideoHandle.EpVideo (EpMedia, not served by Maven Central): a video file and the
 * edits EpEditor applies to it (a clip, pictures drawn over it, a rotation).
 */
package VideoHandle;

import java.util.ArrayList;
import java.util.List;

public class EpVideo {
    final String videoPath;
    boolean isClip = false;
    float clipStart;
    float clipDuration;
    int rotation = 0;
    boolean isFlip = false;
    final List<EpDraw> epDraws = new ArrayList<>();

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    /** Keeps only duration seconds of the video, from second start on. */
    public EpVideo clip(float start, float duration) {
        isClip = true;
        clipStart = start;
        clipDuration = duration;
        return this;
    }

    /** Turns the picture clockwise by rotation degrees (90, 180 or 270), then mirrors it left to right when isFlip. */
    public EpVideo rotation(int rotation, boolean isFlip) {
        this.rotation = rotation;
        this.isFlip = isFlip;
        return this;
    }

    public EpVideo addDraw(EpDraw epDraw) {
        epDraws.add(epDraw);
        return this;
    }
}
