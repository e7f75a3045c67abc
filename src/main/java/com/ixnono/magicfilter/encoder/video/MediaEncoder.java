package com.ixnono.magicfilter.encoder.video;

import android.media.MediaCodec;
import android.media.MediaMuxer;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * Base of the encoders that feed a MediaCodec and write what it makes into a MediaMuxer track
 * (MediaAudioEncoder feeds it the microphone). The subclass sets mediaCodec and muxer; the thread
 * that feeds encode() calls frameAvailableSoon() to drain the codec.
 */
public abstract class MediaEncoder {

    private static final String TAG = "MediaEncoder";
    private static final int TIMEOUT_USEC = 10000;

    /** True from startRecording until the stream has ended. */
    protected volatile boolean isCapturing;
    /** Set by stopRecording: the feeding thread stops and the stream is ended. */
    protected volatile boolean requestStop;
    /** True once the codec has been sent the end of the stream. */
    protected boolean isEndOfStream;

    protected MediaCodec mediaCodec;
    protected MediaMuxer muxer;

    private int trackIndex = -1;
    private boolean muxerStarted;
    private long prevOutputPtsUs;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    /** Lets the feeding thread capture. */
    public void startRecording() {
        isCapturing = true;
        requestStop = false;
    }

    /** Asks the feeding thread to stop; its last frameAvailableSoon() ends the stream. */
    public void stopRecording() {
        requestStop = true;
    }

    /** Drains what the codec has made; after a stop request it ends the stream, drains it all and releases. False while not capturing. */
    public boolean frameAvailableSoon() {
        if (!isCapturing || mediaCodec == null) return false;
        if (requestStop && !isEndOfStream) {
            encode(null, 0, getPtsUs());
        }
        drain();
        if (isEndOfStream) {
            release();
        }
        return true;
    }

    /** Queues length bytes of buffer into the codec at ptsUs; a length of 0 or less ends the stream. */
    protected void encode(ByteBuffer buffer, int length, long ptsUs) {
        if (!isCapturing || mediaCodec == null) return;
        int index = mediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
        if (index < 0) return;
        ByteBuffer input = mediaCodec.getInputBuffer(index);
        input.clear();
        if (buffer != null && length > 0) {
            input.put(buffer);
            mediaCodec.queueInputBuffer(index, 0, length, ptsUs, 0);
        } else {
            isEndOfStream = true;
            mediaCodec.queueInputBuffer(index, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    /** Writes the codec's output to the muxer until it has no more (or, after the end was sent, until the end comes out). */
    private void drain() {
        int waits = 0;
        while (isCapturing) {
            int index = mediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // After the end was sent, the end is waited for up to a second.
                if (!isEndOfStream || ++waits > 100) break;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                trackIndex = muxer.addTrack(mediaCodec.getOutputFormat());
                muxer.start();
                muxerStarted = true;
            } else if (index >= 0) {
                ByteBuffer output = mediaCodec.getOutputBuffer(index);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size > 0 && muxerStarted) {
                    bufferInfo.presentationTimeUs = getPtsUs();
                    muxer.writeSampleData(trackIndex, output, bufferInfo);
                    prevOutputPtsUs = bufferInfo.presentationTimeUs;
                }
                mediaCodec.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    isCapturing = false;
                }
            }
        }
    }

    /** Stops and frees the codec and the muxer. */
    protected void release() {
        isCapturing = false;
        try {
            if (mediaCodec != null) {
                mediaCodec.stop();
                mediaCodec.release();
            }
            if (muxer != null) {
                if (muxerStarted) muxer.stop();
                muxer.release();
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "release", e);
        }
        mediaCodec = null;
        muxer = null;
        muxerStarted = false;
    }

    /** A presentation time in microseconds that never goes back from the last one written. */
    protected long getPtsUs() {
        long now = System.nanoTime() / 1000L;
        return now < prevOutputPtsUs ? prevOutputPtsUs : now;
    }
}
