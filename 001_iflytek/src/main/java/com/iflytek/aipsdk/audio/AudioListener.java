package com.iflytek.aipsdk.audio;

/**
 * 音频前端回调接口
 */
public interface AudioListener {

	/**
	 * @param data 处理后的音频
	 * @param status 端点状态
	 */
	void onRecordBuffer(byte[] data, int status);

	/**
	 * Reports a failure by code alone; no audio comes with it.
	 */
	void onError(int errorCode);
}
