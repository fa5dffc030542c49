/*
 * Receives the Base64-decoded response text on success, or the transport exception on failure.
 */
package com.iflytek.aipsdk.httpsmt.networker;

public interface NetWorkerCallback {
    void onResult(String result_json);
    void onFailed(Exception e);
}
