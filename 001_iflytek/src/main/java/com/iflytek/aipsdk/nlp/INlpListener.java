package com.iflytek.aipsdk.nlp;

/**
 * 语义理解回调接口
 */
public interface INlpListener {

	/**
	 * @param result 语义结果
	 * @param code 0 表示成功
	 */
	void onResult(String result, int code);
}
