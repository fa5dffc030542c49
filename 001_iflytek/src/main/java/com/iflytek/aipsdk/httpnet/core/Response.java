package com.iflytek.aipsdk.httpnet.core;

/**
 * Reply of a completed request.
 */
public final class Response {
    private final int mCode;
    private final String mBody;

    public Response(int code, String body) {
        this.mCode = code;
        this.mBody = body;
    }

    /**
     * HTTP status code
     */
    public int getCode() {
        return mCode;
    }

    /**
     * Body decoded in the request's charset, never null.
     */
    public String getBody() {
        return mBody;
    }

    @Override
    public String toString() {
        return "Response{" +
                "mCode=" + mCode +
                ", mBody='" + mBody + '\'' +
                '}';
    }
}
