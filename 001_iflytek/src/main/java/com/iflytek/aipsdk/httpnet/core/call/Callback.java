package com.iflytek.aipsdk.httpnet.core.call;

import com.iflytek.aipsdk.httpnet.core.Response;

/**
 *
 * 异步请求回调
 */
public interface Callback {
    /**
     * 返回回调结果
     * @param response 返回response
     */
    void onResponse(Response response);

    /**
     * 返回回调异常
     * @param e 返回exception
     */
    void onFailure(Exception e);
}
