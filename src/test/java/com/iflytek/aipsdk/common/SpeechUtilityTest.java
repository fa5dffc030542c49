/*
 * Checks that createUtility keeps a single engine: a second call returns the same instance even
 * with another appid. destroy clears both getUtility and get_mt_scylla, and only after that does
 * createUtility build a new instance.
 */
package com.iflytek.aipsdk.common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.iflytek.aipsdk.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeechUtilityTest {

    @Test
    public void engineStartsOnceAndStops() {
        SpeechUtility utility = SpeechUtility.createUtility(TestEnv.context(), "appid=test");
        assertNotNull(utility);
        assertNotNull(SpeechUtility.get_mt_scylla());
        assertSame(utility, SpeechUtility.createUtility(TestEnv.context(), "appid=other"));

        assertTrue(utility.destroy());
        assertNull(SpeechUtility.getUtility());
        assertNull(SpeechUtility.get_mt_scylla());
        assertNotSame(utility, SpeechUtility.createUtility(TestEnv.context(), "appid=test"));
        // Destroys the engine made last so none is left for other tests.
        SpeechUtility.getUtility().destroy();
    }
}
