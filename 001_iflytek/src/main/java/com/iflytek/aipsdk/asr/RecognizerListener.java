package com.iflytek.aipsdk.asr;

import android.os.Bundle;

import com.iflytek.aipsdk.util.SpeechError;

/**
 * 识别回调接口
 */
public interface RecognizerListener {

	/**
	 * 音量变化回调
	 *
	 * @param volume 音量
	 * @param data 录音数据
	 */
	void onVolumeChanged(int volume, byte[] data);

	/** 开始录音 */
	void onBeginOfSpeech();

	/** 结束录音 */
	void onEndOfSpeech();

	/**
	 * 识别结果回调
	 *
	 * @param isLast true for the last result of the session
	 */
	void onResult(RecognizerResult results, boolean isLast);

	/** 会话发生错误 */
	void onError(SpeechError error);

	/** 扩展事件 */
	void onEvent(int eventType, int arg1, int arg2, Bundle obj);

	/**
	 * 唤醒回调
	 *
	 * @param result 唤醒结果
	 * @param errorCode 0 for a wake-up, otherwise an error
	 */
	void onWakeUp(String result, int errorCode);
}
