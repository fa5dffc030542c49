package com.iflytek.aipsdk.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OcrHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final OcrHelper ocr = new OcrHelper();
    private final List<String> got = new ArrayList<>();
    private final IOcrResultListener listener = (text, rc) -> got.add(rc + ":" + text);

    /** idles the main looper, where the listeners run, until the n-th callback came */
    private String callback(int n) throws InterruptedException {
        long deadline = System.nanoTime() + 5_000_000_000L;
        while (got.size() < n && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no callback " + n, got.size() >= n);
        return got.get(n - 1);
    }

    @Test
    public void readsTextFromImageFileAndBytes() throws Exception {
        // the stand-in reads the printable runs of the image bytes as its lines
        byte[] image = "\u0089PNG\u0000\u0001TOTAL 42\u0000\u00ffPAID\u0002ab".getBytes(StandardCharsets.ISO_8859_1);
        File file = tmp.newFile("scan.png");
        Files.write(file.toPath(), image);

        ocr.init("127.0.0.1", 3000, code -> got.add("init:" + code));
        assertEquals("init:0", callback(1));
        ocr.inputImage("", file.getPath(), listener);
        assertEquals("0:TOTAL 42\nPAID", callback(2));
        // every pass uninitializes the engine
        ocr.init("127.0.0.1", 3000, code -> got.add("init:" + code));
        assertEquals("init:0", callback(3));
        ocr.inputData("", image, listener);
        assertEquals("0:TOTAL 42\nPAID", callback(4));
    }

    @Test
    public void missingFileAndPassWithoutInitFail() throws InterruptedException {
        ocr.inputImage("", tmp.getRoot() + "/none.png", listener);
        assertEquals("-1:file not found", callback(1));
        ocr.inputData("", new byte[] { 'T', 'E', 'X', 'T' }, listener);
        assertEquals("10111:", callback(2));
    }
}
