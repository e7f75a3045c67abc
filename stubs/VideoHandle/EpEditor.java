/*
 * Stand-in for VideoHandle.EpEditor (EpMedia, not served by Maven Central). The library runs ffmpeg
 * inside the app; this hands each job to the host's ffmpeg (Debian's /usr/bin/ffmpeg, with ffprobe
 * for the inputs' durations and sizes) on a background thread and reports progress from ffmpeg's
 * "-progress" output (time written against the expected length) and the outcome by its exit code.
 * Video is encoded with libx264 when this ffmpeg has it, else mpeg4; audio with aac.
 */
package VideoHandle;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class EpEditor {

    private static final String TAG = "EpEditor";
    private static final String AUDIO_FORMAT = "aresample=44100,aformat=sample_fmts=fltp:channel_layouts=stereo";
    private static String videoEncoder;

    public static class OutputOption {
        final String outPath;
        /** Frames per second of the output; 0 keeps the input's. */
        public int frameRate = 0;
        /** Video bit rate of the output in bits per second; 0 leaves it to the encoder. */
        public int bitRate = 0;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    /** Writes the video with its clip, drawn pictures and rotation applied. */
    public static void exec(EpVideo epVideo, OutputOption outputOption, OnEditorListener onEditorListener) {
        Probe probe = probe(epVideo.videoPath);
        List<String> cmd = command();
        addInput(cmd, epVideo);
        List<String> extraInputs = new ArrayList<>();
        StringBuilder graph = new StringBuilder();
        String video = videoChain(epVideo, 0, 1, extraInputs, graph, "v");
        graph.setLength(graph.length() - 1); // the chain's last ';'
        cmd.addAll(extraInputs);
        cmd.addAll(Arrays.asList("-filter_complex", graph.toString(), "-map", "[" + video + "]", "-map", "0:a?"));
        addOutput(cmd, outputOption);
        run(cmd, length(epVideo, probe), onEditorListener);
    }

    /** Joins the videos one after another. Each is fitted (keeping its aspect) into the first one's frame. */
    public static void merge(List<EpVideo> epVideos, OutputOption outputOption, OnEditorListener onEditorListener) {
        List<String> cmd = command();
        List<String> extraInputs = new ArrayList<>();
        StringBuilder graph = new StringBuilder();
        StringBuilder concat = new StringBuilder();
        int nextInput = epVideos.size();
        int width = 0;
        int height = 0;
        double fps = outputOption.frameRate;
        double total = 0;
        for (int i = 0; i < epVideos.size(); i++) {
            EpVideo epVideo = epVideos.get(i);
            Probe probe = probe(epVideo.videoPath);
            if (i == 0) {
                width = Math.max(2, probe.displayWidth() / 2 * 2);
                height = Math.max(2, probe.displayHeight() / 2 * 2);
                if (fps <= 0) {
                    fps = probe.frameRate > 0 ? probe.frameRate : 30;
                }
            }
            double length = length(epVideo, probe);
            total += length;
            addInput(cmd, epVideo);
            int drawsBefore = extraInputs.size();
            String video = videoChain(epVideo, i, nextInput, extraInputs, graph, "v" + i);
            nextInput += (extraInputs.size() - drawsBefore) / 2;
            graph.append(String.format(Locale.US,
                    "[%s]scale=%d:%d:force_original_aspect_ratio=decrease,pad=%d:%d:(ow-iw)/2:(oh-ih)/2,setsar=1,fps=%s,format=yuv420p[sv%d];",
                    video, width, height, width, height, num(fps), i));
            if (probe.hasAudio) {
                graph.append(String.format(Locale.US, "[%d:a]%s[sa%d];", i, AUDIO_FORMAT, i));
            } else {
                // A video without sound gets silence of its own length, so every part has audio to join.
                extraInputs.addAll(Arrays.asList("-f", "lavfi", "-t", num(length), "-i", "anullsrc=channel_layout=stereo:sample_rate=44100"));
                graph.append(String.format(Locale.US, "[%d:a]%s[sa%d];", nextInput++, AUDIO_FORMAT, i));
            }
            concat.append(String.format(Locale.US, "[sv%d][sa%d]", i, i));
        }
        graph.append(concat).append(String.format(Locale.US, "concat=n=%d:v=1:a=1[v][a]", epVideos.size()));
        cmd.addAll(extraInputs);
        cmd.addAll(Arrays.asList("-filter_complex", graph.toString(), "-map", "[v]", "-map", "[a]"));
        addOutput(cmd, outputOption);
        run(cmd, total, onEditorListener);
    }

    /**
     * Puts the music of audioin under the video of videoin: the video's own sound at videoVolume mixed
     * with the music at audioVolume (1 = unchanged), cut to the video's length. The picture is copied.
     */
    public static void music(String videoin, String audioin, String output, float videoVolume, float audioVolume, OnEditorListener onEditorListener) {
        Probe probe = probe(videoin);
        List<String> cmd = command();
        cmd.addAll(Arrays.asList("-i", videoin, "-i", audioin));
        String graph;
        if (probe.hasAudio) {
            graph = String.format(Locale.US,
                    "[0:a]%s,volume=%s[a0];[1:a]%s,volume=%s[a1];[a0][a1]amix=inputs=2:duration=first:dropout_transition=0:normalize=0[a]",
                    AUDIO_FORMAT, num(videoVolume), AUDIO_FORMAT, num(audioVolume));
        } else {
            graph = String.format(Locale.US, "[1:a]%s,volume=%s[a]", AUDIO_FORMAT, num(audioVolume));
        }
        cmd.addAll(Arrays.asList("-filter_complex", graph, "-map", "0:v", "-map", "[a]", "-c:v", "copy",
                "-c:a", "aac", "-b:a", "128k"));
        if (probe.duration > 0) {
            cmd.addAll(Arrays.asList("-t", num(probe.duration)));
        }
        cmd.add(output);
        run(cmd, probe.duration, onEditorListener);
    }

    private static List<String> command() {
        return new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-hide_banner", "-nostdin", "-loglevel", "error",
                "-nostats", "-progress", "pipe:1"));
    }

    private static void addInput(List<String> cmd, EpVideo epVideo) {
        if (epVideo.isClip) {
            cmd.addAll(Arrays.asList("-ss", num(epVideo.clipStart), "-t", num(epVideo.clipDuration)));
        }
        cmd.addAll(Arrays.asList("-i", epVideo.videoPath));
    }

    /**
     * Appends to graph the filters of one video (input number input): its rotation, then its pictures,
     * each read from a new input numbered from firstExtra on (their "-i" arguments go to extraInputs).
     * Returns the label of the result.
     */
    private static String videoChain(EpVideo epVideo, int input, int firstExtra, List<String> extraInputs,
                                     StringBuilder graph, String label) {
        List<String> filters = new ArrayList<>();
        switch (((epVideo.rotation % 360) + 360) % 360) {
            case 90: filters.add("transpose=clock"); break;
            case 180: filters.add("hflip"); filters.add("vflip"); break;
            case 270: filters.add("transpose=cclock"); break;
            default: break;
        }
        if (epVideo.isFlip) {
            filters.add("hflip");
        }
        if (filters.isEmpty()) {
            filters.add("null");
        }
        String current = label + "r";
        graph.append(String.format(Locale.US, "[%d:v]%s[%s];", input, join(filters), current));
        int next = firstExtra;
        for (int k = 0; k < epVideo.epDraws.size(); k++) {
            EpDraw draw = epVideo.epDraws.get(k);
            extraInputs.addAll(Arrays.asList("-i", draw.picPath));
            String pic = label + "p" + k;
            String out = label + "d" + k;
            graph.append(String.format(Locale.US, "[%d:v]scale=%d:%d[%s];", next++,
                    Math.max(1, Math.round(draw.picWidth)), Math.max(1, Math.round(draw.picHeight)), pic));
            String enable = draw.end > draw.start ? String.format(Locale.US, ":enable='between(t,%d,%d)'", draw.start, draw.end) : "";
            graph.append(String.format(Locale.US, "[%s][%s]overlay=x=%d:y=%d%s[%s];", current, pic, draw.picX, draw.picY, enable, out));
            current = out;
        }
        return current;
    }

    private static void addOutput(List<String> cmd, OutputOption outputOption) {
        String encoder = videoEncoder();
        cmd.addAll(Arrays.asList("-c:v", encoder));
        if ("libx264".equals(encoder)) {
            cmd.addAll(Arrays.asList("-preset", "veryfast"));
        }
        cmd.addAll(Arrays.asList("-pix_fmt", "yuv420p"));
        if (outputOption.bitRate > 0) {
            cmd.addAll(Arrays.asList("-b:v", String.valueOf(outputOption.bitRate)));
        } else if (!"libx264".equals(encoder)) {
            cmd.addAll(Arrays.asList("-q:v", "3"));
        }
        if (outputOption.frameRate > 0) {
            cmd.addAll(Arrays.asList("-r", String.valueOf(outputOption.frameRate)));
        }
        cmd.addAll(Arrays.asList("-c:a", "aac", "-b:a", "128k", outputOption.outPath));
    }

    /** The length in seconds the video will have after its clip. */
    private static double length(EpVideo epVideo, Probe probe) {
        if (!epVideo.isClip) {
            return probe.duration;
        }
        double rest = probe.duration - epVideo.clipStart;
        return probe.duration > 0 ? Math.max(0, Math.min(rest, epVideo.clipDuration)) : epVideo.clipDuration;
    }

    private static synchronized String videoEncoder() {
        if (videoEncoder == null) {
            videoEncoder = "mpeg4";
            try {
                Process process = new ProcessBuilder("ffmpeg", "-hide_banner", "-encoders").redirectErrorStream(true).start();
                for (String line : readLines(process.getInputStream())) {
                    if (line.trim().matches("V\\S*\\s+libx264\\s.*")) {
                        videoEncoder = "libx264";
                    }
                }
                process.waitFor();
            } catch (IOException | InterruptedException e) {
                Log.e(TAG, "ffmpeg -encoders failed", e);
            }
        }
        return videoEncoder;
    }

    /** Runs ffmpeg on a new thread, reporting progress as the written time over total seconds. */
    private static void run(final List<String> cmd, final double total, final OnEditorListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder errors = new StringBuilder();
                boolean ok;
                try {
                    final Process process = new ProcessBuilder(cmd).start();
                    Thread errorReader = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                for (String line : readLines(process.getErrorStream())) {
                                    errors.append(line).append('\n');
                                }
                            } catch (IOException ignored) {
                            }
                        }
                    });
                    errorReader.start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // ffmpeg writes out_time_us (and out_time_ms, also in microseconds) for each progress step.
                        if (line.startsWith("out_time_us=") && total > 0) {
                            try {
                                double seconds = Long.parseLong(line.substring(line.indexOf('=') + 1).trim()) / 1e6;
                                listener.onProgress((float) Math.max(0, Math.min(1, seconds / total)));
                            } catch (NumberFormatException ignored) {
                                // "N/A" before the first frame is written
                            }
                        }
                    }
                    ok = process.waitFor() == 0;
                    errorReader.join();
                } catch (Exception e) { // also a missing (null) path, so the caller always hears the outcome
                    errors.append(e);
                    ok = false;
                }
                if (ok) {
                    listener.onProgress(1f);
                    listener.onSuccess();
                } else {
                    Log.e(TAG, "ffmpeg failed: " + cmd + "\n" + errors);
                    listener.onFailure();
                }
            }
        }, TAG).start();
    }

    /** What ffprobe tells about a file: its length, the size, turn and frame rate of its first video stream, and whether it has sound. */
    private static final class Probe {
        double duration;
        int width;
        int height;
        int rotation;
        double frameRate;
        boolean hasAudio;

        int displayWidth() {
            return rotation % 180 == 0 ? width : height;
        }

        int displayHeight() {
            return rotation % 180 == 0 ? height : width;
        }
    }

    private static Probe probe(String path) {
        Probe probe = new Probe();
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error",
                    "-show_entries", "format=duration:stream=codec_type,width,height,r_frame_rate:stream_tags=rotate:stream_side_data=rotation",
                    "-of", "default=noprint_wrappers=1", path).redirectErrorStream(true).start();
            String streamType = null;
            boolean videoSeen = false;
            boolean inFirstVideo = false;
            for (String line : readLines(process.getInputStream())) {
                int eq = line.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String key = line.substring(0, eq);
                String value = line.substring(eq + 1).trim();
                if (key.equals("codec_type")) {
                    streamType = value;
                    inFirstVideo = value.equals("video") && !videoSeen;
                    videoSeen |= value.equals("video");
                    probe.hasAudio |= value.equals("audio");
                } else if (key.equals("duration")) {
                    probe.duration = parse(value);
                } else if (inFirstVideo && "video".equals(streamType)) {
                    switch (key) {
                        case "width": probe.width = (int) parse(value); break;
                        case "height": probe.height = (int) parse(value); break;
                        case "TAG:rotate":
                        case "rotation": probe.rotation = ((int) Math.abs(parse(value))) % 360; break;
                        case "r_frame_rate": {
                            String[] parts = value.split("/");
                            double den = parts.length > 1 ? parse(parts[1]) : 1;
                            probe.frameRate = den > 0 ? parse(parts[0]) / den : 0;
                            break;
                        }
                        default: break;
                    }
                }
            }
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "ffprobe failed for " + path, e);
        }
        return probe;
    }

    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String num(double value) {
        return String.format(Locale.US, "%.3f", value);
    }

    private static String join(List<String> filters) {
        StringBuilder sb = new StringBuilder();
        for (String filter : filters) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(filter);
        }
        return sb.toString();
    }

    private static List<String> readLines(InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line;
        while ((line = reader.readLine()) != null) {
            lines.add(line);
        }
        return lines;
    }
}
