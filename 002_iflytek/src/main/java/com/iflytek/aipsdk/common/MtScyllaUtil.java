package com.iflytek.aipsdk.common;

/**
 * 引擎类型工具类
 */
public class MtScyllaUtil {

	/**
	 * 1: the Ex interface of the engine, which httpsmt.IMtscylla wraps for the native engine and
	 * the HTTPS service alike.
	 */
	private static final int ENGINE_TYPE = 1;

	/**
	 * Always returns 1; nothing changes it.
	 */
	public static int getEngineType() {
		return ENGINE_TYPE;
	}
}
