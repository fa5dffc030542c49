/*
 * Receives one audio write result with its code, its endpoint status and its recognition status.
 */
package com.iflytek.aipsdk.httpsmt;

/**
 * 语音写入结果回调数据接口
 *
 */

public interface ISCYMTAudioWriteListener extends IListener {
    void onScymtAudioWriteResult(String result, int code, int epStatus, int recogStatus);
}
