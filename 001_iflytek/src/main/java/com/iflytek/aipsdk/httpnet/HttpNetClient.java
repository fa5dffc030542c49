package com.iflytek.aipsdk.httpnet;

import com.iflytek.aipsdk.httpnet.builder.Request;
import com.iflytek.aipsdk.httpnet.core.Dispatcher;
import com.iflytek.aipsdk.httpnet.core.call.Call;
import com.iflytek.aipsdk.httpnet.core.call.HttpCall;

/**
 * HTTP client entry point; creates calls and owns the dispatcher for async calls.
 */
public final class HttpNetClient {
    /**
     * One dispatcher per client, shared by all of its async calls.
     */
    private final Dispatcher mDispatcher = new Dispatcher();

    /**
     * Creates a call for the given request; nothing is sent until the call is executed.
     */
    public Call newCall(Request request) {
        // Rejected when the call is created, so a null request never reaches execute.
        if (request == null) {
            throw new NullPointerException("request can not be null");
        }
        return new HttpCall(mDispatcher, request);
    }

    /**
     * Returns the dispatcher that runs this client's async calls.
     */
    public Dispatcher dispatcher() {
        return mDispatcher;
    }
}
