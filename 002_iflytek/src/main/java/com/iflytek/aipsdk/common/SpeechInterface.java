package com.iflytek.aipsdk.common;

import android.text.TextUtils;

import com.iflytek.aipsdk.param.HashMapParam;

/**
 * 接口基类
 *
 */
public abstract class SpeechInterface {
	protected HashMapParam mSessionParams = new HashMapParam();
	protected String newParams = "";
	/**
	 * 设置参数。
	 * 
	 * @param key
	 *            参数键。
	 * @param value
	 *            参数值。
	 * @return 是否成功。
	 */
	public boolean setParameter(String key, String value) {
		boolean ret = false;
		if (TextUtils.isEmpty(key))
			return ret;

		// The key "params" carries a whole parameter string: an empty value clears every stored
		// parameter, otherwise its pairs are merged in, and the call always reports success.
		if (key.equals("params")) {
			if (TextUtils.isEmpty(value))
				mSessionParams.clear();
			else
				mSessionParams.putMultiParam(value);
			ret = true;
		} else {
			// For any other key an empty value removes that key, and the result is whatever the
			// removal reports.
			if (TextUtils.isEmpty(value))
				ret = mSessionParams.removeParam(key);
			else {
				ret = true;
				mSessionParams.putParam(key, value);
			}
		}
		return ret;
	}

	public void setNewParams(String newParam){
		newParams = newParam;
	}

	public boolean setParameter(HashMapParam params) {
		// The stored set is a clone, so later changes to the caller's HashMapParam do not reach this
		// object.
		mSessionParams = params.clone();
		return true;
	}

	/**
	 * 获取参数。
	 * 
	 * @param key
	 *            参数键。
	 * @return 参数值。
	 */
	public String getParameter(String key) {
		if ("params".equals(key))
			return mSessionParams.toString();
		return mSessionParams.getString(key);
	}

}
