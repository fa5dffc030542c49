/*
 * Drives each SDK feature once from a single JUnit method and prints a labelled line per job. The
 * jobs are engine setup, recognition both locally and through the service started at the top,
 * synthesis, NLP, translation, OCR, face detection and a session. Listener callbacks push their
 * answers into a shared blocking queue. answer() polls that queue while idling the main looper, so
 * callbacks posted to the main thread are delivered. Recognition is fed generated PCM, OCR a
 * generated PGM file and face detection a generated NV21 frame.
 */
package com.iflytek.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;

import com.iflytek.aipsdk.asr.RecognizerListener;
import com.iflytek.aipsdk.asr.RecognizerResult;
import com.iflytek.aipsdk.asr.SpeechRecognizer;
import com.iflytek.aipsdk.common.SpeechUtility;
import com.iflytek.aipsdk.face.FaceHelper;
import com.iflytek.aipsdk.nlp.NlpHelper;
import com.iflytek.aipsdk.ocr.OcrHelper;
import com.iflytek.aipsdk.param.HashMapParam;
import com.iflytek.aipsdk.session.SessionHelper;
import com.iflytek.aipsdk.translate.Translate;
import com.iflytek.aipsdk.tts.MscSynthesizer;
import com.iflytek.aipsdk.tts.MscSynthesizerListener;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.stubs.SpeechServiceStub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's start, as an app uses it: one call per job, each result printed. It runs under
 * Robolectric (the Android host here) with the native stand-ins of stubs/native and the HTTPS
 * service stand-in of stubs/java; it is not a test and asserts nothing. Run: mvn -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechSdkExample {

    /**
     * Robolectric's application object serves as the Context for every job.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each job takes one entry; an answer left over from one job would be returned to the next.
     */
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();

    @Test
    public void run() throws Exception {
        // a device has an ANDROID_ID; Robolectric's host has none
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "00a1b2c3d4e5f607");
        // try-with-resources closes the service even when a job throws.
        try (SpeechServiceStub service = SpeechServiceStub.start()) {
            print("engine start", SpeechUtility.createUtility(context, "appid=example") != null ? "ok" : "failed");
            print("recognition", recognize("appid=example,svc=iat,aue=raw"));
            // The same recognition, with a url= entry naming the service started above.
            print("recognition (https)", recognize("url=" + service.url() + ",appid=example,svc=iat,aue=raw"));
            print("synthesis", synthesize("Hello from the speech SDK"));

            // The lambda queues "code result"; answer() then waits for it.
            new NlpHelper().getResult("appid=example,svc=nlp", "turn on the light", (result, code) -> answers.add(code + " " + result));
            print("nlp", answer());
            new Translate().translate("from=en,to=xx", "good morning world", (result, code) -> answers.add(code + " " + result));
            print("translation", answer());
            print("ocr", ocr());
            print("face detection", detectFace());
            print("session", new SessionHelper().initSession("appid=example", ""));

            // The recognizer and the utility are destroyed before the service is closed.
            SpeechRecognizer.getRecognizer().destroy();
            SpeechUtility.getUtility().destroy();
        }
    }

    private static void print(String job, String result) {
        // %-22s left-aligns the label in a 22-character column, so "nlp" is followed by 19 spaces.
        System.out.println(String.format("%-22s %s", job, result));
    }

    /** the next answer from a listener, running the main looper meanwhile */
    private String answer() throws InterruptedException {
        // Up to 1000 polls of 10 ms each, about ten seconds plus idling time, before it gives up
        // with "no answer".
        for (int i = 0; i < 1000; i++) {
            String answer = answers.poll(10, TimeUnit.MILLISECONDS);
            if (null != answer) {
                return answer;
            }
            // Robolectric runs queued main-looper tasks only when told to, so without idle() a
            // callback posted there would never arrive.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return "no answer";
    }

    /** half a second of a 400 Hz tone, written in five chunks */
    private String recognize(String param) throws InterruptedException {
        SpeechRecognizer recognizer = SpeechRecognizer.createRecognizer(context, null);
        recognizer.setParameter("audio_source", "-2");
        recognizer.setParameter("param", param);
        recognizer.startListening(new RecognizerListener() {
            @Override public void onVolumeChanged(int volume, byte[] data) { }
            @Override public void onBeginOfSpeech() { }
            @Override public void onEndOfSpeech() { }
            // Only the final result is queued, so each session yields one answer; an error is
            // queued instead through onError.
            @Override public void onResult(RecognizerResult result, boolean isLast) {
                if (isLast) {
                    answers.add(result.getResultString());
                }
            }
            @Override public void onError(SpeechError error) { answers.add("error " + error.getErrorCode()); }
            @Override public void onEvent(int eventType, int arg1, int arg2, Bundle obj) { }
            @Override public void onWakeUp(String result, int errorCode) { }
        });
        // 3200 bytes are 1600 16-bit samples, 100 ms at 16 kHz; five chunks make 500 ms.
        byte[] chunk = new byte[3200];
        for (int i = 0; i < chunk.length / 2; i++) {
            // 400 Hz at 16000 Hz is 40 samples per cycle, so each chunk holds exactly 40 cycles
            // and repeated chunks join without a jump; the amplitude is 8000.
            int sample = (int) (8000 * Math.sin(2 * Math.PI * 400 * i / 16000.0));
            // Little-endian, low byte first: a sample of -8000 is stored as 0xC0 then 0xE0.
            chunk[2 * i] = (byte) sample;
            chunk[2 * i + 1] = (byte) (sample >> 8);
        }
        for (int i = 0; i < 5; i++) {
            recognizer.writeAudio(chunk, 0, chunk.length);
        }
        // Called after the last chunk; answer() then waits for the final result or an error.
        recognizer.stopListening();
        return answer();
    }

    private String synthesize(String text) throws InterruptedException {
        HandlerThread thread = new HandlerThread("tts");
        thread.start();
        // A one-element array lets the anonymous listener add to a count, since it can capture
        // only effectively final locals.
        int[] bytes = new int[1];
        new MscSynthesizer(context, new HashMapParam(), thread, "svc=tts,vid=a").startSyn(text, new MscSynthesizerListener() {
            @Override
            public void onBufferProgress(ArrayList<byte[]> datas, int percent, int pos1, int pos2, String spellInfo, String localPath) {
                for (byte[] data : datas) {
                    bytes[0] += data.length;
                }
            }
            @Override public void onCompleted(SpeechError error) { answers.add(null == error ? "ok" : "error " + error.getErrorCode()); }
            @Override public void onBufferCompleted(String localPath, int status) { }
            @Override public void onPreError(int error) { }
        });
        String done = answer();
        // The thread is quit only after the completion answer arrives or the wait gives up.
        thread.quit();
        return done + ", " + bytes[0] + " bytes of 16-bit PCM";
    }

    /** a small grey-scale image (PGM) whose comment line is its text */
    private String ocr() throws Exception {
        File image = new File(context.getCacheDir(), "receipt.pgm");
        byte[] pixels = new byte[16];
        Arrays.fill(pixels, (byte) 200);
        // Files.write truncates the file to this header: P5 grey map, a comment line, 4 by 4
        // pixels, maximum 255; the 16 pixels of value 200 are appended next.
        Files.write(image.toPath(), "P5\n# RECEIPT TOTAL 42\n4 4\n255\n".getBytes(StandardCharsets.US_ASCII));
        Files.write(image.toPath(), pixels, StandardOpenOption.APPEND);
        OcrHelper ocr = new OcrHelper();
        // The init answer is awaited and discarded, so it is not read as the OCR result.
        ocr.init("127.0.0.1", 3000, code -> answers.add("init " + code));
        answer();
        ocr.inputImage("", image.getPath(), (text, code) -> answers.add(code + " " + text));
        return answer();
    }

    /** a 160x120 NV21 frame with a bright 48-pixel square at (50, 40) */
    private String detectFace() throws Exception {
        // NV21 is a w*h luma plane followed by w*h/2 interleaved chroma bytes: 160*120*3/2 = 28800
        // bytes, all zero.
        byte[] frame = new byte[160 * 120 * 3 / 2];
        for (int row = 40; row < 88; row++) {
            // Rows 40..87 and columns 50..97 of the luma plane get 220; row 40 fills offsets
            // 6450..6497.
            Arrays.fill(frame, row * 160 + 50, row * 160 + 98, (byte) 220);
        }
        FaceHelper face = new FaceHelper();
        // The first detector handle is parsed from the detectHandles array of init's JSON reply.
        long detector = new JSONObject(face.init("detect_face_size=32")).getJSONArray("detectHandles").getLong(0);
        String faces = face.detect(detector, frame, "fmt=1,width=160,height=120");
        face.uninit();
        return faces;
    }
}
