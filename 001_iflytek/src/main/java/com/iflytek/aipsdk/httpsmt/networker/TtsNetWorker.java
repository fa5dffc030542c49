/*
 * Runs a text-to-speech session over HTTP JSON-RPC, and every request wraps one command ("ssb",
 * "txtw", "grs", "sse") in a "deal_request" envelope. sessionBegin checks the caller's parameter
 * string, rebuilds the service URL and asks for a session id. TextPut sends text and AudioGet
 * polls for audio chunks. sessionEnd closes the session. sessionBegin is the only method that sets
 * mSessionBeginParam and mUrl, and the other three read both, so it must run first. TextPut and
 * sessionEnd are asynchronous and report only through the listener, while sessionBegin and
 * AudioGet block and write results into caller-supplied one-element arrays.
 */
package com.iflytek.aipsdk.httpsmt.networker;

import android.text.TextUtils;
import android.util.Base64;

import com.iflytek.aipsdk.httpsmt.HttpsMtscylla;
import com.iflytek.aipsdk.httpsmt.ISCYMTListener;
import com.iflytek.aipsdk.param.HashMapParam;
import com.iflytek.aipsdk.util.ErrorCode;
import com.iflytek.util.Logs;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class TtsNetWorker extends NetWorker {
    private static final String TAG = "--TtsNetWorker--";

    private HashMapParam mSessionBeginParam;
    private String sessionBeginStr;

    private String mAuthid;
    private String mPrivateKey;
    private String mCsid;

    private String mBusid;
    private String mUrl;
    private String mToken = "";
    private int timeOut = 0;
 

    /**
     * Returns the session id, or "" on any failure, with the code in errorCode[0]. The listener is
     * told about failed checks, a bad URL, I/O errors and the service reply, but not about a
     * JSONException, which sets only errorCode[0].
     */
    public String sessionBegin(String sessionBeginParams,
            int[] errorCode, final ISCYMTListener iscymtListener) {
     
        String sid = "";
        if (TextUtils.isEmpty(sessionBeginParams)) {
            errorCode[0] = ErrorCode.MSP_ERROR_INVALID_PARA;
            if (null != iscymtListener) {
                iscymtListener.onScymtResult("",
                        ErrorCode.MSP_ERROR_INVALID_PARA);
            }
            return sid;
        }
        // The raw string is kept in sessionBeginStr, and mSessionBeginParam is rebuilt from it on
        // each call.
        sessionBeginStr = sessionBeginParams;
        HashMapParam hashParam = new HashMapParam();
        hashParam.putParam("id", 1);
        hashParam.putParam("jsonrpc", "2.0");
        hashParam.putParam("method", "deal_request");

        mSessionBeginParam = new HashMapParam();

        mSessionBeginParam.putParam("auth_id", getAuthid());
        mSessionBeginParam.putParam("auth_need", "false");

        mSessionBeginParam.putParam("cmd", "ssb");
        mSessionBeginParam.putParam("private_key", getPrivateKey());
        // 把extend_params的值转换为\"{" 之类的格式
        if (sessionBeginParams.contains("extend_params")) {
            // The value runs from the key name to the last "}" of the whole string, so
            // extend_params has to be the last braced part. For a string ending in
            // extend_params={"a":"b"}, that tail is cut from other_params. Its quotes become \"
            // unless some backslash is already present, and the stored value starts at the first
            // "{": {\"a\":\"b\"}.
            String extend_params = sessionBeginParams.substring(
                    sessionBeginParams.indexOf("extend_params"),
                    sessionBeginParams.lastIndexOf("}") + 1);
            String other_params = sessionBeginParams.replace(extend_params, "");
            if (extend_params.contains("\"")) {
                if (!extend_params.contains("\\")) {
                    extend_params = extend_params.replace("\"", "\\\"");
                }
            }
            mSessionBeginParam.putParam("extend_params",
                    extend_params.substring(extend_params.indexOf("{")));
            mSessionBeginParam.putMultiParam(other_params);
        } else {
            mSessionBeginParam.putMultiParam(sessionBeginParams);
        }

        // These are read after the merge, so keys parsed from the caller's string decide the
        // values. url, svc and appid must be non-empty.
        String appid = mSessionBeginParam.getString("appid");
        mUrl = mSessionBeginParam.getString("url");
        String svc = mSessionBeginParam.getString("svc");
        String aue = mSessionBeginParam.getString("aue");

        // 验证关键参数
        if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(svc)
                || TextUtils.isEmpty(appid)) {
            errorCode[0] = ErrorCode.MSP_ERROR_INVALID_PARA;
            if (null != iscymtListener) {
                iscymtListener.onScymtResult("",
                        ErrorCode.MSP_ERROR_INVALID_PARA);
            }
            return "";
        }
        // aue must be exactly "raw", "speex" or "speex-wb", case-sensitive; any other value gives
        // MSP_ERROR_INVALID_PARA_VALUE.
        if (TextUtils.isEmpty(aue)
                || !(aue.equals("raw") || aue.equals("speex") || aue
                        .equals("speex-wb"))) {
            errorCode[0] = ErrorCode.MSP_ERROR_INVALID_PARA_VALUE;
            if (null != iscymtListener) {
                iscymtListener.onScymtResult("",
                        ErrorCode.MSP_ERROR_INVALID_PARA_VALUE);
            }
            return "";
        }

        // The inherited transferProtocol is prefixed only when neither scheme text appears
        // anywhere in the url.
        if (!(mUrl.contains("https://") || mUrl.contains("http://"))) {
            mUrl = transferProtocol + mUrl;
        }

        try {
            URL urlContent = new URL(mUrl);
            int port = urlContent.getPort();
            // The URL is rebuilt from protocol, host and port (when one is given), with the
            // "/tts/" path.
            mUrl = urlContent.getProtocol()
                    + "://"
                    + urlContent.getHost()
                    + ((-1 == port) ? "" : ":" + port) + "/tts/";

        } catch (MalformedURLException e) {
            // A malformed URL is reported as 111, both in errorCode[0] and to the listener.
            errorCode[0] = 111;
            if (null != iscymtListener) {
                iscymtListener.onScymtResult("",
                        111);
            }
            return "";
        }

        // time_out is parsed as a float and scaled by 1000, so "2.5" gives 2500. A value that
        // cannot be parsed is logged and the current timeOut is kept.
        String timeout = mSessionBeginParam.getString("time_out");
        if (!TextUtils.isEmpty(timeout)) {
            try {
                float time_out = Float.valueOf(timeout);
                timeOut = (int) (time_out * 1000);
            } catch (NumberFormatException e) {
                Logs.e(TAG, e.getMessage());
               
            }
        }
        mSessionBeginParam.putParam("syncid", 0);

        // url and time_out are removed from the object returned by clone(), and that object
        // becomes the "params" member of the request.
        HashMapParam hashMapParam = mSessionBeginParam.clone();
        hashMapParam.remove("url");
        hashMapParam.remove("time_out");
        hashParam.putParam("params", hashMapParam);

        String data = hashParam.toJsonString();

        try {
            // This blocks the calling thread until the service replies or the request fails.
            String result = executeSyncRequest(mUrl, timeOut, mToken, data);

            try {
                // The sid is read from result.sid only when handleErrorCode returns 0. Otherwise
                // sid stays "" and the listener gets the nonzero code.
                errorCode[0] = handleErrorCode(result);

                if (errorCode[0] == 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject resultObject = jsonObject.getJSONObject("result");
                    sid = resultObject.getString("sid");
                }
                if (iscymtListener != null) {

                    iscymtListener.onScymtResult(sid, errorCode[0]);
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON, or has no result.sid, gives 10106.
                errorCode[0] = 10106;
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
            // handleException turns the I/O failure into the returned code and is also given the
            // listener.
            errorCode[0] = handleException(e, iscymtListener);
            return sid;
        }

        return sid;
    }

    /**
     * Sends the text for session sid without blocking, and the outcome arrives only through the
     * listener. It needs sessionBegin to have set mSessionBeginParam and mUrl.
     */
    public void TextPut(final String sid, String text, int textlen,
            byte[] extra, final ISCYMTListener iscymtListener) {
   
        HashMapParam hashParam = new HashMapParam();

        hashParam.putParam("id", 1);
        hashParam.putParam("jsonrpc", "2.0");
        hashParam.putParam("method", "deal_request");

        HashMapParam formatParam = new HashMapParam();
        formatParam.putParam("auth_id", getAuthid());
        formatParam.putParam("appid", mSessionBeginParam.getString("appid"));
        formatParam.putParam("auth_need", "false");
        formatParam.putParam("cmd", "txtw");
        // The text is turned into bytes with the platform default charset, then Base64-encoded
        // with NO_WRAP so the JSON value has no line breaks.
        formatParam.putParam("data", new String(Base64.encode(
                text.getBytes(), Base64.NO_WRAP)).trim());
        formatParam.putParam("sid", sid);
        formatParam.putParam("svc",
                mSessionBeginParam.getString("svc"));

        hashParam.putParam("params", formatParam);
        String data = hashParam.toJsonString();

        executeAsyncRequest(mUrl, timeOut, data, mToken,
                new NetWorkerCallback() {
                    @Override
                    public void onResult(String result_json) {
                        // The listener always gets "" as its result string, with the code taken
                        // from the reply.
                        int ret = handleErrorCode(result_json);
                        if (null != iscymtListener) {
                            iscymtListener.onScymtResult("", ret);
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        // Network or request failures go to handleException with the listener, and
                        // its return value is not used here.
                        handleException(e, iscymtListener);
                    }
                });

    };

    /**
     * Synchronously fetches one chunk of synthesized audio into buffer. len[0] gets the number of
     * bytes copied, synthStatus[0] gets the service ttsStatus, and errorCode[0] gets the service
     * ret.
     */
    public void AudioGet(String sid, byte[] buffer, int[] len, // 读取结果返回长度
            int[] synthStatus, int[] errorCode, byte[] extra,
            final ISCYMTListener iscymtListener) {
    
        HashMapParam hashParam = new HashMapParam();
        hashParam.putParam("id", 1);
        hashParam.putParam("jsonrpc", "2.0");
        hashParam.putParam("method", "deal_request");

        HashMapParam formatParam = new HashMapParam();
        // auth_id comes from the HttpsMtscylla singleton, not from this object's mAuthid.
        formatParam.putParam("auth_id",
                HttpsMtscylla.getInstance().getAuthid());
        formatParam.putParam("cmd", "grs");
        formatParam.putParam("sid", sid);
        formatParam.putParam("svc",
                mSessionBeginParam.getString("svc"));
        formatParam.putParam("appid",
                mSessionBeginParam.getString("appid"));
        hashParam.putParam("params", formatParam);
        String data = hashParam.toJsonString();
        String resultJson = "";
        try {
            resultJson = executeSyncRequest(mUrl, timeOut, mToken, data);
            errorCode[0] = handleErrorCode(resultJson);
        } catch (IOException e) {
            e.printStackTrace();
            // A null listener is passed, so a failure is reported only through errorCode[0].
            errorCode[0] = handleException(e, null);
        }
        // After a failed request resultJson is still "", so parsing it throws a caught
        // JSONException, and len and synthStatus keep their old values.
        JSONObject jsonObject = null;
        JSONObject resultObject = null;
        try {
            jsonObject = new JSONObject(resultJson);
            if (jsonObject.has("result")) {
                resultObject = jsonObject.getJSONObject("result");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject != null && resultObject != null) {
            synthStatus[0] = resultObject.optInt("ttsStatus");
            // The service ret replaces the code that handleErrorCode produced above.
            errorCode[0] = resultObject.optInt("ret");
            String datas = resultObject.optString("data");
            // If "data" is missing, optString gives "", which decodes to an empty array, so len[0]
            // becomes 0.
            byte[] buffers = Base64.decode(datas, Base64.NO_WRAP);
            // The copy is limited by the caller's buffer: 6000 decoded bytes into a 4096-byte
            // buffer gives len[0] = 4096, and the other 1904 bytes are not kept.
            len[0] = Math.min(buffers.length, buffer.length);
            System.arraycopy(buffers, 0, buffer, 0, len[0]);

        }

    };

    /**
     * Closes session sid without blocking, using the "sse" command and the svc and appid from
     * sessionBegin. The outcome comes only through the listener.
     */
    public void sessionEnd(String sid, final ISCYMTListener iscymtListener) {
    
        HashMapParam hashParam = new HashMapParam();

        hashParam.putParam("id", 1);
        hashParam.putParam("jsonrpc", "2.0");
        hashParam.putParam("method", "deal_request");

        HashMapParam formatParam = new HashMapParam();

        formatParam.putParam("auth_id",
                HttpsMtscylla.getInstance().getAuthid());
        formatParam.putParam("cmd", "sse");
        formatParam.putParam("sid", sid);
        formatParam.putParam("svc",
                mSessionBeginParam.getString("svc"));
        formatParam.putParam("appid",
                mSessionBeginParam.getString("appid"));

        hashParam.putParam("params", formatParam);

        String data = hashParam.toJsonString();
        executeAsyncRequest(mUrl, timeOut, data, mToken,
                new NetWorkerCallback() {
                    @Override
                    public void onResult(String result_json) {
                        int ret = handleErrorCode(result_json);
                        if (null != iscymtListener) {
                            iscymtListener.onScymtResult("", ret);
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        handleException(e, iscymtListener);
                    }
                });

    }

    /**
     * Read by sessionBegin and TextPut. AudioGet and sessionEnd take their auth id from
     * HttpsMtscylla instead.
     */
    public String getAuthid() {
        return mAuthid;

    }

    public void setAuthid(String authid) {
        mAuthid = authid;
    }

    public String getPrivateKey() {
        return mPrivateKey;
    }

    public void setPrivateKey(String privatekey) {
        mPrivateKey = privatekey;
    }

    public String getCsid() {
        return mCsid;
    }

    public void setCsid(String csid) {
        mCsid = csid;
    }

    public String getBusid() {
        return mBusid;
    }

    public void setBusid(String busid) {
        mBusid = busid;
    }

    /**
     * sessionBegin overwrites this whenever its params contain time_out, so a value set here lasts
     * only if it is set after that call.
     */
    public void setTimeout(int timeout) {
        timeOut = timeout;
    }

}
