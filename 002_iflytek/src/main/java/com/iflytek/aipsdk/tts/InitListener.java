/*
 * Callback interface that delivers a single int code through onInit.
 */
package com.iflytek.aipsdk.tts;

/**
 * 错误码类型为int，代表错误码结果。
 */
public interface InitListener {
	public void onInit(int code);

}
