/*
 * Callbacks for a wake-up result with its code, and for an error code.
 */
package com.iflytek.aipsdk.ivw;

public interface IvwAudioListener {
     public void onWakeUp(String result,int errorCode);

     public void onError(int errorcode);
     
}
