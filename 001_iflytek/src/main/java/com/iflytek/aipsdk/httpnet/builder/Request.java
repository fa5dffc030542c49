/*
 * Holds the settings of one HTTP request, and the nested Builder is the only way to create one
 * because the constructor is private. Callers set fields on Request.Builder in any order, and
 * build() then copies them into a new Request. The Builder starts with GET, UTF-8 and a timeout of
 * 10000. The url, params, content, proxy host and token stay null until they are set. Headers are
 * collected in a Headers.Builder and are turned into a Headers only when the request is built.
 */
package com.iflytek.aipsdk.httpnet.builder;

import com.iflytek.aipsdk.httpnet.core.io.HttpContent;

/**
 *
 * 请求类
 */
public final class Request {
    private String mUrl;
    private String mMethod;
    private RequestParams mParams;
    private Headers mHeaders;
    private String mEncode;
    private int mTimeout;
    private HttpContent mHttpContent;
    private String mHost;
    private int mPort;
    private String mToken;
    private String mHttpsIgnore;

    /**
     * Copies each builder field, calling build() on the header builder. This needs
     * builder.mHeaders to be non-null.
     */
    private Request(Builder builder) {
        this.mUrl = builder.mUrl;
        this.mHeaders = builder.mHeaders.build();
        this.mMethod = builder.mMethod;
        this.mParams = builder.mParams;
        this.mHttpContent = builder.mHttpContent;
        this.mEncode = builder.mEncode;
        this.mTimeout = builder.mTimeout;
        this.mHost = builder.mHost;
        this.mPort = builder.mPort;
        this.mToken = builder.mToken;
        this.mHttpsIgnore=builder.mHttpsIgnore;
    }

    /**
     * 请求url
     */
    public String url() {
        return mUrl;
    }

    /**
     * 请求方法 post/get
     */
    public String method() {
        return mMethod;
    }

    /**
     * 请求参数
     */
    public RequestParams params() {
        return mParams;
    }

    /**
     * 请求头
     */
    public Headers headers() {
        return mHeaders;
    }

    /**
     * 请求执行数据IO接口
     */
    public HttpContent content() {
        return mHttpContent;
    }

    /**
     * 编码
     */
    public String encode() {
        return mEncode;
    }

    /**
     * 超时
     */
    public int timeout() {
        return mTimeout;
    }

    /**
     * 解析token
     * @return
     */
    public String token(){
        return mToken;
    }
    /**
     * 代理host
     */
    public String host() {
        return mHost;
    }

    /**
     * 代理端口
     */
    public int port() {
        return mPort;
    }
    /**
     * Returns the string given to Builder.httpsIgnore as it was passed, or null if that setter was
     * never called.
     */
    public String httpsIgnore(){return mHttpsIgnore;};

    /**
     * 构造器
     */
    public static final class Builder {
        private String mUrl;
        /**
         * These are the defaults used when a setter is never called. The timeout default is also
         * what timeout() falls back to.
         */
        private String mMethod = "GET";
        private String mEncode = "UTF-8";
        private int mTimeout = 10000;
        private RequestParams mParams;
        /**
         * Starts as an empty Headers.Builder, so the constructor can call build() even when
         * headers() was never called.
         */
        private Headers.Builder mHeaders = new Headers.Builder();
        private HttpContent mHttpContent;
        private String mHost;
        /**
         * Stays 0 unless proxy() is called.
         */
        private int mPort;
        private String mToken;
        private String mHttpsIgnore;

        /**
         * 设置url
         */
        public Builder url(String url) {
            if (url == null){
                throw new NullPointerException("url can not be null");
            }
            this.mUrl = url;
            return this;
        }


        /**
         * 设置编码
         */
        public Builder encode(String encode) {
            if (encode == null){
                throw new NullPointerException("encode can not be null");
            }
            this.mEncode = encode;
            return this;
        }

        /**
         * 设置超时
         */
        public Builder timeout(int timeout) {
            this.mTimeout = timeout;
            // Values that are zero or negative are replaced by the default. For example, both
            // timeout(0) and timeout(-5) leave 10000.
            if (this.mTimeout <= 0)
                this.mTimeout = 10000;
            return this;
        }

        /**
         * 设置request方法
         */
        public Builder method(String method) {
            if (method == null){
                throw new NullPointerException("method can not be null");
            }
            this.mMethod = method;
            return this;
        }

        /**
         * 设置request参数
         */
        public Builder params(RequestParams params) {
            if (params == null){
                throw new NullPointerException("params can not be null");
            }
            this.mParams = params;
            return this;
        }

        /**
         * 设置request 请求头
         */
        public Builder headers(Headers.Builder headers) {
            // Unlike most setters, this one takes null without a check. A null here makes the
            // Request constructor throw when it calls build() on it.
            this.mHeaders = headers;
            return this;
        }

        /**
         * 设置request 请求内容相关
         */
        public Builder content(HttpContent httpContent) {
            if (httpContent == null){
                throw new NullPointerException("content can not be null");
            }
            this.mHttpContent = httpContent;
            return this;
        }

        /**
         * 设置代理
         */
        public Builder proxy(String host, int port) {
            // Only the host is checked. The port is stored as given, with no range check.
            if (host == null){
                throw new NullPointerException("host can not be null");
            }
            this.mHost = host;
            this.mPort = port;
            return this;
        }
        public Builder token(String  tokenStr) {

            // Null and empty strings are ignored, so they never clear a token set earlier. For
            // example, token("a") followed by token("") leaves "a".
            if(tokenStr != null && !tokenStr.equals("")){
                this.mToken = tokenStr;
            }
            return this;
        }

        public Builder httpsIgnore(String isHttpsIgnore){
            // Stored without a null check, so passing null clears a value set earlier.
            mHttpsIgnore=isHttpsIgnore;
            return this;
        }



        /**
         * 生成request对象
         */
        public Request build() {
            // Each call makes a new Request from the builder's current state, so one builder can
            // produce several requests.
            return new Request(this);
        }
    }

    @Override
    public String toString() {
        // Lists every field except mHttpsIgnore.
        return "Request{" +
                "mUrl='" + mUrl + '\'' +
                ", mMethod='" + mMethod + '\'' +
                ", mParams=" + mParams +
                ", mHeaders=" + mHeaders +
                ", mEncode='" + mEncode + '\'' +
                ", mTimeout=" + mTimeout +
                ", mToken=" + mToken +
                ", mHttpContent=" + mHttpContent +
                ", mHost='" + mHost + '\'' +
                ", mPort=" + mPort +
                '}';
    }
}
