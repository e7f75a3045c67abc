/*
 * Records mono 16-bit PCM at 44100 Hz on a dedicated urgent-audio thread and hands it to the
 * inherited encoder. The thread reads 1024-byte chunks while the shared isCapturing, requestStop
 * and isEndOfStream flags allow, and stamps each chunk with getPtsUs.
 */
package com.ixnono.magicfilter.encoder.video;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * 用于音频录制
 */
public class MediaAudioEncoder extends MediaEncoder {

	/**
	 * Sources are tried in this order, and the first AudioRecord that reaches STATE_INITIALIZED is
	 * used.
	 */
	private static final int[] audioSources = new int[] {
		MediaRecorder.AudioSource.MIC,
		MediaRecorder.AudioSource.DEFAULT,
		MediaRecorder.AudioSource.CAMCORDER,
		MediaRecorder.AudioSource.VOICE_COMMUNICATION,
		MediaRecorder.AudioSource.VOICE_RECOGNITION,
	};

	private AudioThread audioThread;

	@Override
	protected void release() {
		audioThread = null;
		super.release();
	}

	private class AudioThread extends Thread {

		MediaAudioEncoder encoder = MediaAudioEncoder.this;

		@Override
		public void run() {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			try {
				final int minBufferSize = AudioRecord.getMinBufferSize(
					44100,
					AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
				// If the device minimum exceeds 30720 bytes, it is rounded up to the next multiple
				// of 1024 and doubled; for example, a minimum of 40000 gives (39+1)*1024*2 =
				// 81920.
				int bufferSize = 30720;
				if (bufferSize < minBufferSize)
					bufferSize = ((minBufferSize / 1024) + 1) * 1024 * 2;

				AudioRecord audioRecord = null;
				for (final int source : audioSources) {
					try {
						audioRecord = new AudioRecord(source, 44100,
							AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
						if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
							audioRecord.release();
							audioRecord = null;
						}
					} catch (final Exception e) {
						audioRecord = null;
					}
					if (audioRecord != null) break;
				}
				if (audioRecord != null) {
					try {
						if (encoder.isCapturing) {
							Log.v("MediaEncoder", "AudioThread:start audio recording");
							final ByteBuffer buf = ByteBuffer.allocateDirect(1024);
							int readBytes;
							audioRecord.startRecording();
							try {
								// The flags are checked before each read, so a stop request ends
								// capture after the current chunk.
								for (; encoder.isCapturing && !encoder.requestStop && !encoder.isEndOfStream ;) {
									// read audio data from internal mic
									buf.clear();
									readBytes = audioRecord.read(buf, 1024);
									if (readBytes > 0) {
										// set audio data to encoder
										buf.position(readBytes);
										buf.flip();
										encoder.encode(buf, readBytes, encoder.getPtsUs());
										encoder.frameAvailableSoon();
									}
								}
								encoder.frameAvailableSoon();
							} finally {
								// stop and release sit in finally blocks, so the recorder is freed
								// even if encoding throws.
								audioRecord.stop();
							}
						}
					} finally {
						audioRecord.release();
					}
				} else {
					Log.e("MediaEncoder", "failed to initialize AudioRecord");
				}
			} catch (final Exception e) {
				Log.e("MediaEncoder", "AudioThread#run", e);
			}
			Log.v("MediaEncoder", "AudioThread:finished");
		}
	}
}
