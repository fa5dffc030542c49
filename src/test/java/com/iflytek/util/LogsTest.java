package com.iflytek.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogsTest {

    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Logs keeps its settings in static state, so each test closes the file and sets the size back
     * to 2000000.
     */
    @After
    public void tearDown() {
        Logs.closeFile();
        Logs.setFileSize(2000000);
    }

    /**
     * No assertion follows the second write: the test passes as long as Logs.d returns without
     * throwing.
     */
    @Test
    public void aRotationThatCannotOpenItsFileDoesNotFailTheCaller() throws Exception {
        File dir = tmp.newFolder("logs");
        Logs.setSaveFlag(true, dir.getPath());
        // The limit of 10 is below the size of the first entry, so the next write rotates the
        // file.
        Logs.setFileSize(10);
        Logs.d("t", "first line");
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(new String(Files.readAllBytes(files[0].toPath())).contains("first line"));

        // the log folder can no longer be opened: a file stands in its place
        files[0].delete();
        dir.delete();
        // The folder's path is now held by a plain file, so the next log file cannot be opened.
        assertTrue(dir.createNewFile());
        // past the size limit: the file is rotated, and the new one can't be opened
        Logs.d("t", "second line");
    }
}
