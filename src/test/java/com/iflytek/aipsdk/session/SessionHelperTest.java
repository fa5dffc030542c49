/*
 * Checks that SessionHelper.initSession returns a JSON reply with rc 0 and a csid. A given id is
 * kept, while a null or empty id gets a fresh one each call. It also checks that the business
 * parameters reach the HttpsMtscylla singleton.
 */
package com.iflytek.aipsdk.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.aipsdk.httpsmt.HttpsMtscylla;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionHelperTest {

    /**
     * The singleton outlives the test, so its busid and csid are cleared to keep later tests
     * unaffected.
     */
    @After
    public void tearDown() {
        HttpsMtscylla.getInstance().setBusid("");
        HttpsMtscylla.getInstance().setCsid("");
    }

    @Test
    public void sessionIdIsKeptOrMadeAndHandedToTheHttpsEngine() throws Exception {
        SessionHelper helper = new SessionHelper();
        assertEquals("{\"rc\":0,\"csid\":\"abc\"}", helper.initSession("appid=test", "abc"));

        JSONObject made = new JSONObject(helper.initSession("appid=test", null));
        assertEquals(0, made.getInt("rc"));
        String csid = made.getString("csid");
        assertTrue(csid.length() > 0 && !csid.equals(new JSONObject(helper.initSession("appid=test", "")).getString("csid")));
        assertEquals("appid=test", HttpsMtscylla.getInstance().getBusid());
    }
}
