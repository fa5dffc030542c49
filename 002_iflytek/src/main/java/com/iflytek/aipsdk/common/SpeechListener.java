package com.iflytek.aipsdk.common;

import android.os.Bundle;

import com.iflytek.aipsdk.util.SpeechError;

/**
 * 评测回调接口
 * 
 */
public interface SpeechListener {

	/**
	 * 回调数据监听
	 * 
	 * @return void
	 */
	void onBufferReceived(byte[] bytesData);// 返回数据

	/**
	 * 评测结束回调
	 * 
	 * @param error
	 *            如果error不为null，评测发生错误，错误信息从error中获取
	 * @return void
	 */
	void onCompleted(SpeechError error);// 数据结束

	/**
	 * 事件回调
	 * 
	 * @param eventType
	 *            评测事件类型
	 * @param bundle
	 *            含事件附加信息
	 * @return void
	 */
	void onEvent(int eventType, Bundle bundle);

}
