/*
 * Reads 16-bit mono PCM at 8000 Hz from the microphone on its own thread and passes each read to
 * the callback. stopRecording clears the volatile flag and joins the thread before it stops and
 * releases the recorder, so no read runs on a released recorder.
 */
package com.dordero.core;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.dordero.core.utils.LogUtils;

/**
 * Captures PCM from the microphone and hands each buffer it reads to the callback.
 */
public class AudioRecoderThread extends Thread {
	private static final String TAG = AudioRecoderThread.class.getSimpleName();
	private static final int SAMPLE_RATE = 8000;

	public interface Callback {
		int onCallback(byte[] data, int length);
	}

	private Callback mCallback;
	private AudioRecord mAudioRecord;
	private volatile boolean isRecording = false;

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	/**
	 * A Thread starts only once, so a second call on the same instance throws
	 * IllegalThreadStateException; stopRecording needs this call first.
	 */
	public void startRecording() {
		int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		mAudioRecord.startRecording();
		isRecording = true;
		start();
	}

	public void stopRecording() {
		isRecording = false;
		try {
			join();
		} catch (InterruptedException e) {
			LogUtils.w(TAG, "stopRecording interrupted", e);
		}
		mAudioRecord.stop();
		mAudioRecord.release();
	}

	@Override
	public void run() {
		byte[] buffer = new byte[AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT)];
		while (isRecording) {
			// Reads that return zero or a negative error code are skipped. The same buffer is
			// reused, so the callback must copy any data it keeps.
			int length = mAudioRecord.read(buffer, 0, buffer.length);
			if (length > 0 && mCallback != null) {
				mCallback.onCallback(buffer, length);
			}
		}
	}
}
