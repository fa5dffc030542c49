/*
 * Exercises Auth's face, voiceprint and fusion calls after init with a 3000 timeout. Each call
 * returns a session id and later reports a JSON reply through the listener. The listener queues
 * the callback name, result, error code, id and type, and reply takes the next entry and checks
 * it, so calls are made and answered one at a time. Fusion takes two steps: fusionInit yields an
 * rstid, which fusionRecognize takes and echoes back.
 */
package com.iflytek.aipsdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    private final Auth auth = new Auth();
    private final BlockingQueue<String[]> got = new LinkedBlockingQueue<>();
    private final IAuthListener listener = new IAuthListener() {
        public void onFaceResult(String result, int err, long sid, String type) {
            got.add(new String[] { "face", result, err + "", sid + "", type });
        }

        public void onVoiceprintResult(String result, int err, long sid, String type) {
            got.add(new String[] { "voice", result, err + "", sid + "", type });
        }

        public void onFusionResult(String result, int err, long sid, String type) {
            got.add(new String[] { "fusion", result, err + "", sid + "", type });
        }
    };

    @After
    public void tearDown() {
        // Undone after each test so the next Auth starts again from init.
        auth.uninit();
    }

    /** the reply of the call that returned sid, checked to reach callback with code 0 */
    private JSONObject reply(String callback, long sid, String type) throws Exception {
        // Waits at most 5 s for the next callback; null means none came.
        String[] r = got.poll(5, TimeUnit.SECONDS);
        assertNotNull("no callback", r);
        assertEquals(Arrays.asList(callback, "0", sid + "", type), Arrays.asList(r[0], r[2], r[3], r[4]));
        return new JSONObject(r[1]);
    }

    @Test
    public void checksFaceVoiceAndFusion() throws Exception {
        byte[] image = new byte[300];
        Arrays.fill(image, (byte) 128);
        byte[] voice = new byte[3200];
        for (int i = 0; i < voice.length; i += 2) {
            // Bytes i and i+1 form one little-endian sample: 0x0fa0 = 4000 where i % 4 == 0,
            // otherwise 0xf060, which is -4000 read as signed.
            voice[i + 1] = (byte) (i % 4 == 0 ? 0x0f : 0xf0); // samples of +-4000
            voice[i] = (byte) (i % 4 == 0 ? 0xa0 : 0x60);
        }
        assertEquals(0, auth.init("127.0.0.1:8080", "app", 3000));

        JSONObject face = reply("face", auth.faceRecognize("operationType=verify", image, listener), "verify");
        assertEquals("face", face.getString("featureType"));
        assertEquals(50, face.getInt("score"));
        // Enrolment begins with vpInit, whose reply text must be 8 characters long.
        assertEquals(8, reply("voice", auth.vpInit("operationType=enroll", listener), "enroll").getString("text").length());
        assertEquals(50, reply("voice", auth.vpRecognize("operationType=enroll", voice, listener), "enroll").getInt("score"));

        int rstid = reply("fusion", auth.fusionInit("operationType=verify", listener), "verify").getInt("rstid");
        JSONObject fusion = reply("fusion", auth.fusionRecognize("operationType=verify", image, voice, rstid, listener), "verify");
        assertEquals(rstid, fusion.getInt("rstid"));
        assertEquals(50, fusion.getInt("score"));

        // A null image or voice is refused at once with -1, with nothing put in the queue.
        assertEquals(-1, auth.faceRecognize("", null, listener));
        assertEquals(-1, auth.vpRecognize("", null, listener));
        assertEquals(-1, auth.fusionRecognize("", null, voice, rstid, listener));
    }
}
