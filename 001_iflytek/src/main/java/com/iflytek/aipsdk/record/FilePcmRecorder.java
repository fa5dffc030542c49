/*
 * Replays a PCM file as if it were live recording. startRecording starts this thread, and run
 * opens the file and passes one interval's worth of bytes per interval to the listener. Reading
 * goes on until end of file or until stopRecord sets exit, and release then closes the file and
 * reports onRecordReleased.
 */
package com.iflytek.aipsdk.record;

import com.iflytek.aipsdk.util.ErrorCode;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.util.Logs;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FilePcmRecorder extends PcmRecorder {

	private String TAG = "--FilePcmRecorder--";

	private RandomAccessFile mRecordFile = null;
	private String mRecordFileName = null;

	public FilePcmRecorder(int sampleRate, int bitSample, int audioSource,
			String filepath) {
		super(sampleRate, bitSample, audioSource);
		mRecordFileName = filepath;
	}

	protected void initRecord() throws SpeechError {
		// 计算本地录音缓存长度，这里记录一个固定大小的缓存
		int perSecond = (mChannels * mSampleRate * mBitSample) / 8;
		int perFrame = perSecond * mInterval / 1000;
		mDataBuffer = new byte[perFrame];

		Logs.d(TAG, "FILEPCMRECORDER INIT");

		try {
			mRecordFile = new RandomAccessFile(mRecordFileName, "r");
		} catch (FileNotFoundException e) {
			Logs.e(TAG, "OPEN PCM FILE FAILED");
			throw new SpeechError(ErrorCode.ERROR_AUDIO_RECORD);
		}

	}

	/**
	 * Returns 0 without reading when the file or the listener is missing, returns -1 at end of
	 * file, and turns an IOException into a SpeechError.
	 */
	private int readRecordData() throws SpeechError {
		int readLen = 0;

		if (null == mRecordFile || null == mOutListener) {
			return 0;
		}

		try {
			readLen = mRecordFile.read(mDataBuffer, 0, mDataBuffer.length);
			if (readLen < 0) {
				return -1;
			}
		} catch (IOException e) {
			throw new SpeechError(ErrorCode.ERROR_AUDIO_RECORD);
		}

		if (readLen > 0 && mOutListener != null) {
			Logs.d(TAG, "onRecordBuffer");
			mOutListener.onRecordBuffer(mDataBuffer, 0, readLen);
		}

		return readLen;
	}

	@Override
	public void stopRecord(boolean isCancel) {
		// Only raises the flag, which the loop sees after its current sleep; isCancel is ignored.
		exit = true;
	}

	@Override
	public void startRecording(PcmRecordListener outListener)
			throws SpeechError {
		mOutListener = outListener;
		setPriority(Thread.MAX_PRIORITY);
		// A Thread can be started only once, so each instance records once.
		this.start();
	}

	@Override
	public void run() {
		try {
			// 创建录音机
			Logs.d(TAG, "initRecord");
			initRecord();

			if (null != mOutListener) {
				mOutListener.onRecordStarted(true);
			}
			
			Logs.d(TAG, "exit = "+exit);
			// 读取音频数据
			while (!exit) {
				Logs.d(TAG, "readRecordData");
				if (readRecordData() < 0) {
					exit = true;
					break;
				}
				sleep(mInterval);
			}
		} catch (Exception e) {
			Logs.e(e);
			if (mOutListener != null) {
				mOutListener.onError(new SpeechError(ErrorCode.ERROR_AUDIO_RECORD));
			}
		}

		// 释放资源
		release();
	}

	@Override
	protected void finalize() throws Throwable {
		// release nulls its fields, so running it again after run has finished does nothing.
		release();
		super.finalize();
	}

	private void release() {

		if (null != mRecordFile) {
			Logs.d(TAG, "release record begin");

			try {
				mRecordFile.close();
			} catch (IOException e) {
				Logs.e(e);
			}
			mRecordFile = null;
			if (null != mOutListener) {
				mOutListener.onRecordReleased();
				mOutListener = null;
			}

			Logs.d(TAG, "release record over");
		}
		if (null != mDataBuffer) {
			mDataBuffer = null;
		}
	}

}
