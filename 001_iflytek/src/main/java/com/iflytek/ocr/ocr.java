/*
 * Declares JNI bindings to a native library named ocr for four engine groups: OCR, ELLE, EV and
 * SA. Each group has static Initialize and Uninitialize calls and instance session methods. In
 * each group, SessionBegin returns a String, and the write, result and end calls take a String
 * sessionID as their first argument. Error codes, status and lengths come back through int arrays,
 * because Java passes ints by value and a callee can hand back extra ints only through array
 * contents.
 */
package com.iflytek.ocr;

public class ocr {

	/* OCR */
	public static native int OCRInitialize(String appid, String configs, int times);
	public static native int OCRUninitialize();
	public native int QOCR(String sessionID, String line, int imageType, byte[] imageList, int[] outlen);
	public native int QOCREX(String sessionID, String line, byte[] imageList, int imageSize, byte[] result, int[] outlen);
	public native String OCRSessionBegin(String params, int[] errorCode);
	public native int OCRSessionEnd(String sessionID);
	public native int OCRImageWrite(String sessionID, String line, int imageType, byte[] imageList, int imageSize, int imageH);
	public native String OCRGetResult(String sessionID, int[] status, int[] characters, int[] errorCode);
	
	/* ELLE */
	public static native int ELLEInitialize(String appid, String configs, int times);
	public static native int ELLEUninitialize();
	public native String ELLESessionBegin(String params, int[] errorCode);
	public native int ELLESessionEnd(String sessionID);
	public native int ELLEImageWrite(String sessionID, String line, byte[] imageList, int imageSize, int imageH);
	public native String ELLEGetResult(String sessionID, int[] status, int[] errorCode);

	/* EV */
	public static native int EVInitialize(String appid, String configs, int times);
	public static native int EVUninitialize();
	public native String EVSessionBegin(String params, int[] errorCode);
	public native int EVSessionEnd(String sessionID);
	public native int EVImageWrite(String sessionID, String line, byte[] imageList, int imageSize, int imageH);
	/**
	 * Unlike ELLEGetResult, this method takes errorCode before status, as SAGetResult also does.
	 */
	public native String EVGetResult(String sessionID, int[] errorCode, int[] status);

	/* SA */
	public static native int SAInitialize(String appid, String configs, int times);
	public static native int SAUninitialize();
	public native String SASessionBegin(String params, int[] errorCode);
	public native int SASessionEnd(String sessionID);
	public native int SASourceWrite(String sessionID, String configs, byte[] pic, int picSize, int picH);
	public native int SATextWrite(String sessionID, String configs, byte[] words, int wordsSize, int length);
	public native String SAGetResult(String sessionID, int[] errorCode, int[] status);

	static {
		// Runs when the class is initialized; if the library cannot be found, loadLibrary throws
		// UnsatisfiedLinkError and none of the native methods here can be used.
		System.loadLibrary("ocr");
	}
}
