/*
 * Process-wide singleton owning at most one AudioRecord: creating a recorder first stops and
 * releases the previous one, then records the creation time for getNewTime.
 */
package com.iflytek.aipsdk.record;

import android.media.AudioRecord;

import com.iflytek.util.Logs;

/**
 * 录音机管理：一次只持有一个 AudioRecord
 */
public class AudioRecordManager {

	private static final AudioRecordManager INSTANCE = new AudioRecordManager();

	private AudioRecord mAudioRecord = null;

	/** System.currentTimeMillis() of the last newAudioRecord */
	private long mNewTime = 0;

	public static AudioRecordManager getInstance() {
		return INSTANCE;
	}

	public synchronized AudioRecord newAudioRecord(int audioSource, int sampleRate, int channel,
			int format, int bufferSize) {
		// Frees the old recorder before allocating, so two recorders are never held at once.
		stop();
		mNewTime = System.currentTimeMillis();
		mAudioRecord = new AudioRecord(audioSource, sampleRate, channel, format, bufferSize);
		return mAudioRecord;
	}

	public long getNewTime() {
		return mNewTime;
	}

	/**
	 * Stops and releases the current AudioRecord.
	 */
	public synchronized void stop() {
		if (null != mAudioRecord) {
			try {
				mAudioRecord.stop();
			} catch (IllegalStateException e) {
				Logs.e(e);
			}
			mAudioRecord.release();
			mAudioRecord = null;
		}
	}
}
