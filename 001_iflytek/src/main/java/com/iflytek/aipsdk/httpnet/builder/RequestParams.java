package com.iflytek.aipsdk.httpnet.builder;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters, kept in insertion order.
 */
public final class RequestParams {
    private final Map<String, String> mParams = new LinkedHashMap<>();

    /**
     * Adds a parameter; a repeated name replaces the earlier value.
     */
    public RequestParams put(String name, String value) {
        mParams.put(name, value);
        return this;
    }

    /**
     * Read-only view of the parameters.
     */
    public Map<String, String> map() {
        // A view, not a copy: later put calls show through it, but callers cannot change it.
        return Collections.unmodifiableMap(mParams);
    }
}
