package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.schedulers.TestScheduler;

/** Test media made with the host's ffmpeg, and what the phone's decoder would tell about it. */
final class VideoMedia {

    private VideoMedia() {
    }

    /** Every player gets a 3 s track that prepares at once. */
    static void playersPrepare() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** A silent 160x120 video, white above and black below, that the decoder knows. */
    static File clip(File dir, String name, int seconds) {
        return clip(dir, name, seconds, "white");
    }

    /** A silent 160x120 video, of the colour top above and black below, that the decoder knows. */
    static File clip(File dir, String name, int seconds, String top) {
        File file = new File(dir, name);
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=c=" + top + ":s=160x120:r=25:d=" + seconds,
                "-vf", "drawbox=x=0:y=60:w=160:h=60:color=black:t=fill", "-c:v", "mpeg4", "-q:v", "3", file.getPath());
        String path = file.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(Math.round(duration(file) * 1000)));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        Bitmap frame = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        for (int second = 0; second <= seconds; second++) {
            ShadowMediaMetadataRetriever.addFrame(path, second * 1000000L, frame);
        }
        return file;
    }

    /** A loud 880 Hz tone. */
    static File tone(File dir, String name, int seconds) {
        File file = new File(dir, name);
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=880:duration=" + seconds,
                "-c:a", "aac", file.getPath());
        return file;
    }

    static double duration(File file) {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=nw=1:nk=1", file.getPath()).trim());
    }

    static List<String> streams(File file) {
        return Arrays.asList(run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
                "-of", "default=nw=1:nk=1", file.getPath()).trim().split("\\s+"));
    }

    /** The loudest sample of the sound, in dB. */
    static double maxVolume(File file) {
        String log = run("ffmpeg", "-hide_banner", "-nostats", "-i", file.getPath(), "-af", "volumedetect", "-f", "null", "-");
        String value = log.substring(log.indexOf("max_volume:") + 11, log.indexOf(" dB", log.indexOf("max_volume:")));
        return Double.parseDouble(value.trim());
    }

    /** The grey level (0..255) at (x, y) of the frame at second. */
    static int grey(File file, double second, int x, int y) {
        return brightest(file, second, x, y, 1, 1);
    }

    /** The brightest grey level (0..255) in the width x height block at (x, y) of the frame at second. */
    static int brightest(File file, double second, int x, int y, int width, int height) {
        String out = run("ffmpeg", "-loglevel", "error", "-ss", String.valueOf(second), "-i", file.getPath(),
                "-vf", "crop=" + width + ":" + height + ":" + x + ":" + y + ",format=gray", "-frames:v", "1", "-f", "rawvideo", "-");
        return out.chars().max().getAsInt();
    }

    /** Runs the main looper for 100 ms, so views get laid out and players prepared. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    static File[] files(File dir) {
        File[] files = dir.listFiles();
        Arrays.sort(files);
        return files;
    }

    /** Runs the main looper (and the Rx clock, when given) until done holds, at most a minute. */
    static void await(BooleanSupplier done, TestScheduler rxClock) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            if (rxClock != null) {
                rxClock.advanceTimeBy(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static String run(String... cmd) {
        try {
            Process process = new ProcessBuilder(new ArrayList<>(Arrays.asList(cmd))).redirectErrorStream(true).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                in.transferTo(out);
            }
            assertEquals(out.toString("ISO-8859-1"), 0, process.waitFor());
            return out.toString("ISO-8859-1");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
