package com.iflytek.aipsdk.httpnet.core.io;

import java.io.UnsupportedEncodingException;

/**
 * JSON request body.
 */
public final class JsonContent implements HttpContent {
    private final String mJson;

    /**
     * @param json JSON text; null is sent as an empty body
     */
    public JsonContent(String json) {
        this.mJson = json == null ? "" : json;
    }

    @Override
    public String contentType() {
        return "application/json";
    }

    @Override
    public byte[] getBytes(String charset) throws UnsupportedEncodingException {
        // Encoded on each call, so the charset can differ per request.
        return mJson.getBytes(charset);
    }
}
