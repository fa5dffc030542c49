/*
 * Stand-in, not the real service: the cloud speech service that httpsmt/networker (RecNetWoker,
 * TtsNetWorker, NlpNetWoker) talks to over HTTPS, which can't be had. It answers their JSON-RPC
 * "deal_request" calls with Base64 of JSON, computing every answer from what was sent:
 * recognition text from the audio's length and loudness (16 kHz 16-bit mono assumed), PCM from
 * the text to synthesize, and an NLP result from the text. An unknown sid gives ret 10108, a
 * missing field ret 10303.
 */
package com.iflytek.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public final class SpeechServiceStub implements AutoCloseable {

    public static final int ERR_HANDLE = 10108;
    public static final int ERR_PARAM = 10303;
    /** synthesized audio per character: 100 ms at 16 kHz, 16-bit */
    public static final int CHAR_BYTES = 3200;

    private final HttpsServer server;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger count = new AtomicInteger();

    private static final class Session {
        final boolean tts;
        final ByteArrayOutputStream audio = new ByteArrayOutputStream();
        byte[] pcm;
        int sent;

        Session(boolean tts) {
            this.tts = tts;
        }
    }

    /** starts on 127.0.0.1 at a free port, with the key at system property stub.tls */
    public static SpeechServiceStub start() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.tls"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        return new SpeechServiceStub(server);
    }

    private SpeechServiceStub(HttpsServer server) {
        this.server = server;
        server.createContext("/", this::handle);
        server.start();
    }

    /** the service's url, without a path */
    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    /** forgets every open session, as a restarted service would */
    public void dropSessions() {
        sessions.clear();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** the recognition text for this audio */
    public static String transcribe(byte[] pcm) {
        long sum = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            int s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (long) s * s;
        }
        double rms = Math.sqrt(sum / Math.max(1.0, pcm.length / 2));
        String level = rms < 1 ? "silence" : Math.round(20 * Math.log10(rms / 32768)) + " dB";
        return pcm.length / 32 + " ms, " + level;
    }

    /** the synthesized PCM for this text: a tone per character, its pitch from the character */
    public static byte[] synthesize(String text) {
        byte[] pcm = new byte[text.length() * CHAR_BYTES];
        for (int c = 0; c < text.length(); c++) {
            double step = 2 * Math.PI * (200 + text.charAt(c) % 64 * 20) / 16000;
            for (int i = 0; i < CHAR_BYTES / 2; i++) {
                int s = Character.isWhitespace(text.charAt(c)) ? 0 : (int) (8000 * Math.sin(step * i));
                pcm[c * CHAR_BYTES + 2 * i] = (byte) s;
                pcm[c * CHAR_BYTES + 2 * i + 1] = (byte) (s >> 8);
            }
        }
        return pcm;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8));
            reply.put("id", request.opt("id")).put("jsonrpc", "2.0");
            JSONObject params = request.getJSONObject("params");
            String path = exchange.getRequestURI().getPath();
            reply.put("result", path.endsWith("/nlp/") ? nlp(params) : session(params, path.endsWith("/tts/")));
        } catch (JSONException | IllegalArgumentException e) {
            try {
                reply.put("result", ret(ERR_PARAM));
            } catch (JSONException impossible) {
                throw new IllegalStateException(impossible);
            }
        }
        byte[] body = Base64.getEncoder().encode(reply.toString().getBytes(StandardCharsets.UTF_8));
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject ret(int code) throws JSONException {
        return new JSONObject().put("ret", code);
    }

    private static String text(JSONObject params, String key) throws JSONException {
        return new String(Base64.getDecoder().decode(params.getString(key)), StandardCharsets.UTF_8);
    }

    private JSONObject nlp(JSONObject params) throws JSONException {
        String text = text(params, "txt").trim();
        JSONObject ism = new JSONObject().put("text", text)
                .put("words", text.isEmpty() ? 0 : text.split("\\s+").length)
                .put("chars", text.length());
        return ret(0).put("ism_result", ism);
    }

    private JSONObject session(JSONObject params, boolean tts) throws JSONException {
        String cmd = params.getString("cmd");
        if ("ssb".equals(cmd)) {
            params.getString("appid");
            params.getString("svc");
            String sid = (tts ? "tts" : "iat") + String.format("%08x", count.incrementAndGet());
            sessions.put(sid, new Session(tts));
            return ret(0).put("sid", sid);
        }
        String sid = params.getString("sid");
        Session s = sessions.get(sid);
        if (s == null || s.tts != tts) {
            return ret(ERR_HANDLE);
        }
        synchronized (s) {
            switch (cmd) {
            case "sse":
                sessions.remove(sid);
                return ret(0);
            case "auw":
                return tts ? ret(ERR_PARAM) : audioWrite(s, params);
            case "txtw":
                if (!tts) {
                    return ret(ERR_PARAM);
                }
                s.pcm = synthesize(text(params, "data"));
                return ret(0);
            case "grs":
                return tts ? audioGet(s) : ret(0).put("resultStatus", 5)
                        .put("result", transcribe(s.audio.toByteArray()));
            default:
                return ret(ERR_PARAM);
            }
        }
    }

    /** a partial result per chunk of audio; the empty last write asks the client to call grs */
    private static JSONObject audioWrite(Session s, JSONObject params) throws JSONException {
        int status = params.getInt("audioStatus");
        int syncid = params.getInt("syncid");
        // the client leaves out an empty data field
        byte[] chunk = Base64.getDecoder().decode(params.optString("data"));
        s.audio.write(chunk, 0, chunk.length);
        JSONObject result = ret(0).put("syncid", syncid);
        if (status == 4 || chunk.length == 0) {
            return result.put("recStatus", 2).put("epStatus", 3);
        }
        String text = transcribe(s.audio.toByteArray());
        return result.put("recStatus", 0).put("epStatus", text.endsWith("silence") ? 0 : 1).put("result", text);
    }

    /** the next character's audio; ttsStatus 0 with the last, 1 (ask again) before the text */
    private static JSONObject audioGet(Session s) throws JSONException {
        byte[] chunk = new byte[0];
        if (s.pcm != null) {
            chunk = Arrays.copyOfRange(s.pcm, s.sent, Math.min(s.pcm.length, s.sent + CHAR_BYTES));
            s.sent += chunk.length;
        }
        int status = s.pcm != null && s.sent >= s.pcm.length ? 0 : 1;
        return ret(0).put("ttsStatus", status).put("data", Base64.getEncoder().encodeToString(chunk));
    }
}
