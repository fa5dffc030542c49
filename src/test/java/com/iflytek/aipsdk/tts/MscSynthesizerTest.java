/*
 * Drives MscSynthesizer on its own HandlerThread after SpeechUtility is created, first with empty
 * text and then with a word. The listener collects audio byte counts, progress percents and
 * completion errors. Copy-on-write lists and an atomic counter are used because callbacks may run
 * on a thread other than the test's.
 */
package com.iflytek.aipsdk.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.HandlerThread;

import com.iflytek.aipsdk.TestEnv;
import com.iflytek.aipsdk.common.SpeechUtility;
import com.iflytek.aipsdk.param.HashMapParam;
import com.iflytek.aipsdk.util.SpeechError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MscSynthesizerTest {

    private final HandlerThread thread = new HandlerThread("tts");
    private final AtomicInteger audioBytes = new AtomicInteger();
    private final List<Integer> percents = new CopyOnWriteArrayList<>();
    private final List<SpeechError> completions = new CopyOnWriteArrayList<>();

    private final MscSynthesizerListener listener = new MscSynthesizerListener() {
        @Override
        public void onBufferProgress(ArrayList<byte[]> datas, int percent, int pos1, int pos2,
                String spellInfo, String localPath) {
            datas.forEach(data -> audioBytes.addAndGet(data.length));
            percents.add(percent);
        }
        @Override public void onCompleted(SpeechError error) { completions.add(error); }
        @Override public void onBufferCompleted(String localPath, int status) { }
        @Override public void onPreError(int error) { }
    };

    /**
     * Quits the handler thread and destroys the SpeechUtility singleton, so no state carries into
     * other tests.
     */
    @After
    public void tearDown() {
        thread.quit();
        SpeechUtility.getUtility().destroy();
    }

    @Test
    public void textIsSynthesizedAndEmptyTextRefused() throws Exception {
        SpeechUtility.createUtility(TestEnv.context(), "appid=test");
        thread.start();
        HashMapParam params = new HashMapParam();
        params.putParam("speed", "50");
        MscSynthesizer synthesizer = new MscSynthesizer(TestEnv.context(), params, thread, "svc=tts,vid=a");

        // Empty text is refused at once: the completion with error 20009 is already recorded when
        // startSyn returns, without any wait.
        synthesizer.startSyn("", listener);
        assertEquals(20009, completions.get(0).getErrorCode());

        synthesizer.startSyn("hello", listener);
        TestEnv.await(() -> completions.size() == 2);
        // A null error means success. Some audio bytes must have arrived, and the last progress
        // report must be 100 percent.
        assertNull(completions.get(1));
        assertTrue(audioBytes.get() > 0);
        assertEquals(100, (int) percents.get(percents.size() - 1));
    }
}
