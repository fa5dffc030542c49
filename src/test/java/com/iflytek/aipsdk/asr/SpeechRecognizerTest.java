/*
 * Drives SpeechRecognizer end to end: each test starts the engine through SpeechUtility, makes a
 * recognizer at a 16 kHz sample rate, feeds it audio through writeAudio or a ShadowAudioRecord
 * source, and checks what the shared listener collected. Callbacks may come from SDK threads, so
 * the listener fills thread-safe collections. lastText waits on them with TestEnv.await, which
 * also idles the main looper so callbacks posted there can run. squareWave builds the audio, and
 * its level is its amplitude, so each result text can be predicted from the chunks given.
 */
package com.iflytek.aipsdk.asr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.aipsdk.TestEnv;
import com.iflytek.aipsdk.common.SpeechUtility;
import com.iflytek.aipsdk.record.AudioRecordManager;
import com.iflytek.aipsdk.util.SpeechError;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class SpeechRecognizerTest {

    private final Context context = TestEnv.context();
    private final List<String> lastResults = new CopyOnWriteArrayList<>();
    private final List<Integer> errors = new CopyOnWriteArrayList<>();
    private final AtomicInteger volumes = new AtomicInteger();
    private final List<String> wakeUps = new CopyOnWriteArrayList<>();
    private SpeechRecognizer recognizer;

    /**
     * Only final results are kept, so one session should add exactly one entry, which lastText
     * checks.
     */
    private final RecognizerListener listener = new RecognizerListener() {
        @Override public void onVolumeChanged(int volume, byte[] data) { volumes.incrementAndGet(); }
        @Override public void onBeginOfSpeech() { }
        @Override public void onEndOfSpeech() { }
        @Override public void onResult(RecognizerResult results, boolean isLast) {
            if (isLast) {
                lastResults.add(results.getResultString());
            }
        }
        @Override public void onError(SpeechError error) { errors.add(error.getErrorCode()); }
        @Override public void onEvent(int eventType, int arg1, int arg2, Bundle obj) { }
        @Override public void onWakeUp(String result, int errorCode) { wakeUps.add(result + ":" + errorCode); }
    };

    /** 16-bit PCM, samples alternating +amplitude and -amplitude: its level is the amplitude */
    static byte[] squareWave(byte[] out, int offset, int size, int amplitude) {
        // The wrap limits writes to out[offset, offset + size), and each sample is stored low byte
        // first; for size 3200 the loop writes 1600 samples, which is 100 ms at 16 kHz.
        ByteBuffer buffer = ByteBuffer.wrap(out, offset, size).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < size / 2; i++) {
            buffer.putShort((short) (i % 2 == 0 ? amplitude : -amplitude));
        }
        return out;
    }

    /**
     * Waits for a final result, requires exactly one, and returns the "result" field of its JSON
     * string.
     */
    private String lastText() throws Exception {
        TestEnv.await(() -> !lastResults.isEmpty());
        assertEquals(1, lastResults.size());
        return new JSONObject(lastResults.get(0)).getString("result");
    }

    @Before
    public void setUp() {
        // The engine is started before the recognizer; listeningBeforeTheEngineStartsFails shows
        // that listening without it ends in error 10111.
        SpeechUtility.createUtility(context, "appid=test");
        recognizer = SpeechRecognizer.createRecognizer(context, null);
        recognizer.setParameter("param", "sample_rate=16000");
    }

    @After
    public void tearDown() {
        recognizer.destroy();
        // A test may already have destroyed the engine, so getUtility can be null here.
        if (SpeechUtility.getUtility() != null) {
            SpeechUtility.getUtility().destroy();
        }
        // Removes the microphone source so it does not carry into the next test.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void writtenAudioIsRecognizedAndWritesNeedASession() throws Exception {
        byte[] chunk = squareWave(new byte[3200], 0, 3200, 1000);
        // No session has started yet, and writeAudio returns 21004 instead of taking the audio.
        assertEquals(21004, recognizer.writeAudio(chunk, 0, chunk.length));

        // With audio_source -2 the session gets its audio from writeAudio; the microphone test
        // leaves it unset.
        recognizer.setParameter("audio_source", "-2");
        recognizer.startListening(listener);
        for (int i = 0; i < 3; i++) {
            assertEquals(0, recognizer.writeAudio(chunk, 0, chunk.length));
        }
        recognizer.stopListening();

        // Three 3200-byte chunks are 4800 samples, 300 ms at 16 kHz, all at amplitude 1000; each
        // chunk also brought one volume callback.
        assertEquals("300 ms of audio, level 1000", lastText());
        assertEquals(3, volumes.get());
        // Once stopListening has ended the session, writes are refused again with 21004.
        assertEquals(21004, recognizer.writeAudio(chunk, 0, chunk.length));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void microphoneAudioIsRecognized() throws Exception {
        // Each read sleeps size / 32 ms, so a 3200-byte read takes 100 ms, as it would from a 16
        // kHz 16-bit microphone.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // a microphone gives its audio in real time: 32 bytes a ms
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                squareWave(data, offset, size, 2000);
                return size;
            }
        });
        // the SDK refuses a new AudioRecord within 1 s of the last one
        TestEnv.await(() -> System.currentTimeMillis() - AudioRecordManager.getInstance().getNewTime() >= 1000);

        recognizer.startListening(listener);
        // Two volume callbacks show that microphone audio reached the recognizer before it is
        // stopped.
        TestEnv.await(() -> volumes.get() >= 2);
        recognizer.stopListening();

        String text = lastText();
        // The length depends on timing, so the check only requires a positive millisecond count
        // and the source's level of 2000.
        assertTrue(text, text.matches("[1-9][0-9]* ms of audio, level 2000"));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void listeningBeforeTheEngineStartsFails() throws Exception {
        // The engine is destroyed before startListening, so the session fails later: 10111 arrives
        // through onError and no result follows.
        SpeechUtility.getUtility().destroy();
        recognizer.setParameter("audio_source", "-2");
        recognizer.startListening(listener);
        TestEnv.await(() -> !errors.isEmpty());
        assertEquals(10111, (int) errors.get(0));
        assertTrue(lastResults.isEmpty());
    }

    @Test
    public void wakeUpComesBeforeRecognition() throws Exception {
        // Builds files named mlp, filler and keyword in a temporary directory, with "hello sdk" in
        // the keyword file, and appends each path to the param as name_resource=path.
        File dir = Files.createTempDirectory("ivw").toFile();
        StringBuilder res = new StringBuilder("ivw_type=11,res=1");
        for (String name : new String[] {"mlp", "filler", "keyword"}) {
            File file = new File(dir, name);
            Files.write(file.toPath(), ("keyword".equals(name) ? "hello sdk\n" : name).getBytes());
            res.append(',').append(name).append("_resource=").append(file.getPath());
        }
        byte[] quiet = squareWave(new byte[3200], 0, 3200, 1000);
        byte[] loud = squareWave(new byte[3200], 0, 3200, 8000);
        recognizer.setParameter("audio_source", "-2");
        recognizer.setParameter("param", res.toString());
        recognizer.startListening(listener);
        // Of quiet, loud, quiet and quiet, the loud chunk at amplitude 8000 raises the wake-up;
        // the two quiet chunks after it make 6400 bytes, 200 ms at level 1000.
        for (byte[] chunk : new byte[][] {quiet, loud, quiet, quiet}) {
            recognizer.writeAudio(chunk, 0, chunk.length);
        }
        recognizer.stopListening();

        // only the audio after the wake-up is recognized
        assertEquals("200 ms of audio, level 1000", lastText());
        // onWakeUp reports the keyword text with code 0, exactly once.
        assertEquals(Arrays.asList("hello sdk:0"), wakeUps);

        wakeUps.clear();
        // Every resource path now points into a directory named missing that does not exist. The
        // check follows cancel with no wait, so the test requires the "Waking resource is empty"
        // report, code -2, to have arrived by then.
        recognizer.setParameter("param", res.toString().replace(dir.getPath(), dir.getPath() + "/missing"));
        recognizer.startListening(listener);
        recognizer.cancel();
        assertEquals(Arrays.asList("Waking resource is empty:-2"), wakeUps);
    }
}
