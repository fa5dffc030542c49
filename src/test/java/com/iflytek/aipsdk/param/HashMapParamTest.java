/*
 * Exercises HashMapParam in several ways: parsing comma-separated key=value text, and typed
 * getters with defaults. It also covers how putParam treats empty keys, empty values and
 * replacing, plus JSON and text output with a nested param, and key renaming in the constructor.
 * Each test builds its own instance, so no state is shared between them.
 */
package com.iflytek.aipsdk.param;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HashMapParamTest {

    @Test
    public void parsesPairsAndReadsTypedValues() {
        HashMapParam param = new HashMapParam();
        // Only the first '=' splits a pair, so b keeps "x=y". The pair with an empty key and the
        // one with no '=' are dropped, which leaves a, b, flag, on and n: five entries.
        param.putMultiParam("a=1,b=x=y,=skipped,noequals,flag=0,on=true,n=abc");

        assertEquals("x=y", param.getString("b"));
        assertFalse(param.containsKey("noequals"));
        assertEquals(5, param.size());
        assertEquals(1, param.getInt("a", 7));
        // n holds "abc", which is not a number, so getInt returns the default 7, just as it does
        // for a missing key.
        assertEquals(7, param.getInt("n", 7));
        assertEquals(7, param.getInt("missing", 7));
        assertFalse(param.getBoolean("flag", true));
        assertTrue(param.getBoolean("on", false));
        // "0" reads as false and "true" as true, while for "abc" the test expects the passed
        // default, true.
        assertTrue(param.getBoolean("n", true));
        assertEquals("d", param.getString("missing", "d"));
    }

    @Test
    public void putParamSkipsEmptyValuesAndKeepsWhenNotReplacing() {
        HashMapParam param = new HashMapParam();
        param.putParam("k", "v");
        // An empty value is ignored, and replace=false keeps the existing value, so k stays "v".
        // The empty key on the next line is not stored either.
        param.putParam("k", "");
        param.putParam("k", "other", false);
        param.putParam("", "v");
        assertEquals("v", param.getString("k"));
        assertEquals(1, param.size());
        assertTrue(param.removeParam("k"));
        assertFalse(param.removeParam("k"));
    }

    @Test
    public void writesNestedJsonAndText() throws Exception {
        HashMapParam inner = new HashMapParam();
        inner.putParam("sid", "s1");
        inner.putParam("syncid", 3);
        HashMapParam outer = new HashMapParam();
        outer.putParam("params", inner);
        outer.putParam("id", 1);

        JSONObject json = new JSONObject(outer.toJsonString());
        assertEquals(1, json.getInt("id"));
        assertEquals("s1", json.getJSONObject("params").getString("sid"));
        assertEquals(3, json.getJSONObject("params").getInt("syncid"));
        assertEquals("{}", new HashMapParam().toJsonString());

        HashMapParam copy = new HashMapParam();
        // Round-trips through toString: its text parses back with putMultiParam, and the int 3
        // comes back as the string "3".
        copy.putMultiParam(inner.toString());
        assertEquals("3", copy.getString("syncid"));
        assertEquals("s1", copy.getString("sid"));
    }

    @Test
    public void replaceKeyCopiesValueToEachNewKey() {
        // Each row names an old key followed by its new keys. old's value goes to new1 and new2
        // and old is removed. The row with no new keys removes gone, and the row for an absent key
        // adds nothing.
        HashMapParam param = new HashMapParam("old=v,gone=x", new String[][] {
                {"old", "new1", "new2"}, {"gone"}, {"absent", "never"}});
        assertNull(param.get("old"));
        assertEquals("v", param.getString("new1"));
        assertEquals("v", param.getString("new2"));
        assertFalse(param.containsKey("gone"));
        assertFalse(param.containsKey("never"));
    }
}
