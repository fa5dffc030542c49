/*
 * Callbacks called from Auth's worker threads, one for each feature type.
 */
package com.iflytek.aipsdk.auth;

public interface IAuthListener {

    void onFaceResult(String result, int err, long sid, String operationType);

    void onVoiceprintResult(String result, int err, long sid, String operationType);

    void onFusionResult(String result, int err, long sid, String operationType);
}
