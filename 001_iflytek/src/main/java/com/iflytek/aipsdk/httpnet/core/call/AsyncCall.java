package com.iflytek.aipsdk.httpnet.core.call;

import com.iflytek.aipsdk.httpnet.core.Response;

/**
 * Task run by the dispatcher: executes a call synchronously and reports to a callback.
 */
public final class AsyncCall implements Runnable {
    private final Call mCall;
    private final Callback mCallback;

    AsyncCall(Call call, Callback callback) {
        this.mCall = call;
        this.mCallback = callback;
    }

    @Override
    public void run() {
        Response response;
        try {
            // Any Exception from execute, checked or runtime, goes to onFailure; a run ends in
            // exactly one callback unless an Error escapes.
            response = mCall.execute();
        } catch (Exception e) {
            mCallback.onFailure(e);
            return;
        }
        // Outside the try block, so an exception thrown by onResponse is not reported as onFailure.
        mCallback.onResponse(response);
    }
}
