/*
 * Checked exception carrying an SDK error code; its message is "error code " followed by that
 * code.
 */
package com.iflytek.aipsdk.util;

/**
 * 错误类：SDK 抛出和回调的错误，错误码见 ErrorCode
 */
@SuppressWarnings("serial")
public class SpeechError extends Exception {

	private final int mErrorCode;

	public SpeechError(int errorCode) {
		super("error code " + errorCode);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
