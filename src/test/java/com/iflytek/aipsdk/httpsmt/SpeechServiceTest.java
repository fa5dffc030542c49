/*
 * Runs recognition, synthesis and NLP against a SpeechServiceStub started for each test and
 * reached through param. The url in param points at the service and svc picks the service: iat for
 * recognition, replaced by tts or nlp for the others. Listeners record into Events and Synthesis,
 * whose volatile fields and futures let the test thread wait for them. The error tests call
 * dropSessions mid-session so the service forgets the session, and the next request then fails
 * with ERR_HANDLE.
 */
package com.iflytek.aipsdk.httpsmt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;

import com.iflytek.aipsdk.TestEnv;
import com.iflytek.aipsdk.asr.RecognizerListener;
import com.iflytek.aipsdk.asr.RecognizerResult;
import com.iflytek.aipsdk.asr.SpeechRecognizer;
import com.iflytek.aipsdk.common.SpeechUtility;
import com.iflytek.aipsdk.nlp.NlpHelper;
import com.iflytek.aipsdk.param.HashMapParam;
import com.iflytek.aipsdk.tts.MscSynthesizer;
import com.iflytek.aipsdk.tts.MscSynthesizerListener;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.stubs.SpeechServiceStub;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recognition, synthesis and NLP through the HTTPS service (its stand-in). */
@RunWith(RobolectricTestRunner.class)
public class SpeechServiceTest {

    private final Context context = TestEnv.context();
    private SpeechServiceStub service;
    private String param;

    @Before
    public void startService() throws Exception {
        service = SpeechServiceStub.start();
        param = "url=" + service.url() + ",appid=app1,svc=iat,aue=raw";
    }

    @After
    public void tearDown() {
        // Only the recognition tests create a recognizer and engine, so either may be null here.
        if (SpeechRecognizer.getRecognizer() != null) {
            SpeechRecognizer.getRecognizer().destroy();
        }
        if (SpeechUtility.getUtility() != null) {
            SpeechUtility.getUtility().destroy();
        }
        // The service is closed only after the SDK objects using it are destroyed.
        service.close();
    }

