/*
 * Callback that delivers the result string and error code of initialization.
 */
package com.iflytek.aipsdk.ivw;

public interface IvwAudioInitListener {
    void onIvwAudioInit(String result,int errorCode);
}
