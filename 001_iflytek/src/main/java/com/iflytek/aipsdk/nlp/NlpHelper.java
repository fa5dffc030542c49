/*
 * Runs an NLP request for each getResult call on a new thread. Each call asks MtscyllaFactray for
 * an IMtscylla based on the params string and calls OnSCYMTNLPEx with the text and its byte
 * length. The result and code are then forwarded from that callback to the INlpListener. Start and
 * end times are logged, and a perf entry is written per request.
 */
package com.iflytek.aipsdk.nlp;

import com.iflytek.aipsdk.httpsmt.IMtscylla;
import com.iflytek.aipsdk.httpsmt.ISCYMTListener;
import com.iflytek.aipsdk.httpsmt.MtscyllaFactray;
import com.iflytek.mt_scylla.mt_scylla;
import com.iflytek.util.Logs;

import java.io.UnsupportedEncodingException;

public class NlpHelper {

	private final String TAG = NlpHelper.class.getSimpleName();

	private mt_scylla mtScylla;

	private boolean enableSSL;
	
	private IMtscylla mIMtscylla;
	private long nlpTime;
	public NlpHelper() {
		mtScylla = new mt_scylla();
		init();

	}
	
	/**
	 * Each call replaces mIMtscylla, so concurrent requests overwrite the field; callers use the
	 * returned instance.
	 */
	private IMtscylla getMtscylla(String url){
		mIMtscylla = MtscyllaFactray.createMtscylla(url);
		return mIMtscylla;
	}
	
	private int init() {

		return 0;
	}

	/**
	 * Returns at once, and iNlpListener is called from inside the IMtscylla result callback.
	 */
	public void getResult(final String params, final String text,final INlpListener iNlpListener) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				String utf8Text = "";
				int[] errorCode = new int[1];
				try {
					// The UTF-8 encode and decode round trip gives back a string equal to text.
					utf8Text = new String(text.getBytes("utf-8"), "utf-8");
				} catch (UnsupportedEncodingException e) {
					Logs.e(TAG, "e=" + e);
				}
				
				// Each call keeps its own start time for the performance log.
				final long nlpTime = System.currentTimeMillis();
				Logs.v(TAG, "NlpHelper---begin:"+System.currentTimeMillis());
				// textlen is a byte count under the default charset, not a character count: two
				// CJK characters are 6 bytes in UTF-8.
				int textlen = utf8Text.getBytes().length;
				if (null != params) {
					Logs.v(TAG, "getResult:params=" + params);
				}
				if (null != text) {
					Logs.v(TAG, "getResult:text=" + text);
				}
				
				// The IMtscylla is chosen per call by the params string; the call uses the one it
				// chose, not the stored instance that another call may replace.
				IMtscylla mtscylla = getMtscylla(params);
				mtscylla.OnSCYMTNLPEx(params, utf8Text, textlen, errorCode, null, new ISCYMTListener() {
					
					@Override
					public void onScymtResult(String result, int code) {
						if (null != result) {
							Logs.v(TAG, "getResult:result=" + result);
						}
						iNlpListener.onResult(result, code);
						Logs.v(TAG, "NlpHelper---end:"+System.currentTimeMillis());
						  Logs.perf(nlpTime, "NLP_TIME");
					}
				});

			}
		}).start();

	}

}
