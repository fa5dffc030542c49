/*
 * Tests HttpNetClient against a local JDK HttpServer with three paths. /echo answers with the
 * method, the token header and the body; /slow waits 3 s before an empty reply; /fail answers 500.
 * post sets a JSON body, POST and the token "tk", so a good call echoes POST tk {"k":"v"}.
 * execute() returns the Response or throws IOException, while execute(Callback) hands the outcome
 * to onResponse or onFailure.
 */
package com.iflytek.aipsdk.httpnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.aipsdk.httpnet.builder.Request;
import com.iflytek.aipsdk.httpnet.core.Response;
import com.iflytek.aipsdk.httpnet.core.call.Callback;
import com.iflytek.aipsdk.httpnet.core.io.JsonContent;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpNetClientTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, which is read back into base, so no fixed
        // port is needed.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // echoes method, token and body
        server.createContext("/echo", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = (ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("token") + " " + body)
                    .getBytes(StandardCharsets.UTF_8);
            // The reply length is sent before the body; the other handlers pass -1, which means no
            // body.
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.createContext("/slow", ex -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException ignored) {
            }
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.createContext("/fail", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Stops at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    private Request post(String path, int timeout) {
        return new Request.Builder().url(base + path).timeout(timeout)
                .content(new JsonContent("{\"k\":\"v\"}")).method("POST").token("tk").build();
    }

    @Test
    public void syncCallReturnsTheBody() throws IOException {
        Response response = new HttpNetClient().newCall(post("/echo", 5000)).execute();
        assertEquals("POST tk {\"k\":\"v\"}", response.getBody());
    }

    @Test(expected = IOException.class)
    public void syncCallThrowsOnAServerError() throws IOException {
        // The 500 reply from /fail makes execute throw IOException rather than return a Response.
        new HttpNetClient().newCall(post("/fail", 5000)).execute();
    }

    @Test
    public void asyncCallReachesOnResponseAndATimeoutReachesOnFailure() throws Exception {
        HttpNetClient client = new HttpNetClient();
        CompletableFuture<Object> ok = new CompletableFuture<>();
        client.newCall(post("/echo", 5000)).execute(new Result(ok));
        assertEquals("POST tk {\"k\":\"v\"}", ok.get(10, TimeUnit.SECONDS));

        CompletableFuture<Object> late = new CompletableFuture<>();
        // The 500 ms timeout is far shorter than the 3 s the handler sleeps, so onFailure receives
        // a SocketTimeoutException.
        client.newCall(post("/slow", 500)).execute(new Result(late));
        assertTrue(late.get(10, TimeUnit.SECONDS) instanceof SocketTimeoutException);
    }

    /** completes with the body, or with the failure */
    private static class Result implements Callback {
        /**
         * Completed with either the body string or the exception, so the test tells success from
         * failure by the value's type.
         */
        private final CompletableFuture<Object> future;

        Result(CompletableFuture<Object> future) {
            this.future = future;
        }

        @Override
        public void onResponse(Response response) {
            future.complete(response.getBody());
        }

        @Override
        public void onFailure(Exception e) {
            future.complete(e);
        }
    }
}
