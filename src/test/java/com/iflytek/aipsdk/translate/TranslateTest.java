/*
 * Translates one phrase through Translate and waits for the asynchronous callback to set the
 * answer. It then checks error code 0 and the dst field of the JSON result.
 */
package com.iflytek.aipsdk.translate;

import static org.junit.Assert.assertEquals;

import com.iflytek.aipsdk.TestEnv;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    @Test
    public void textIsTranslated() throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        new Translate().translate("from=en,to=xx", "good morning world",
                (result, error) -> answer.set(error + " " + result));
        TestEnv.await(() -> answer.get() != null);

        String[] codeAndResult = answer.get().split(" ", 2);
        assertEquals("0", codeAndResult[0]);
        // The expected dst is the source words in reverse order: "good morning world" becomes
        // "world morning good".
        assertEquals("world morning good", new JSONObject(codeAndResult[1]).getString("dst"));
    }
}
