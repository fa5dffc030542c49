/*
 * Checks FaceHelper detection and tracking on synthetic frames. init returns JSON holding detector
 * and tracker handles, and each call takes a handle, the frame bytes and a format string. Replies
 * are JSON, and boxes reads the faces from them. A bright square is the face to find, and its box
 * must match the square exactly. After uninit the old handle gives rc -1.
 */
package com.iflytek.aipsdk.face;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceHelperTest {

    private static final int W = 160, H = 120;
    private static final String FRAME = "fmt=1,width=" + W + ",height=" + H;

    private final FaceHelper face = new FaceHelper();

    @After
    public void tearDown() {
        face.uninit();
    }

    /** an NV21 frame, dark but for a bright size x size square at x, y */
    private static byte[] frame(int x, int y, int size) {
        // An NV21 frame holds W*H luma bytes and then W*H/2 chroma bytes, 28800 in all at 160x120;
        // only the square's luma is set, row by row from offset row*W + x.
        byte[] data = new byte[W * H * 3 / 2];
        for (int row = y; row < y + size; row++) {
            Arrays.fill(data, row * W + x, row * W + x + size, (byte) 220);
        }
        return data;
    }

    /** the box (left, top, right, bottom) and the track id of each face */
    private static int[][] boxes(String json) throws Exception {
        JSONArray faces = new JSONObject(json).getJSONArray("faces");
        int[][] out = new int[faces.length()][];
        for (int i = 0; i < out.length; i++) {
            JSONArray f = faces.getJSONArray(i);
            // Entries 0 to 3 of each face are its box and entry 6 is its track id; the other
            // entries are not checked.
            out[i] = new int[] { f.getInt(0), f.getInt(1), f.getInt(2), f.getInt(3), f.getInt(6) };
        }
        return out;
    }

    @Test
    public void detectsAndTracksBrightSquare() throws Exception {
        JSONObject init = new JSONObject(face.init("detect_face_size=32"));
        long detector = init.getJSONArray("detectHandles").getLong(0);
        long tracker = init.getJSONArray("trackHandles").getLong(0);

        // A 64-pixel square at 40, 30 gives the box 40, 30, 104, 94, where right = x + 64 and
        // bottom = y + 64; detection reports id 0.
        assertArrayEquals(new int[][] { { 40, 30, 104, 94, 0 } }, boxes(face.detect(detector, frame(40, 30, 64), FRAME)));
        // a square smaller than detect_face_size is no face
        assertEquals("{\"rc\":0}", face.detect(detector, frame(40, 30, 16), FRAME));
        assertArrayEquals(new int[][] { { 40, 30, 104, 94, 1 } }, boxes(face.track(tracker, frame(40, 30, 64), FRAME)));
        // the tracked face keeps its id as it moves
        assertArrayEquals(new int[][] { { 50, 34, 114, 98, 1 } }, boxes(face.track(tracker, frame(50, 34, 64), FRAME)));

        // The picked rectangle lies inside the tracked face, and selectTrack overwrites it in
        // place with that face's box.
        int[] picked = { 60, 40, 80, 60 };
        assertEquals("{\"rc\":0}", face.selectTrack(tracker, frame(50, 34, 64), FRAME, picked));
        assertArrayEquals(new int[] { 50, 34, 114, 98 }, picked);
        // updateTrack takes a 49-int face record with the box first and the track id at index 6;
        // it moves the box in place to the new square at 56, 20 and keeps id 7.
        int[] moving = Arrays.copyOf(new int[] { 50, 34, 114, 98, 0, 0, 7 }, 49);
        assertEquals("{\"rc\":0}", face.updateTrack(tracker, frame(56, 20, 64), FRAME, moving));
        assertArrayEquals(new int[] { 56, 20, 120, 84 }, Arrays.copyOf(moving, 4));
        assertEquals(7, moving[6]);

        assertEquals(0, face.uninit());
        assertEquals("{\"rc\":-1}", face.detect(detector, frame(40, 30, 64), FRAME));
    }
}
