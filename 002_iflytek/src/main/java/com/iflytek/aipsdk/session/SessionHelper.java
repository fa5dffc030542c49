/*
 * Opens a session through the native mt_scylla engine and returns the native return code and the
 * session id together as a small JSON string.
 */
package com.iflytek.aipsdk.session;

import com.iflytek.mt_scylla.mt_scylla;
import com.iflytek.util.Logs;

public class SessionHelper {

	private long logTime;

	private mt_scylla mtScylla = new mt_scylla();
	/**
	 * rc is written as a bare number and csid as a quoted string, so a null session id is
	 * formatted as an empty string.
	 */
	private final String RC_ERR = "{\"rc\":%s,\"csid\":\"%s\"}";

	public SessionHelper() {

	}

	/**
	 * 初始化会话id
	 */
	public String initSession(String params, String csid) {

		// One-element array that the native call fills in with its return code.
		int[] rc = new int[1];
		Logs.v("SessionHelper", "SessionHelper---begin:" + System.currentTimeMillis());
		if (null != params) {
			Logs.v("SessionHelper", "initSession:params:" + params);
		}
		if (null != csid) {
			Logs.v("SessionHelper", "initSession:csid:" + csid);
		}

		// logTime is a field, so calls on the same instance overwrite it before perf logging.
		logTime = System.currentTimeMillis();
		String sessionId = mtScylla.SCYMTInitSession(params, csid, rc);
		if (null != sessionId) {
			Logs.v("SessionHelper", "initSession:result:" + sessionId);
		}

		Logs.v("SessionHelper", "SessionHelper---end:" + System.currentTimeMillis());
		Logs.perf(logTime, "LOGHELPER_TIME");
		return String.format(RC_ERR, rc[0], sessionId != null ? sessionId : "");
	}

}
