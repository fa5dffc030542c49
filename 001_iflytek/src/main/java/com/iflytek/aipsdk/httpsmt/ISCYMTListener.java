/*
 * Receives a result string and code from an SCYMT operation.
 */
package com.iflytek.aipsdk.httpsmt;

/**
 * 操作结果通用回调
 *
 */

public interface ISCYMTListener extends IListener {
    void onScymtResult(String result, int code);
}
