/*
 * Sends one Request over HttpURLConnection and returns the whole 2xx body, decoded in the
 * request's charset. execute() builds the URL with encoded query params and connects directly or
 * through an HTTP proxy. It sends headers and token, writes a body only for POST and PUT, then
 * reads the reply. execute(Callback) hands an AsyncCall to the shared dispatcher, which runs
 * execute() on its own thread. cancel() may come from any thread and shares the volatile
 * connection and canceled flag with execute().
 */
package com.iflytek.aipsdk.httpnet.core.call;

import com.iflytek.aipsdk.httpnet.builder.Headers;
import com.iflytek.aipsdk.httpnet.builder.Request;
import com.iflytek.aipsdk.httpnet.builder.RequestParams;
import com.iflytek.aipsdk.httpnet.core.Dispatcher;
import com.iflytek.aipsdk.httpnet.core.Response;
import com.iflytek.aipsdk.httpnet.core.io.HttpContent;
import com.iflytek.aipsdk.httpnet.core.io.IO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

/**
 * Call backed by HttpURLConnection; HTTPS uses the JDK default SSL setup.
 */
public final class HttpCall implements Call {
    private final Dispatcher mDispatcher;
    private final Request mRequest;
    /**
     * Read once, right after the body is written, so a listener set from another thread applies to
     * that write.
     */
    private volatile InterceptListener mInterceptListener;
    /**
     * Non-null only while execute() is running; cancel() disconnects it.
     */
    private volatile HttpURLConnection mConnection;
    /**
     * Never reset, so once canceled, every later execute() fails with "Canceled".
     */
    private volatile boolean mCanceled;

    public HttpCall(Dispatcher dispatcher, Request request) {
        this.mDispatcher = dispatcher;
        this.mRequest = request;
    }

    @Override
    public Call intercept(InterceptListener interceptListener) {
        this.mInterceptListener = interceptListener;
        return this;
    }

    @Override
    public void execute(Callback callback) {
        // Checked here so a null callback fails in the caller's thread, not later on the
        // dispatcher thread.
        if (callback == null) {
            throw new NullPointerException("callback can not be null");
        }
        mDispatcher.execute(new AsyncCall(this, callback));
    }

    /**
     * Sends the request and reads the body; a non-2xx status is thrown as IOException.
     */
    @Override
    public Response execute() throws IOException {
        // One charset serves URL encoding, the body bytes, the Content-Type and decoding the
        // reply.
        String charset = mRequest.encode();
        // Upper-cased so a method given as "post" still matches the POST/PUT check below.
        String method = mRequest.method().toUpperCase(Locale.ROOT);
        URL url = new URL(buildUrl(mRequest.url(), mRequest.params(), charset));

        HttpURLConnection conn;
        // With a host set, the request goes through an HTTP proxy at host:port, its name left
        // unresolved for the connection to resolve.
        if (mRequest.host() != null) {
            Proxy proxy = new Proxy(Proxy.Type.HTTP,
                    InetSocketAddress.createUnresolved(mRequest.host(), mRequest.port()));
            conn = (HttpURLConnection) url.openConnection(proxy);
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }
        // Published before the canceled check so that cancel() either sees it or is seen here.
        mConnection = conn;
        InputStream in = null;
        OutputStream out = null;
        try {
            if (mCanceled) {
                throw new IOException("Canceled");
            }
            // The same value bounds connecting and each read; 0 means no limit for
            // HttpURLConnection.
            conn.setConnectTimeout(mRequest.timeout());
            conn.setReadTimeout(mRequest.timeout());
            conn.setRequestMethod(method);
            conn.setUseCaches(false);
            conn.setDoInput(true);

            Headers headers = mRequest.headers();
            for (int i = 0; i < headers.size(); i++) {
                conn.addRequestProperty(headers.name(i), headers.value(i));
            }
            String token = mRequest.token();
            if (token != null && !token.isEmpty()) {
                // setRequestProperty replaces any token header added in the loop above.
                conn.setRequestProperty("token", token);
            }

            HttpContent content = mRequest.content();
            // Content given with any other method, such as GET, is not sent.
            if (content != null && ("POST".equals(method) || "PUT".equals(method))) {
                byte[] bytes = content.getBytes(charset);
                // A Content-Type from the headers wins; otherwise, for example, a JsonContent with
                // utf-8 gives "application/json; charset=utf-8".
                if (conn.getRequestProperty("Content-Type") == null) {
                    conn.setRequestProperty("Content-Type", content.contentType() + "; charset=" + charset);
                }
                conn.setDoOutput(true);
                // Sets Content-Length and streams without buffering; it has to come before
                // getOutputStream.
                conn.setFixedLengthStreamingMode(bytes.length);
                out = conn.getOutputStream();
                out.write(bytes);
                out.flush();
                IO.close(out);
                // Cleared so the finally block does not close the stream a second time.
                out = null;
                InterceptListener listener = mInterceptListener;
                if (listener != null) {
                    // Progress is reported once, after the whole body is written, with the body
                    // length as all three values.
                    listener.onProgress(bytes.length, bytes.length, bytes.length);
                }
            }

            int code = conn.getResponseCode();
            // Any status outside 200..299, such as 304 or 404, becomes an IOException carrying the
            // code and message.
            if (code < 200 || code > 299) {
                IO.close(conn.getErrorStream());
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
            }
            in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            // The body is decoded only after it is fully read, so a multi-byte character split
            // across reads stays whole.
            return new Response(new String(body.toByteArray(), charset));
        } catch (IOException | RuntimeException e) {
            // On failure the connection is dropped rather than kept for reuse, and the exception
            // is rethrown unchanged.
            conn.disconnect();
            throw e;
        } finally {
            IO.close(out, in);
            // Cleared so a cancel() after the call finishes does not disconnect anything.
            mConnection = null;
        }
    }

    /**
     * Disconnects the open connection, if any; a call not yet connected fails with IOException.
     */
    @Override
    public void cancel() {
        mCanceled = true;
        HttpURLConnection conn = mConnection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * Appends the params to the url as a URL-encoded query string.
     */
    private static String buildUrl(String url, RequestParams params, String charset) throws IOException {
        if (params == null || params.map().isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> entry : params.map().entrySet()) {
            sb.append(separator)
                    .append(URLEncoder.encode(entry.getKey(), charset))
                    .append('=')
                    .append(URLEncoder.encode(entry.getValue(), charset));
            separator = '&';
        }
        return sb.toString();
    }
}
