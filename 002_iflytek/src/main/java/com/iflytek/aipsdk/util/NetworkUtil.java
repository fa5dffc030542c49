/*
 * Throws SpeechError ERROR_NO_NETWORK when there is no connectivity service, no active network, or
 * an active network that is not connected.
 */
package com.iflytek.aipsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetworkUtil {

	/**
	 * @throws SpeechError ERROR_NO_NETWORK when no network is connected
	 */
	public static void checkNetwork(Context context) throws SpeechError {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service is treated the same as no network.
		NetworkInfo info = null != cm ? cm.getActiveNetworkInfo() : null;
		if (null == info || !info.isConnected()) {
			throw new SpeechError(ErrorCode.ERROR_NO_NETWORK);
		}
	}
}
