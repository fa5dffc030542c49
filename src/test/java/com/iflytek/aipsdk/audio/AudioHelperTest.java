package com.iflytek.aipsdk.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.aipsdk.record.AudioRecordManager;
import com.iflytek.aipsdk.record.PcmRecorder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * AudioHelper fed by the app through startUnSpeex, and fed by the shadowed microphone.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioHelperTest {

    private final AudioHelper audio = new AudioHelper(RuntimeEnvironment.getApplication());
    private final List<String> got = new CopyOnWriteArrayList<>();
    private final List<byte[]> buffers = new ArrayList<>();
    private final AudioListener listener = new AudioListener() {
        public void onRecordBuffer(byte[] data, int status) {
            buffers.add(data);
            got.add("status:" + status);
        }

        public void onError(int errorCode) {
            got.add("error:" + errorCode);
        }
    };

    @After
    public void tearDown() throws InterruptedException {
        audio.stopRecord();
        // a recorder ending late would stop the next test's microphone
        awaitNoRecording();
        ShadowAudioRecord.clearSource();
    }

    /** 16-bit PCM, every sample of the given amplitude, alternating in sign */
    private static byte[] pcm(int samples, int amplitude) {
        // samples * 2 bytes: pcm(1600, a) is 100 ms at 16 kHz.
        ByteBuffer b = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (i % 2 == 0 ? amplitude : -amplitude));
        }
        return b.array();
    }

    /**
     * starts recording from a microphone that gives its audio in real time, 32 bytes a ms at
     * 16 kHz 16-bit, and waits for its first read; the reads are counted
     */
    private AtomicInteger recordFromRealTimeMicrophone() throws InterruptedException {
        AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                reads.incrementAndGet();
                try {
                    // size / 32 ms: a 1280-byte read, 640 samples, takes 40 ms.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    // An interrupted read returns nothing.
                    return 0;
                }
                System.arraycopy(pcm(size / 2, 3000), 0, buf, offset, size);
                return size;
            }
        });
        // A start within 1 s of the last AudioRecord would be refused.
        awaitNewRecorderAllowed();
        // An empty parameter string is accepted.
        assertEquals(0, audio.startRecord("", listener));
        // The first read shows the recorder thread runs.
        awaitReads(reads, 1);
        return reads;
    }

    /** no new AudioRecord within 1 s of the last one */
    private static void awaitNewRecorderAllowed() throws InterruptedException {
        while (System.currentTimeMillis() - AudioRecordManager.getInstance().getNewTime() < 1000) {
            Thread.sleep(50);
        }
    }

    /** waits, 5 s at most, until the microphone has been read count times */
    private static void awaitReads(AtomicInteger reads, int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (reads.get() < count) {
            assertTrue("the microphone is not read", System.currentTimeMillis() < deadline);
            Thread.sleep(5);
        }
    }

    /** waits, 3 s at most, until no recorder thread runs */
    private static void awaitNoRecording() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 3000;
        // Recorder threads are found by type among all live threads.
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof PcmRecorder && t.isAlive())) {
            assertTrue("a recording goes on", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    @Test
    public void processesAudioFromApp() {
        // vad_eos=150: 150 ms of quiet after speech ends it.
        audio.init("vad_eos=150", listener);
        assertEquals(0, audio.startUnSpeex(pcm(1600, 3000)));
        assertEquals(0, audio.startUnSpeex(pcm(1600, 100)));
        assertEquals(0, audio.startUnSpeex(pcm(1600, 100)));
        // loud audio starts speech, 150 ms of quiet after it ends it; quiet samples are silenced
        assertEquals(List.of("status:1", "status:1", "status:2"), got);
        assertArrayEquals(pcm(1600, 3000), buffers.get(0));
        assertArrayEquals(new byte[3200], buffers.get(1));
        // a session that is gone is an error
        audio.stopRecord();
        // After stopRecord, feeding audio returns 10108 and also reports it through onError.
        assertEquals(10108, audio.startUnSpeex(pcm(1600, 3000)));
        assertEquals("error:10108", got.get(3));
    }

    @Test
    public void processesAudioFromMicrophone() throws InterruptedException {
        recordFromRealTimeMicrophone();
        long deadline = System.nanoTime() + 5_000_000_000L;
        // Events arrive only as the paused main looper runs.
        while (got.isEmpty() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("status:1", got.get(0));
        // The first buffer is one read: 640 samples, 40 ms at 16 kHz.
        assertArrayEquals(pcm(640, 3000), buffers.get(0));
        assertEquals(0, audio.stopRecord());
    }

    @Test
    public void theMicrophoneIsReadWithoutPauses() throws InterruptedException {
        AtomicInteger reads = recordFromRealTimeMicrophone();
        int first = reads.get();
        Thread.sleep(1000);
        // 40 ms of audio a read: about 25 reads a second
        int count = reads.get() - first;
        // About 25 reads a second are expected; 18 leaves room for a slow host but fails if the
        // recorder pauses between reads.
        assertTrue("reads in 1 s: " + count, count >= 18);
    }

    @Test
    public void aSecondStartStopsTheFirstRecording() throws InterruptedException {
        recordFromRealTimeMicrophone();
        // The second start comes at least 1 s after the first and replaces it.
        AtomicInteger reads = recordFromRealTimeMicrophone();
        // the new recording goes on
        awaitReads(reads, 5);
        audio.stopRecord();
        awaitNoRecording();
        // Stopping the first recording must not show up as an error.
        assertTrue(got.toString(), got.stream().noneMatch(event -> event.startsWith("error")));
    }
}
