/*
 * Stand-in for the filter library's texture movie encoder, which drew the filtered preview texture
 * into a MediaCodec surface. Here the NV21 preview frames are piped to Debian's ffmpeg, which writes
 * the MP4 (H.264, 30 fps, turned upright and scaled to the asked size); where every frame is kept,
 * each lasts from its arrival to the next, so the clip lasts as long as the recording. Where the host
 * has no ffmpeg nothing is recorded and the failure is logged.
 */
package com.ixnono.magicfilter.encoder.video;

import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class TextureMovieEncoder {

    private static final String TAG = "TextureMovieEncoder";
    private static final int FRAME_RATE = 30;
    private static final byte[] END = new byte[0];

    /** The folder photos and videos are saved in (WelcomeActivity sets it from the default_file_path pref). */
    public static String a;

    private final File output;
    private final int frameWidth;
    private final int frameHeight;
    private final int width;
    private final int height;
    private final int rotation;
    private final long intervalMs;
    private final BlockingQueue<byte[]> frames = new ArrayBlockingQueue<>(30);
    private Process process;
    private File log;
    private Thread writer;
    private long lastFrameMs = -1;
    private int frameCount;
    private long startMs;
    private byte[] lastFrame;

    /**
     * Records frames of frameWidth x frameHeight into output, turned clockwise by rotation (0, 90,
     * 180 or 270) and then scaled to width x height; intervalMs above 0 keeps one frame in that
     * time (time-lapse), 0 keeps every frame.
     */
    public TextureMovieEncoder(File output, int frameWidth, int frameHeight, int width, int height, int rotation, long intervalMs) {
        this.output = output;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.width = width & ~1;
        this.height = height & ~1;
        this.rotation = rotation;
        this.intervalMs = intervalMs;
    }

    /** Starts ffmpeg; false where it cannot run. */
    public boolean start() {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.add("-y");
        command.add("-loglevel");
        command.add("error");
        command.add("-f");
        command.add("rawvideo");
        command.add("-pix_fmt");
        command.add("nv21");
        command.add("-s");
        command.add(frameWidth + "x" + frameHeight);
        command.add("-r");
        command.add(String.valueOf(FRAME_RATE));
        command.add("-i");
        command.add("-");
        command.add("-vf");
        String turn = rotation == 90 ? "transpose=clock," : rotation == 180 ? "hflip,vflip," : rotation == 270 ? "transpose=cclock," : "";
        command.add(turn + "scale=" + width + ":" + height);
        command.add("-pix_fmt");
        command.add("yuv420p");
        command.add("-preset");
        command.add("veryfast");
        command.add(output.getPath());
        try {
            log = File.createTempFile("ffmpeg", ".log");
            process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
        } catch (IOException e) {
            Log.e(TAG, "ffmpeg cannot run, nothing is recorded", e);
            if (log != null) log.delete();
            return false;
        }
        final OutputStream in = process.getOutputStream();
        writer = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean broken = false;
                try {
                    // Frames are taken up to the end even when ffmpeg is gone, so frame() never blocks for good.
                    for (byte[] frame = frames.take(); frame != END; frame = frames.take()) {
                        if (broken) continue;
                        try {
                            in.write(frame, 0, frameWidth * frameHeight * 3 / 2);
                        } catch (IOException e) {
                            Log.e(TAG, "writing frames", e);
                            broken = true;
                        }
                    }
                } catch (InterruptedException e) {
                    Log.e(TAG, "writing frames", e);
                } finally {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }, TAG);
        writer.start();
        startMs = SystemClock.uptimeMillis();
        Log.i(TAG, "recording " + output);
        return true;
    }

    /** Takes an NV21 frame (copied; a time-lapse keeps only one per interval). */
    public void frame(byte[] nv21) {
        if (process == null || nv21.length < frameWidth * frameHeight * 3 / 2) return;
        long now = SystemClock.uptimeMillis();
        if (intervalMs > 0 && lastFrameMs >= 0 && now - lastFrameMs < intervalMs) return;
        lastFrameMs = now;
        lastFrame = nv21.clone();
        write(intervalMs > 0 ? frameCount + 1 : due(now) + 1);
    }

    /** The frames at 30 fps of the time recorded up to now. */
    private int due(long now) {
        return (int) ((now - startMs) * FRAME_RATE / 1000);
    }

    /** Writes the last frame again until count frames are written. */
    private void write(int count) {
        try {
            for (; frameCount < count; frameCount++) {
                frames.put(lastFrame);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Ends the recording and waits for ffmpeg to finish the MP4; returns the file, or null when none was made. */
    public File stop() {
        if (process == null) return null;
        try {
            if (intervalMs == 0 && lastFrame != null) {
                write(due(SystemClock.uptimeMillis()));
            }
            frames.put(END);
            writer.join();
            if (!process.waitFor(120, TimeUnit.SECONDS)) {
                process.destroy();
                Log.e(TAG, "ffmpeg did not finish " + output);
            } else if (process.exitValue() != 0) {
                Log.e(TAG, "ffmpeg failed on " + output + " (" + frameCount + " frames): "
                        + new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
            }
        } catch (InterruptedException | IOException e) {
            Log.e(TAG, "stop", e);
        } finally {
            process = null;
            log.delete();
        }
        if (frameCount == 0 || !output.isFile() || output.length() == 0) {
            output.delete();
            return null;
        }
        Log.i(TAG, "recorded " + frameCount + " frames into " + output);
        return output;
    }
}
