package utils.video.media;

import java.util.UUID;

import utils.video.gpufilter.helper.MagicFilterType;

/**
 * One entry of the video editor: a clip (path, size, length in ms, turn), a music track (path or raw
 * resource, title, artist), or a menu item (name and icon, with a filter for the effect list).
 */
public class VideoInfo {
    public String path;
    public String name;
    public String title;
    public String artist;
    /** Tells clips apart, also two clips of the same file. */
    public UUID uuid;
    /** Length in ms. */
    public int duration;
    public int width;
    public int height;
    public int rotation;
    /** Bits per second; 0 when unknown. */
    public int bitRate;
    /** Frames per second; 0 when unknown. */
    public int frameRate;
    /** A raw music resource, or the picture of an effect. */
    public int resId;
    public int iconRes;
    public int iconResId;
    public MagicFilterType filterType;

    public VideoInfo() {
    }

    /** A menu item. */
    public VideoInfo(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }

    /** An effect: its name, picture and filter. */
    public VideoInfo(String name, int resId, MagicFilterType filterType) {
        this.name = name;
        this.resId = resId;
        this.filterType = filterType;
    }

    /** A built-in music track: its raw resource, name and icon. */
    public VideoInfo(int resId, String name, int iconResId) {
        this.resId = resId;
        this.name = name;
        this.iconResId = iconResId;
    }
}
