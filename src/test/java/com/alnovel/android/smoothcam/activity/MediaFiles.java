package com.alnovel.android.smoothcam.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import utils.sys.TimeUtil;

/**
 * Photos and videos that a test makes in its save folder (TextureMovieEncoder.a), named as
 * CameraConstants names them: the TimeUtil time stamp, "_", seven hex characters.
 */
public final class MediaFiles {

    private MediaFiles() {
    }

    public static void useSaveFolder(File folder) {
        TextureMovieEncoder.a = folder.getPath();
    }

    public static long time(int year, int month, int day, int hour, int minute) {
        return new GregorianCalendar(year, month - 1, day, hour, minute).getTimeInMillis();
    }

    private static File file(long millis, String extension) {
        return new File(TextureMovieEncoder.a, TimeUtil.formatTime(millis) + "_"
                + Long.toHexString(millis).substring(0, 7) + extension);
    }

    /** A real JPEG whose EXIF names the maker and model. */
    public static File photo(long millis) throws IOException {
        File photo = file(millis, ".jpg");
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "TestMaker");
        exif.setAttribute(ExifInterface.TAG_MODEL, "TestModel");
        exif.saveAttributes();
        ShadowMediaMetadataRetriever.addMetadata(photo.getPath(),
                MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "image/jpeg");
        return photo;
    }

    /** A 1920x1080 video of the given length, as the media retriever reports it. */
    public static File video(long millis, int durationMs) throws IOException {
        File video = file(millis, ".mp4");
        Files.write(video.toPath(), new byte[32]);
        String path = video.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_BITRATE, "16000000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        return video;
    }

    /** Installs an app that takes ACTION_SEND of images and videos. */
    public static void acceptShares() throws IntentFilter.MalformedMimeTypeException {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName share = new ComponentName("com.example.share", "com.example.share.Share");
        shadowOf(pm).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        filter.addDataType("video/*");
        shadowOf(pm).addIntentFilterForActivity(share, filter);
    }

    /** Runs the main looper until done holds (work posted from other threads included). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The threads running now, for idleAfter. */
    public static Set<Thread> threads() {
        return new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    /**
     * Waits for the plain threads started since before (the app's background work) to end, then
     * runs what they posted to the main thread, so the two never run at once.
     */
    public static void idleAfter(Set<Thread> before) throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(5000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of a media info list, "name value" each. */
    public static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            rows.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText());
        }
        return rows;
    }
}
