/*
 * Runs NlpHelper.getResult once on a short sentence and waits for its asynchronous callback. It
 * then checks the returned code, and checks the text and answer text in the JSON result.
 */
package com.iflytek.aipsdk.nlp;

import static org.junit.Assert.assertEquals;

import com.iflytek.aipsdk.TestEnv;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NlpHelperTest {

    @Test
    public void textIsUnderstoodNatively() throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        new NlpHelper().getResult("svc=nlp,appid=test", "turn on the light",
                (result, code) -> answer.set(code + " " + result));
        TestEnv.await(() -> answer.get() != null);

        // The callback joined the code and the result with a space, so splitting at the first
        // space only leaves any spaces inside the JSON intact.
        String[] codeAndResult = answer.get().split(" ", 2);
        assertEquals("0", codeAndResult[0]);
        JSONObject json = new JSONObject(codeAndResult[1]);
        assertEquals("turn on the light", json.getString("text"));
        // "turn on the light" is 4+1+2+1+3+1+5 = 17 characters and 4 words.
        assertEquals("17 characters, 4 words", json.getJSONObject("answer").getString("text"));
    }
}
