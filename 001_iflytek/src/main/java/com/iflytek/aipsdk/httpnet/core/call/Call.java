package com.iflytek.aipsdk.httpnet.core.call;

import com.iflytek.aipsdk.httpnet.core.Response;

import java.io.IOException;

/**
 *
 * 请求回调接口
 */
public interface Call {
    /**
     * 设置数据交互拦截器
     */
    Call intercept(InterceptListener interceptListener);

    /**
     * 异步执行请求
     * @param callback
     */
    void execute(Callback callback);

    /**
     * 同步执行请求
     */
    Response execute() throws IOException;

    /**
     * 取消请求
     */
    void cancel();
}
