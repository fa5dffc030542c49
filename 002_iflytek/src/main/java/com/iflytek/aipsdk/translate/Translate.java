/*
 * Runs each translation on a new thread, which passes params and text to the native
 * SCYMTTranslateEx call and hands the result and its code to the listener.
 */
package com.iflytek.aipsdk.translate;

import com.iflytek.mt_scylla.mt_scylla;
import com.iflytek.util.Logs;

public class Translate {

	private long translateTime;

	public Translate() {
		init();
	}

	/**
	 * One engine instance is shared by every thread this object starts.
	 */
	private mt_scylla mtScylla = new mt_scylla();

	private int init() {
		return 0;
	}

	public void translate(final String params, final String text, final ITranslateListener translateListener) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				int[] rc = new int[1];

				// Each call keeps its own start time for the log.
				long translateTime = System.currentTimeMillis();
				Logs.v("Translate", "translate---begin:" + System.currentTimeMillis());
				if (null != params) {
					Logs.v("Translate", "getResult:params=" + params);
				}
				if (null != text) {
					Logs.v("Translate", "getResult:text=" + text);
				}

				// The length passed is the byte count in the platform default charset, not the
				// character count, so multibyte text gives a larger number.
				String result = mtScylla.SCYMTTranslateEx(params, text, text.getBytes().length, rc, null);

				Logs.v("Translate", "translate---complete:" + System.currentTimeMillis());
				Logs.perf(translateTime, "TRANSLATE_TIME");
				if (null != result) {
					Logs.v("Translate", "getResult:result=" + result);
				}
				// Called on the worker thread, not the caller's, and result may be null.
				translateListener.onResult(result, rc[0]);
			}
		}).start();
	}
}