    /** 100 ms of a square wave at -20 dB, 16 kHz 16-bit */
    private static byte[] chunk() {
        byte[] pcm = new byte[3200];
        for (int i = 0; i < pcm.length; i += 2) {
            // Each sample is ±3277, about a tenth of full scale 32767, hence -20 dB; the sign
            // flips every 20 samples, and the bytes are stored low then high. 1600 samples at 16
            // kHz make 100 ms.
            int s = (i / 2) % 40 < 20 ? 3277 : -3277;
            pcm[i] = (byte) s;
            pcm[i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }

    private SpeechRecognizer startRecognizer(Events events) {
        // The engine is started before the recognizer, and audio_source -2 lets the test feed
        // audio through writeAudio.
        SpeechUtility.createUtility(context, "appid=app1");
        SpeechRecognizer recognizer = SpeechRecognizer.createRecognizer(context, null);
        recognizer.setParameter("audio_source", "-2");
        recognizer.setParameter("param", param);
        assertEquals(0, recognizer.startListening(events));
        return recognizer;
    }

    @Test
    public void recognitionThroughTheService() throws Exception {
        Events events = new Events();
        SpeechRecognizer recognizer = startRecognizer(events);
        for (int i = 0; i < 10; i++) {
            // Ten 100 ms chunks give the 1000 ms reported in the final result.
            assertEquals(0, recognizer.writeAudio(chunk(), 0, 3200));
        }
        recognizer.stopListening();
        TestEnv.await(() -> events.last != null);
        assertEquals("1000 ms, -20 dB", new JSONObject(events.last).getString("result"));
        assertNull(events.error);
    }

    @Test
    public void anErrorFromTheServiceReachesOnError() throws Exception {
        Events events = new Events();
        SpeechRecognizer recognizer = startRecognizer(events);
        recognizer.writeAudio(chunk(), 0, 3200);
        // One chunk brings a partial result, which shows the session is live on the service before
        // it is dropped.
        TestEnv.await(() -> !events.partial.isEmpty());
        assertEquals("100 ms, -20 dB", new JSONObject(events.partial.get(0)).getString("result"));
        // the service no longer knows the session
        service.dropSessions();
        recognizer.writeAudio(chunk(), 0, 3200);
        TestEnv.await(() -> events.error != null);
        // The write after dropSessions reaches onError with the service's ERR_HANDLE code.
        assertEquals(SpeechServiceStub.ERR_HANDLE, events.error.getErrorCode());
    }

    private SpeechError synthesize(String text, Synthesis synthesis) throws Exception {
        // MscSynthesizer runs on this HandlerThread, which is quit once onCompleted has given its
        // error.
        HandlerThread thread = new HandlerThread("tts");
        thread.start();
        new MscSynthesizer(context, new HashMapParam(), thread, param.replace("iat", "tts")).startSyn(text, synthesis);
        SpeechError error = synthesis.completed.get(10, TimeUnit.SECONDS);
        thread.quit();
        return error;
    }

    @Test
    public void synthesisThroughTheService() throws Exception {
        Synthesis synthesis = new Synthesis();
        assertNull(synthesize("hello world", synthesis));
        // The buffers, joined in arrival order, must equal the bytes the service makes for the
        // same text.
        assertArrayEquals(SpeechServiceStub.synthesize("hello world"), synthesis.audio.toByteArray());
    }

    @Test
    public void anErrorFromTheServiceEndsSynthesis() throws Exception {
        Synthesis synthesis = new Synthesis();
        // once audio has come, the service no longer knows the session
        synthesis.onProgress = service::dropSessions;
        assertEquals(SpeechServiceStub.ERR_HANDLE, synthesize("hello world", synthesis).getErrorCode());
        // Synthesis ends in the error, so 100 percent is never reported.
        assertFalse(synthesis.percents.contains(100));
    }

    @Test
    public void nlpThroughTheService() throws Exception {
        CompletableFuture<String> answer = new CompletableFuture<>();
        // The reply echoes the text with its 4 words and 17 characters, and the callback gets the
        // code before the result.
        new NlpHelper().getResult(param.replace("iat", "nlp"), "turn on the light",
                (result, code) -> answer.complete(code + " " + result));
        assertEquals("0 {\"text\":\"turn on the light\",\"words\":4,\"chars\":17}",
                answer.get(10, TimeUnit.SECONDS));

        // no svc: refused before anything is sent
        CompletableFuture<Integer> refused = new CompletableFuture<>();
        new NlpHelper().getResult("url=" + service.url() + ",appid=app1", "hi",
                (result, code) -> refused.complete(code));
        // The refusal also arrives through the callback, with code 10106.
        assertEquals(10106, (int) refused.get(10, TimeUnit.SECONDS));
    }

    /** records what a recognition session reports */
    private static class Events implements RecognizerListener {
        final List<String> partial = new ArrayList<>();
        /**
         * volatile so the await loop on the test thread sees values set by callback threads.
         */
        volatile String last;
        volatile SpeechError error;

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            if (isLast) {
                last = results.getResultString();
            } else {
                partial.add(results.getResultString());
            }
        }

        @Override
        public void onError(SpeechError error) {
            this.error = error;
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onWakeUp(String result, int errorCode) {
        }
    }

    /** records what a synthesis reports */
    private static class Synthesis implements MscSynthesizerListener {
        /**
         * Each buffer from onBufferProgress is appended in order and each percent is recorded.
         */
        final ByteArrayOutputStream audio = new ByteArrayOutputStream();
        final List<Integer> percents = new ArrayList<>();
        final CompletableFuture<SpeechError> completed = new CompletableFuture<>();
        /**
         * Runs after each progress report; it does nothing by default, and
         * anErrorFromTheServiceEndsSynthesis replaces it.
         */
        Runnable onProgress = () -> { };

        @Override
        public void onBufferProgress(ArrayList<byte[]> datas, int percent, int pos1, int pos2,
                String spellInfo, String localPath) {
            datas.forEach(audio::writeBytes);
            percents.add(percent);
            onProgress.run();
        }

        @Override
        public void onCompleted(SpeechError error) {
            // Null means success, as synthesisThroughTheService expects.
            completed.complete(error);
        }

        @Override
        public void onBufferCompleted(String localPath, int status) {
        }

        @Override
        public void onPreError(int error) {
        }
    }
}
