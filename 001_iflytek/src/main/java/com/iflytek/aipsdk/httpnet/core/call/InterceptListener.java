package com.iflytek.aipsdk.httpnet.core.call;

/**
 * 拦截器接口
 */
public interface InterceptListener {
    /**
     * 读取回调
     * @param writePer 当前发送字节
     * @param writeLength 总共需要发送字节
     */
    void onProgress(int writePer, long writeLength, long totalLength);
}
