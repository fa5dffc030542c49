/*
 * Immutable holder for one recognition result string passed to RecognizerListener.onResult.
 */
package com.iflytek.aipsdk.asr;

/**
 * 识别结果
 */
public class RecognizerResult {

	private final String mResult;

	public RecognizerResult(String result) {
		mResult = result;
	}

	public String getResultString() {
		return mResult;
	}
}
