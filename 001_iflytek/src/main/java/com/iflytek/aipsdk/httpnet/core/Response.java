package com.iflytek.aipsdk.httpnet.core;

/**
 * Reply of a completed request.
 */
public final class Response {
    private final String mBody;

    public Response(String body) {
        // Stored as given; HttpCall always passes a decoded string here.
        this.mBody = body;
    }

    /**
     * Body decoded in the request's charset, never null.
     */
    public String getBody() {
        return mBody;
    }
}
