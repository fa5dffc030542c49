/*
 * Feeds a PCM file through FilePcmRecorder and checks that the listener gets every byte in order
 * and then a release. It also checks that a missing file reports error 20006 without a release.
 * The listener appends buffers into one stream, which the test thread reads.
 */
package com.iflytek.aipsdk.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.iflytek.aipsdk.TestEnv;
import com.iflytek.aipsdk.util.SpeechError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilePcmRecorderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ByteArrayOutputStream replayed = new ByteArrayOutputStream();
    private final AtomicBoolean released = new AtomicBoolean();
    private final List<Integer> errors = new CopyOnWriteArrayList<>();

    private final PcmRecorder.PcmRecordListener listener = new PcmRecorder.PcmRecordListener() {
        @Override public void onRecordStarted(boolean isStart) { }
        // Synchronized on the listener, so the test can read the stream under the same lock while
        // the recorder thread may still be writing.
        @Override public synchronized void onRecordBuffer(byte[] buffer, int offset, int size) {
            replayed.write(buffer, offset, size);
        }
        @Override public void onRecordReleased() { released.set(true); }
        @Override public void onError(SpeechError error) { errors.add(error.getErrorCode()); }
    };

    @Test
    public void fileIsReplayedWholeAndAMissingFileFails() throws Exception {
        byte[] pcm = new byte[3000];   // two 1280-byte buffers and a short one
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (byte) i;
        }
        File file = folder.newFile("in.pcm");
        Files.write(file.toPath(), pcm);

        new FilePcmRecorder(16000, 16, -1, file.getPath()).startRecording(listener);
        // Waits for onRecordReleased, which the first run is expected to send only after its last
        // buffer.
        TestEnv.await(released::get);
        synchronized (listener) {
            assertArrayEquals(pcm, replayed.toByteArray());
        }

        // released is reset so that the final assertion reflects only the missing-file run.
        released.set(false);
        new FilePcmRecorder(16000, 16, -1, new File(folder.getRoot(), "none.pcm").getPath()).startRecording(listener);
        TestEnv.await(() -> !errors.isEmpty());
        assertEquals(20006, (int) errors.get(0));
        // A file that cannot be opened ends with onError and does not reach the release callback.
        assertFalse(released.get());
    }
}
