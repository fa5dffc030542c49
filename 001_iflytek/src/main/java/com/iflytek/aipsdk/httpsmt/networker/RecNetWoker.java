/*
 * Runs a JSON-RPC session over HTTP for streaming audio. sessionBegin sends an "ssb" request and
 * returns the server's sid. audioWrite queues chunks that a background thread sends as "auw"
 * requests, and getResult and sessionEnd send "grs" and "sse". Every request goes to the url from
 * the session-begin parameter string, carries the token found there, and takes the next value of a
 * shared syncid counter that a successful sessionBegin resets to zero. One flag stops queued
 * writes after a failure, a recStatus of 5, or a getResult or sessionEnd call, and only a
 * successful sessionBegin clears it again; the other requests read state that sessionBegin sets,
 * so it must run first.
 */
package com.iflytek.aipsdk.httpsmt.networker;

import android.text.TextUtils;
import android.util.Base64;

import com.iflytek.aipsdk.httpsmt.HttpsMtscylla;
import com.iflytek.aipsdk.httpsmt.IListener;
import com.iflytek.aipsdk.httpsmt.ISCYMTAudioWriteListener;
import com.iflytek.aipsdk.httpsmt.ISCYMTListener;
import com.iflytek.aipsdk.param.HashMapParam;
import com.iflytek.aipsdk.util.ErrorCode;
import com.iflytek.util.Logs;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class RecNetWoker extends NetWorker {

	private static final String TAG = "--RecNetWoker--";

	/**
	 * Start time of the current request or listener call, used only for the elapsed-time logs.
	 */
	private long callBackTime;
	/**
	 * While true, audioWrite drops new chunks and executeAudioWrite returns without sending.
	 */
	private boolean audioWriteErrorCallBackFlag;

	/**
	 * JSON-RPC envelope with id 2 for audio writes, built on first use and reused for every later
	 * write.
	 */
	private HashMapParam hashParam;
	/**
	 * Reused for each write, and cleared first so keys from the previous chunk do not carry over.
	 */
	private HashMapParam mFormatParam;
	/**
	 * Parameters parsed at session begin; getResult and sessionEnd copy svc, appid, type and uid
	 * from it.
	 */
	private HashMapParam mSessionBeginParam;

	/**
	 * Raw parameter string from sessionBegin, parsed again for every audio write.
	 */
	private String sessionBeginStr;

	private String mAuthid;
	/**
	 * Stays empty unless a token is found in the session-begin parameters; sent with every
	 * request.
	 */
	private String mToken = "";
	private String mPrivateKey;
	private String mUrl;

	private String mCsid;
	private String mBusid;
	
	/**
	 * Milliseconds for the ssb, auw and sse requests; 10000 is 10 s. getResult uses its own wait
	 * time instead.
	 */
	private int timeOut = 10000;
	/**
	 * Incremented before each auw, grs and sse request, so the first write after a begin (which
	 * sends 0) sends 1.
	 */
	private int mSyncId;

	/**
	 * Shared with the worker: audioWrite adds, the worker takes, and failures or sessionEnd clear
	 * it.
	 */
	private LinkedBlockingQueue<RequestBody> mRequestBodies;
	private final WorkerThread mWorkerThread;

	/**
	 * The worker starts at once and blocks on the empty queue until the first chunk arrives.
	 */
	public RecNetWoker() {
		mRequestBodies = new LinkedBlockingQueue<RequestBody>();
		mWorkerThread = new WorkerThread(mRequestBodies);
		mWorkerThread.startWorker();
	}

	/**
	 * The limit caps how many further status-2 chunks the worker appends to one upload.
	 */
	public void setUploadMergeTimeLimit(int time) {
		if (null != mWorkerThread) {
			mWorkerThread.setUploadMergeTimeLimit(time);
		}
	}

	/**
	 * Returns the server's sid, or "" on any failure, and puts the code in errorCode[0]. The
	 * listener hears most outcomes, but not an empty token value or an unreadable response.
	 */
	public String sessionBegin(String params, int[] errorCode, ISCYMTListener listener) {

		Logs.d(TAG, "session begin | init params : " + params);
		String sid = "";

		int nErrorCode = 0;
		// Empty params fail before any state is stored.
		if (TextUtils.isEmpty(params)) {
			nErrorCode = ErrorCode.MSP_ERROR_INVALID_PARA;
			errorCode[0] = nErrorCode;
			if (null != listener) {
				listener.onScymtResult(sid, nErrorCode);
			}

			return sid;
		}

		// Kept so that every audio write can rebuild its parameters from the same string.
		sessionBeginStr = params;

		HashMapParam hashParam = new HashMapParam();
		hashParam.putParam("id", 1);
		hashParam.putParam("jsonrpc", "2.0");
		hashParam.putParam("method", "deal_request");

		mSessionBeginParam = new HashMapParam();
		mSessionBeginParam.putParam("auth_id", getAuthid());
		mSessionBeginParam.putParam("auth_need", "false");
		mSessionBeginParam.putParam("cmd", "ssb");
		mSessionBeginParam.putParam("private_key", getPrivateKey());
		mSessionBeginParam.putParam("csid", getCsid());
		mSessionBeginParam.putParam("busid", getBusid());

		// The extend_params part runs from the key name to the last "}" of the whole string, e.g.
		// appid=a,extend_params={"params":"token=t1,k=v"} gives
		// extend_params={"params":"token=t1,k=v"}.
		if (sessionBeginStr.contains("extend_params")) {

			String extend_params = sessionBeginStr.substring(sessionBeginStr.indexOf("extend_params"),
					sessionBeginStr.lastIndexOf("}") + 1);

			if (extend_params.contains("token")) {
				// The JSON starts at the first "{", and its "params" value is a comma list of
				// key=value pairs; in the example, token=t1 sets mToken to t1, while a bare
				// "token" with no value returns "" at once.
				String extend_values = extend_params.substring(extend_params.indexOf("{"));
				JSONObject jsonExtend;
				try {
					jsonExtend = new JSONObject(extend_values);
					String params_extend = jsonExtend.get("params").toString();
					String[] extend = params_extend.split(",");

					for (int i = 0; i < extend.length; i++) {
						String[] keyValue = extend[i].split("=");
						if (keyValue[0].equals("token")) {
							if (keyValue.length > 1) {
								mToken = keyValue[1];
							} else {
								nErrorCode = ErrorCode.MSP_ERROR_INVALID_PARA;
								errorCode[0] = nErrorCode;
								return "";
							}
						}
					}
				} catch (JSONException e) {
					// Malformed JSON is only printed; the begin goes on with the other parameters.
					e.printStackTrace();
				}
			}

			// The rest (appid=a, in the example) is parsed on its own, so commas inside
			// extend_params never split it.
			String other_params = sessionBeginStr.replace(extend_params, "");

			// Quotes are escaped so the JSON can sit inside a string value; a text that already
			// holds a backslash is taken as escaped and left as is.
			if (extend_params.contains("\"") && !extend_params.contains("\\")) {
				extend_params = extend_params.replace("\"", "\\\"");
			}

			mSessionBeginParam.putParam("extend_params", extend_params.substring(extend_params.indexOf("{")));
			mSessionBeginParam.putMultiParam(other_params);

			// A top-level token key overrides one read from extend_params.
			String token = mSessionBeginParam.getString("token");
			if (null != token && !token.equals("")) {
				mToken = token;
			}
		} else {
			mSessionBeginParam.putMultiParam(sessionBeginStr);
		}
		String appid = mSessionBeginParam.getString("appid");
		mUrl = mSessionBeginParam.getString("url");
		String svc = mSessionBeginParam.getString("svc");
		String aue = mSessionBeginParam.getString("aue");

		// url, svc and appid are all required.
		if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(svc) || TextUtils.isEmpty(appid)) {

			errorCode[0] = ErrorCode.MSP_ERROR_INVALID_PARA;
			if (null != listener) {
				listener.onScymtResult("", ErrorCode.MSP_ERROR_INVALID_PARA);
			}

			Logs.d(TAG, "param is invalid, url = " + mUrl + ", appid = " + appid + " , svc = " + svc);

			return "";
		}

		// Only raw, speex and speex-wb are accepted for aue.
		if (TextUtils.isEmpty(aue) || (!aue.equals("raw") && !aue.equals("speex") && !aue.equals("speex-wb"))) {

			nErrorCode = ErrorCode.MSP_ERROR_INVALID_PARA_VALUE;
			errorCode[0] = nErrorCode;
			if (null != listener) {
				listener.onScymtResult("", nErrorCode);
			}

			Logs.d(TAG, "aue param invalid, aue = " + aue);

			return "";
		}

		// Only when neither scheme appears anywhere in the text is transferProtocol added in
		// front.
		if (!mUrl.contains("https://") && !mUrl.contains("http://")) {
			mUrl = transferProtocol + mUrl;
		}
		try {
			// The URL object serves only as a check; a malformed address fails with code 111.
			new URL(mUrl);
		} catch (MalformedURLException ue) {

			Logs.e(TAG, "server_url_ is invalid url =" + mUrl);
			nErrorCode = 111;
			errorCode[0] = nErrorCode;
			if (null != listener) {
				listener.onScymtResult("", nErrorCode);
			}
			return "";
		}
		Logs.d(TAG, "session begin | url=" + mUrl);

		// time_out is in seconds and may be fractional: "2.5" gives 2500 ms, while text that does
		// not parse keeps the earlier timeOut.
		String timeout = mSessionBeginParam.getString("time_out");
		if (!TextUtils.isEmpty(timeout)) {
			try {
				float time_out = Float.valueOf(timeout);
				timeOut = (int) (time_out * 1000);
			} catch (NumberFormatException e) {
				Logs.e(TAG, e.getMessage());
			}
		}
		Logs.d(TAG, "session begin | time_out = " + (null == timeout ? timeOut : (timeout + " * 1000 =" + timeOut)));
		Logs.d(TAG, "session begin | token set = " + !TextUtils.isEmpty(mToken));

		// The begin request sends syncid 0. url and time_out are removed from a clone only, so
		// mSessionBeginParam keeps them.
		mSessionBeginParam.putParam("syncid", 0);
		HashMapParam paramTemp = mSessionBeginParam.clone();
		paramTemp.remove("url");
		paramTemp.remove("time_out");
		hashParam.putParam("params", paramTemp);
		String data = hashParam.toJsonString();
		// the request carries the private key, so only its size is logged
		Logs.d(TAG, "session begin | data length =" + data.length());
		try {
			String result_json = executeSyncRequest(mUrl, timeOut, mToken, data);
			Logs.d(TAG, "session begin | result_json is " + result_json);
			try {
				// A zero code resets the per-session state: the syncid counter, the stop flag and
				// any chunks left queued from an earlier session.
				int nRet = handleErrorCode(result_json);
				errorCode[0] = nRet;
				if (nRet == 0) {
					JSONObject jsonObject = new JSONObject(result_json);
					JSONObject resultObject = jsonObject.getJSONObject("result");
					sid = resultObject.getString("sid");
					mSyncId = 0;
					audioWriteErrorCallBackFlag = false;
					mRequestBodies.clear();

				}

				if (null != listener) {
					listener.onScymtResult(sid, nRet);
				}
			} catch (JSONException e) {
				// A response that cannot be read, or lacks result or sid, gives 10106 and leaves
				// sid as "".
				errorCode[0] = 10106;
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// On a transport failure handleException gives the code and reports it to the
			// listener.
			nErrorCode = handleException(e, listener);
			errorCode[0] = nErrorCode;
			return sid;
		}

		return sid;
	}

	/**
	 * Parses sessionBeginStr the same way sessionBegin does, then sets the auth fields, sid,
	 * syncid, status and chunk. NO_WRAP Base64 keeps line breaks out of the JSON, and time_out,
	 * url, aue and auf are not sent.
	 */
	private String getWriteAudioParam(String sid, int syncid, int audioStatus, byte[] data) {

		if (hashParam == null) {
			hashParam = new HashMapParam();
			hashParam.putParam("id", 2);
			hashParam.putParam("jsonrpc", "2.0");
			hashParam.putParam("method", "deal_request");
		}

		if (mFormatParam == null) {
			mFormatParam = new HashMapParam();
		} else {
			mFormatParam.clear();
		}

		if (sessionBeginStr.contains("extend_params")) {

			String extend_params = sessionBeginStr.substring(sessionBeginStr.indexOf("extend_params"),
					sessionBeginStr.lastIndexOf("}") + 1);
			String other_params = sessionBeginStr.replace(extend_params, "");

			if (extend_params.contains("\"") && !extend_params.contains("\\")) {
				extend_params = extend_params.replace("\"", "\\\"");
			}

			mFormatParam.putParam("extend_params", extend_params.substring(extend_params.indexOf("{")));
			mFormatParam.putMultiParam(other_params);

		} else {
			mFormatParam.putMultiParam(sessionBeginStr);
		}

		mFormatParam.putParam("auth_id", getAuthid());
		mFormatParam.putParam("auth_need", "false");
		mFormatParam.putParam("cmd", "auw");
		mFormatParam.putParam("sid", sid);
		mFormatParam.putParam("csid", getCsid());
		mFormatParam.putParam("busid", getBusid());
		mFormatParam.putParam("syncid", syncid);
		mFormatParam.putParam("audioStatus", audioStatus + "");
		mFormatParam.putParam("data", new String(Base64.encode(data, Base64.NO_WRAP)).trim());

		mFormatParam.remove("time_out");
		mFormatParam.remove("url");
		mFormatParam.remove("aue");
		mFormatParam.remove("auf");

		hashParam.putParam("params", mFormatParam);

		return hashParam.toJsonString();
	}

	/**
	 * Only enqueues and returns; the result comes later through the listener on the worker thread.
	 */
	public void audioWrite(String sid, int audioStatus, byte[] wavByte, IListener ilistener) {

		if (audioWriteErrorCallBackFlag) {
			return;
		}

		mRequestBodies.add(new RequestBody(sid, audioStatus, wavByte, ilistener));
	}

	/**
	 * Runs on the worker thread and sends one chunk. Results go only to a listener that is an
	 * ISCYMTAudioWriteListener, as result JSON, code, epStatus and recStatus.
	 */
	public void executeAudioWrite(RequestBody body) {

		if (audioWriteErrorCallBackFlag) {
			return;
		}

		// Pre-increment, so syncid rises by one per upload rather than per queued chunk when
		// chunks were merged.
		String data = getWriteAudioParam(body.sid, ++mSyncId, body.audioStatus, body.audioData);
		Logs.d(TAG, String.format("audio_write_Ex | syncid is %d,audioStatus is %d,wavLen is %d", mSyncId,
				body.audioStatus, body.audioData.length));
		Logs.d(TAG, "audio_write_Ex | url =" + mUrl);
		Logs.d(TAG, "audio_write_Ex | data =" + data);

		callBackTime = System.currentTimeMillis();

		String result_json = "";
		int nRet = 0;
		try {
			result_json = executeSyncRequest(mUrl, timeOut, mToken, data);
		} catch (IOException e) {
			e.printStackTrace();

			// Only the first failing write sets the flag, clears the queue and reports through
			// handleException; later failures return silently.
			synchronized (this) {
				if (audioWriteErrorCallBackFlag) {
					return;
				}

				audioWriteErrorCallBackFlag = true;
				mRequestBodies.clear();

				nRet = handleException(e, body.mIListener);
				return;
			}
		}

		Logs.d(TAG, "audio_write_Ex | result_json is " + result_json);
		Logs.d(TAG, String.format("audio_write_Ex | [ %d ] time request %d", Thread.currentThread().getId(),
				System.currentTimeMillis() - callBackTime));

		callBackTime = System.currentTimeMillis();

		String result = "";
		int resultStatus = -1;
		int epStatus = 0;

		// A server error stops writing in the same once-only way and is reported with an empty
		// result and status -1.
		nRet = handleErrorCode(result_json);
		if (nRet != 0) {

			if (audioWriteErrorCallBackFlag) {
				return;
			}

			audioWriteErrorCallBackFlag = true;
			mRequestBodies.clear();

			if (null != body.mIListener && (body.mIListener instanceof ISCYMTAudioWriteListener)) {

				((ISCYMTAudioWriteListener) body.mIListener).onScymtAudioWriteResult(result, nRet, epStatus, resultStatus);
				Logs.d(TAG,
						String.format("audio_write_Ex | [ %d ] time listener after %d", Thread.currentThread().getId(),
								System.currentTimeMillis() - callBackTime));
			}
			return;
		}

		JSONObject jsonObject = null;
		JSONObject resultObject = null;

		try {
			jsonObject = new JSONObject(result_json);

			if (jsonObject.has("result")) {
				resultObject = jsonObject.getJSONObject("result");
			}
		} catch (JSONException e) {
			// An unreadable response is reported with 10106, an empty result and status -1.
			nRet = 10106;
			e.printStackTrace();
		}

		if (null != jsonObject && null != resultObject) {

			// 业务成功
			resultStatus = resultObject.optInt("recStatus");
			// The ret inside the result body replaces the code from handleErrorCode.
			nRet = resultObject.optInt("ret");
			epStatus = resultObject.optInt("epStatus");
			String resultTemp = resultObject.optString("result");

			JSONObject ismObject = resultObject.optJSONObject("ism_result");

			int callbackSyncId = resultObject.optInt("syncid");
			Logs.e(TAG, String.format("audio_write_Ex | remove syncid = %d ,mRequestBodies size = %d", callbackSyncId,
					mRequestBodies.size()));
			// Result JSON is built only when the result text is not empty; otherwise the listener
			// gets "" with the status values.
			if (!TextUtils.isEmpty(resultTemp)) {
				HashMapParam resultParam = new HashMapParam();
				resultParam.putParam("result", resultTemp);
				resultParam.putParam("sid", body.sid);
				resultParam.putParam("ed", resultObject.optInt("ed"));
				resultParam.putParam("pgs", resultObject.optInt("pgs"));
				resultParam.putParam("bg", resultObject.optInt("bg"));

				if (null != ismObject) {
					resultParam.put("ism_result", ismObject);
				}

				result = resultParam.toJsonString();
				Logs.d(TAG, "audio_write_Ex | result is " + result);
			}
		}

		// recStatus 5 stops further writes and drops queued chunks, though this chunk's listener
		// is still called.
		if (resultStatus == 5) {
			audioWriteErrorCallBackFlag = true;
			mRequestBodies.clear();
		}

		if (null != body.mIListener && (body.mIListener instanceof ISCYMTAudioWriteListener)) {

			((ISCYMTAudioWriteListener) body.mIListener).onScymtAudioWriteResult(result, nRet, epStatus, resultStatus);
			Logs.d(TAG,
					String.format("audio_write_Ex | [ %d ] time listener after %d", Thread.currentThread().getId(),
							System.currentTimeMillis() - callBackTime));
		}

		return;
	}

	/**
	 * Sets the stop flag first so queued chunks are no longer sent after the grs request; waitTime
	 * is in seconds and becomes milliseconds below. Returns JSON with result, ed, sid, pgs, bg and
	 * any ism_result, or "" when the response has no result object, in which case resultStatus[0]
	 * is left as it was.
	 */
	public String getResult(String sid, int[] resultStatus, int waitTime, int[] errorCode) {

		// 结束写音频队列
		audioWriteErrorCallBackFlag = true;

		HashMapParam hashParam = new HashMapParam();
		hashParam.putParam("id", 3);
		hashParam.putParam("jsonrpc", "2.0");
		hashParam.putParam("method", "deal_request");

		HashMapParam formatParam = new HashMapParam();
		formatParam.putParam("auth_id", getAuthid());
		formatParam.putParam("auth_need", "false");
		formatParam.putParam("cmd", "grs");
		formatParam.putParam("sid", sid);
		formatParam.putParam("csid", getCsid());
		formatParam.putParam("busid", getBusid());
		formatParam.putParam("syncid", ++mSyncId);
		formatParam.putParam("svc", mSessionBeginParam.getString("svc"));
		formatParam.putParam("appid", mSessionBeginParam.getString("appid"));
		formatParam.putParam("type", mSessionBeginParam.getInt("type", 1));
		formatParam.putParam("uid", mSessionBeginParam.getString("uid"));
		formatParam.remove("url");
		hashParam.putParam("params", formatParam);
		String data = hashParam.toJsonString();

		Logs.d(TAG, "get result | data =" + data);

		waitTime *= 1000;
		String result_json = "";
		try {
			result_json = executeSyncRequest(mUrl, waitTime, mToken, data);
			// This code is overwritten by the body's ret whenever a result object is present.
			errorCode[0] = handleErrorCode(result_json);
		} catch (IOException e) {
			e.printStackTrace();
			errorCode[0] = handleException(e, null);
		}

		JSONObject jsonObject = null;
		JSONObject resultObject = null;
		try {
			Logs.d(TAG, "get result | result_json is " + result_json);

			// After a transport failure result_json is "", so parsing fails and "" is returned.
			jsonObject = new JSONObject(result_json);

			if (jsonObject.has("result")) {
				resultObject = jsonObject.getJSONObject("result");
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}

		if (null != jsonObject && null != resultObject) {

			// 业务成功
			resultStatus[0] = resultObject.optInt("resultStatus");
			errorCode[0] = resultObject.optInt("ret");

			HashMapParam resultParam = new HashMapParam();
			resultParam.put("result", resultObject.optString("result"));
			resultParam.put("ed", resultObject.optInt("ed"));
			resultParam.put("sid", sid);
			resultParam.put("pgs", resultObject.optInt("pgs"));
			resultParam.put("bg", resultObject.optInt("bg"));

			JSONObject ismObject = resultObject.optJSONObject("ism_result");
			if (null != ismObject) {
				resultParam.put("ism_result", ismObject);
			}

			Logs.d(TAG, "get result | result is " + resultParam.toJsonString());
			return resultParam.toJsonString();
		}

		return "";
	}

	/**
	 * Stops and clears the write queue before sending sse, so no chunk follows the end request.
	 * auth_id comes from the HttpsMtscylla singleton, not from this object's getter. The listener
	 * hears only when the request completes; a transport failure is just printed.
	 */
	public void sessionEnd(String sid, ISCYMTListener listener) {

		// 关闭写音队列的回调
		audioWriteErrorCallBackFlag = true;

		// 清空写音频队列任务
		mRequestBodies.clear();

		HashMapParam hashParam = new HashMapParam();
		hashParam.putParam("id", 4);
		hashParam.putParam("jsonrpc", "2.0");
		hashParam.putParam("method", "deal_request");

		HashMapParam formatParam = new HashMapParam();
		formatParam.putParam("auth_id", HttpsMtscylla.getInstance().getAuthid());
		formatParam.putParam("auth_need", "false");
		formatParam.putParam("cmd", "sse");
		formatParam.putParam("sid", sid);
		formatParam.putParam("busid", getBusid());
		formatParam.putParam("csid", getCsid());
		formatParam.putParam("syncid", ++mSyncId);
		formatParam.putParam("svc", mSessionBeginParam.getString("svc"));
		formatParam.putParam("appid", mSessionBeginParam.getString("appid"));
		formatParam.putParam("type", mSessionBeginParam.getInt("type", 1));
		formatParam.putParam("uid", mSessionBeginParam.getString("uid"));
		formatParam.remove("url");
		hashParam.putParam("params", formatParam);
		String data = hashParam.toJsonString();

		Logs.d(TAG, "sessionEnd | data =" + data);

		try {
			String rt = executeSyncRequest(mUrl, timeOut, mToken, data);
			Logs.d(TAG, "sessionEnd | rt =" + rt);

			int nRet = handleErrorCode(rt);

			if (null != listener) {
				listener.onScymtResult("", nRet);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The one consumer of the queue; it also merges runs of status-2 chunks into a single upload.
	 */
	private class WorkerThread implements Runnable {

		List<RequestBody> curRequestBody;
		LinkedBlockingQueue<RequestBody> mRequestBodies;
		/**
		 * Chunks appended during the current merge pass; it is reset after each pass.
		 */
		int mergeCount = 0;
		// 最大合并的listsize
		private int mUploadMergeTimeLimit = 7;
		Thread mWorkerThread;
		private boolean isRunning;

		WorkerThread(LinkedBlockingQueue<RequestBody> requestBodies) {
			mRequestBodies = requestBodies;
			curRequestBody = new ArrayList<RequestBody>();
		}

		public synchronized void startWorker() {
			isRunning = true;
			mWorkerThread = new Thread(this);
			mWorkerThread.start();
		}

		@Override
		public void run() {
			while (isRunning) {
				try {
					final RequestBody currentRequestBody = mRequestBodies.take();

					if (currentRequestBody.audioStatus != 2) {

						executeAudioWrite(currentRequestBody);
						Logs.d(TAG, "WorkerThread | executeAudioWrite = " + currentRequestBody.audioStatus
								+ " ,audioData length=" + currentRequestBody.audioData.length);

					} else {
						// Example: with limit 7 and two more status-2 chunks of 100 bytes queued
						// behind this one of 100, both are taken and 300 bytes go up in one
						// request.
						byte[] merge_data = currentRequestBody.audioData;

						RequestBody take_request_body = null;
						// The head is peeked once, since a session begin or end may clear the queue
						// meanwhile.
						RequestBody next;
						// 将mRequestBodies 中取出的数据逐个取出，并累加wav数组，进行统一上传
						// mUploadMergeTimeLimit越大，合并的次数越多，上传次数越少
						while (null != (next = mRequestBodies.peek()) && next.audioStatus == 2
								&& mergeCount < mUploadMergeTimeLimit) {

							// 取出队列内的队首
							take_request_body = mRequestBodies.take();

							// 将wav累加
							merge_data = byteMerger(merge_data, take_request_body.audioData);
							mergeCount++;

						}
						// Reset so the next pass can append up to the limit again.
						mergeCount = 0;
						Logs.d(TAG, "WorkerThread | audio merge complete "
								+ (null != merge_data ? merge_data.length : 0));

						// take_request_body为空说明没有可合并的数据，直接上传currentRequestBody
						if (null != take_request_body) {

							// 使用最后取出的请求体携带合并后的音频
							take_request_body.audioData = merge_data;

							// The merged audio goes out under the last body's sid and listener, so
							// listeners of the bodies taken before it get no callback.
							executeAudioWrite(take_request_body);
							Logs.d(TAG, "WorkerThread | execute merge AudioWrite = " + take_request_body.audioStatus
									+ " ,audioData length=" + take_request_body.audioData.length);
						} else {

							executeAudioWrite(currentRequestBody);
							Logs.d(TAG, "WorkerThread | executeAudioWrite = " + currentRequestBody.audioStatus
									+ " ,audioData length=" + currentRequestBody.audioData.length);
						}
					}
				} catch (InterruptedException e) {
					// An interrupt is only printed, and the loop goes on while isRunning holds.
					e.printStackTrace();
				}

			}
		}

		public void setUploadMergeTimeLimit(int limit) {
			this.mUploadMergeTimeLimit = limit;
		}

	}

	/**
	 * One queued chunk; the worker may replace audioData with a merged array.
	 */
	public class RequestBody {

		String sid;
		int audioStatus;
		byte[] audioData;
		IListener mIListener;

		public RequestBody(String sid, int audioStatus, byte[] audioData, IListener listener) {
			this.sid = sid;
			this.audioStatus = audioStatus;
			this.audioData = audioData;
			this.mIListener = listener;
		}
	}

	/**
	 * If one side is null, the other is returned as the same array without a copy, and both null
	 * gives null; otherwise a new array holds byte_1 then byte_2, e.g. 3 and 2 bytes make 5.
	 */
	public synchronized byte[] byteMerger(byte[] byte_1, byte[] byte_2) {

		if (null == byte_1 && null == byte_2) {
			return null;
		}
		if (null == byte_1) {
			return byte_2;
		}

		if (null == byte_2) {
			return byte_1;
		}

		byte[] byte_3 = new byte[byte_1.length + byte_2.length];
		System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
		System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
		return byte_3;
	}

	public String getCsid() {
		return mCsid;
	}

	public void setCsid(String csid) {
		this.mCsid = csid;
	}

	public String getBusid() {
		return mBusid;
	}

	public void setBusid(String busid) {
		this.mBusid = busid;
	}

	/**
	 * In milliseconds; a time_out in the session-begin parameters replaces it.
	 */
	public void setTimeout(int time_out) {
		this.timeOut = time_out;
	}

	public String getAuthid() {
		return mAuthid;
	}

	public void setAuthid(String authid) {
		this.mAuthid = authid;
	}

	public String getPrivateKey() {
		return mPrivateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.mPrivateKey = privateKey;
	}
}
