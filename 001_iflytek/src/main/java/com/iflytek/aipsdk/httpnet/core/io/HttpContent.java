package com.iflytek.aipsdk.httpnet.core.io;

import java.io.UnsupportedEncodingException;

/**
 * Request body.
 */
public interface HttpContent {
    /**
     * Content type without charset, e.g. application/json
     */
    String contentType();

    /**
     * Body bytes encoded in the given charset.
     * @param charset charset name
     */
    byte[] getBytes(String charset) throws UnsupportedEncodingException;
}
