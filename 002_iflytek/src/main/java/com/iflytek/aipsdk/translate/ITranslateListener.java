package com.iflytek.aipsdk.translate;

/**
 * 翻译回调监听器
 */
public interface ITranslateListener {

	/**
	 * 翻译结果回调方法。
	 * 
	 * @param result
	 *            翻译结果
	 * @param error
	 *            错误码信息。0表示正常，失败时返回错误信息。
	 */
	public void onResult(String result, int error);
}
