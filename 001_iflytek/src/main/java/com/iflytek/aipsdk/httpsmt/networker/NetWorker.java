/*
 * Sends JSON POST requests through one HttpNetClient made in the constructor, and decodes each
 * response body from Base64 into a string. The async path hands that string or the exception to a
 * NetWorkerCallback; the sync path returns it and lets IOException escape. Subclasses pass the
 * decoded string to handleErrorCode and route transport failures through handleException.
 * transferProtocol holds the scheme that subclasses put on bare URLs, and setEnableSSL switches
 * it.
 */
package com.iflytek.aipsdk.httpsmt.networker;

import android.util.Base64;

import com.iflytek.aipsdk.httpnet.HttpNetClient;
import com.iflytek.aipsdk.httpnet.builder.Request;
import com.iflytek.aipsdk.httpnet.core.Response;
import com.iflytek.aipsdk.httpnet.core.call.Call;
import com.iflytek.aipsdk.httpnet.core.call.Callback;
import com.iflytek.aipsdk.httpnet.core.io.JsonContent;
import com.iflytek.aipsdk.httpsmt.IListener;
import com.iflytek.aipsdk.httpsmt.ISCYMTAudioWriteListener;
import com.iflytek.aipsdk.httpsmt.ISCYMTListener;
import com.iflytek.aipsdk.util.ErrorCode;
import com.iflytek.util.Logs;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NetWorker implements INetWorker {

    public NetWorker(){
        mHttpNetClient = new HttpNetClient();
    }

    private static final String TAG = "--NetWorker--";
    protected HttpNetClient mHttpNetClient = null;

    /**
     * Starts as HTTPS until setEnableSSL(false) is called; subclasses read it when a URL has no
     * scheme.
     */
    protected String transferProtocol = HOST_HTTPS;


    @Override
    public void executeAsyncRequest(String url, int timeOut, String json, String token, final NetWorkerCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .timeout(timeOut)
                .content(new JsonContent(json))
                .method("POST")
                .token(token)
                .build();

        Call call = mHttpNetClient.newCall(request);

        // Both branches skip the callback when it is null, so a null callback makes the request
        // fire-and-forget.
        call.execute(new Callback() {
            @Override
            public void onResponse(Response response) {
                // Stays empty when the response or its body is null or the body is not valid
                // Base64, so onResult can get an empty string instead of a failure.
                String result_json = "";
                if (null != response && null != response.getBody()) {
                    try {
                        // The decoded bytes become a String in the platform default charset.
                        result_json = new String(Base64.decode(response.getBody().getBytes(), Base64.NO_WRAP));
                    } catch (IllegalArgumentException e) {
                        Logs.e(TAG, e.getMessage() + "__response body=" + response.getBody());
                        e.printStackTrace();
                    }
                }
                if(null != callback){
                    callback.onResult(result_json);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if(null != callback){
                    callback.onFailed(e);
                }
            }
        });
    }

    @Override
    public String executeSyncRequest(String url, int timeOut, String token, String json) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .timeout(timeOut)
                .content(new JsonContent(json))
                .method("POST")
                .token(token)
                .build();
        Logs.e(TAG,"request : " + request);

        Call call = mHttpNetClient.newCall(request);
        // Blocks the calling thread; an IOException from the transport reaches the caller, while a
        // bad Base64 body only yields an empty result.
        Response response = call.execute();

        String result_json = "";
        if (null != response && null != response.getBody()) {
            try {
                result_json = new String(Base64.decode(response.getBody().getBytes(), Base64.NO_WRAP));
            } catch (IllegalArgumentException e) {
                Logs.e(TAG, e.getMessage() + "__response body=" + response.getBody());
                e.printStackTrace();
            }
        }

        return result_json;
    }


    /**
     * 获取网络执行队列大小
     *
     * @return 队列大小
     */
    protected int getQueueSize() {
        return mHttpNetClient.dispatcher().getRequestSize();
    }

    /**
     * 取消所有任务
     *
     * @return 被取消的任务
     */
    protected List<Runnable> cancelAll() {
        return mHttpNetClient.dispatcher().cancelAll();
    }

    /**
     * 对捕获的异常进行处理，并返回异常码
     * @param e 异常
     * @return 异常错误码
     */
    protected int handleException(Exception e, IListener listener) {
        int err = 0;
        String errMsg = "";
        // The message is logged either way; only the code differs between a socket timeout and any
        // other exception.
        if (e instanceof SocketTimeoutException) {
            errMsg = e.getMessage();
            err = ErrorCode.ERROR_NETWORK_TIMEOUT;
        } else {
            errMsg = e.getMessage();
            err = ErrorCode.ERROR_NET_EXCEPTION;
        }
        Logs.e(TAG, "onFailure " + errMsg);
        // A listener that implements both interfaces gets both callbacks, each with an empty
        // result; the audio-write one also gets 0 and -1.
        if (listener != null) {
            if (listener instanceof ISCYMTListener) {
                ((ISCYMTListener)listener).onScymtResult("", err);
            }
            if (listener instanceof ISCYMTAudioWriteListener) {
                ((ISCYMTAudioWriteListener)listener).onScymtAudioWriteResult("", err, 0, -1);
            }
        }

        return err;
    }

    /**
     * 对服务端返回的错误码进行解析处理
     * @param result_json 服务端返回的Json串
     * @return 错误码
     */
    protected int handleErrorCode(String result_json) {
        int ret = 0;
        try {
            JSONObject json = new JSONObject(result_json);
            // Shapes are tried in the order result, error, top-level ret, and 0 is returned if
            // none matches or error lacks data; e.g. {"error":{"data":{"errno":5}}} gives 5.
            if (json.has("result")) {
                JSONObject result = json.getJSONObject("result");
                ret = result.getInt("ret");
            } else if (json.has("error")) {
                JSONObject error = json.getJSONObject("error");
                if (error.has("data")) {
                    JSONObject data = error.getJSONObject("data");
                    ret = data.getInt("errno");
                }
            } else if (json.has("ret")) {
                ret = json.getInt("ret");
            }
        } catch (JSONException e) {
            // Any parse failure, including the empty string from a failed decode or a result
            // object without ret, returns 10106, so callers see a nonzero code.
            ret = 10106;
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 设置是否启用https安全协议
     * @param enable false表示使用HTTP,true表示使用HTTPS
     */
    public void setEnableSSL(boolean enable) {
        if (enable) {
            transferProtocol = HOST_HTTPS;
        } else {
            transferProtocol = HOST_HTTP;
        }
    }

    /**
     * The prefixes include the :// separator, so a bare host can be appended directly.
     */
    public static final String HOST_HTTP = "http://";
    public static final String HOST_HTTPS = "https://";


}
