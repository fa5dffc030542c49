/*
 * Wraps text and caller parameters in a JSON-RPC 2.0 deal_request envelope and posts it with the
 * inherited async request. Missing url, svc, appid or text ends the call early with
 * MSP_ERROR_INVALID_PARA. On a response, handleErrorCode decides between reporting an error and
 * delivering the ism_result string with code 0.
 */
package com.iflytek.aipsdk.httpsmt.networker;

import android.text.TextUtils;
import android.util.Base64;

import com.iflytek.aipsdk.httpsmt.HttpsMtscylla;
import com.iflytek.aipsdk.httpsmt.ISCYMTListener;
import com.iflytek.aipsdk.param.HashMapParam;
import com.iflytek.aipsdk.util.ErrorCode;
import com.iflytek.util.Logs;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class NlpNetWoker extends NetWorker{
    private static final String TAG = "--HttpsMtscylla--";
    /**
     * Milliseconds; changed by setTimeout or a time_out parameter, and the new value stays for
     * later calls.
     */
    private int timeOut = 10000;
    /**
     * Assigned only here, so every request carries an empty token.
     */
    private String mToken="";
    /** 人机理解语义 */
    public void nlpex(String param,final String uttertxt, final int textLen, final int[] code, byte[] audio,final ISCYMTListener iscymtListener){
        Logs.d(TAG, "param is " + param);
        HashMapParam hashParam = new HashMapParam();
        hashParam.putParam("id", 1);
        hashParam.putParam("jsonrpc", "2.0");
        hashParam.putParam("method", "deal_request");
        HashMapParam formatParam = new HashMapParam();
        formatParam.putParam("auth_id", HttpsMtscylla.getInstance().getAuthid());
        formatParam.putParam("auth_need", "false");
        try {
            if (!TextUtils.isEmpty(uttertxt)) {
                // Platform-default bytes become single-line Base64; UTF-8 only names the charset
                // used to read the Base64 characters.
                String text = new String(Base64.encode(uttertxt.getBytes(), Base64.NO_WRAP), "UTF-8").trim();
                formatParam.putParam("txt", text);

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Caller parameters are merged after auth_id, auth_need and txt, and url, svc, appid and
        // time_out are read from the merged set.
        formatParam.putMultiParam(param);
        String appid = formatParam.getString("appid");
        String url = formatParam.getString("url");
        String svc = formatParam.getString("svc");
        //超时时间
        String timeout = formatParam.getString("time_out");
        if (!TextUtils.isEmpty(timeout)) {
            try {
                // time_out is in seconds and may be fractional, so 2.5 gives 2500 ms; a
                // non-numeric value is logged and the old timeOut is kept.
                float time_out = Float.valueOf(timeout);
                timeOut = (int) (time_out * 1000);
            } catch (NumberFormatException e) {
                Logs.e(TAG, e.getMessage());
            }
        }

        // Validation runs after merging, so these values may come from param.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(svc)
                || TextUtils.isEmpty(appid) || TextUtils.isEmpty(uttertxt)) {
            if (iscymtListener != null) {
                iscymtListener.onScymtResult("", ErrorCode.MSP_ERROR_INVALID_PARA);
            }
            Logs.d(TAG, "param is invalid, " +
                    "url = " + url + ", appid = " + appid + " , svc = " + svc + "" + " , text = " + uttertxt + "");
            return;
        }

        if (!url.contains("http")) {
            url = transferProtocol + url;
        }
        if (!url.contains("nlp")) {
            url += "/nlp/";
        }
        // url is taken out of params so it is not sent in the body.
        formatParam.remove("url");
        hashParam.putParam("params", formatParam);
        final String data = hashParam.toJsonString();
        Logs.d(TAG, "url = " + url);
        Logs.d(TAG, "data = " + data);
        executeAsyncRequest(url,timeOut,data,mToken, new NetWorkerCallback() {
            @Override
            public void onResult(String result_json) {
                if (iscymtListener != null) {
                    // code[0] is written only when a listener exists and a response arrives, not
                    // on a transport failure.
                    int ret = handleErrorCode(result_json);
                    if (code != null) {
                        code[0] = ret;
                    }
                    Logs.d(TAG, "result_json is " + result_json);
                    if (ret != 0) {
                        iscymtListener.onScymtResult("", ret);
                    } else {
                        String nlpresult = "";
                        try {
                            JSONObject object = new JSONObject(result_json);
                            // If the body has no result.ism_result, nlpresult stays empty and is
                            // still reported with code 0.
                            nlpresult = object.getJSONObject("result").getString("ism_result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Logs.e(TAG,
                                Thread.currentThread().getName() +
                                        " [" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "]" +
                                        " ; nlpresult :" + nlpresult);
                        iscymtListener.onScymtResult(nlpresult, 0);
                    }
                }
            }

            @Override
            public void onFailed(Exception e) {
                handleException(e, iscymtListener);
            }
        });
    }

    /**
     * Milliseconds; a later time_out parameter passed to nlpex overwrites it.
     */
    public void setTimeout(int timeout){
        timeOut = timeout;
    }
}
