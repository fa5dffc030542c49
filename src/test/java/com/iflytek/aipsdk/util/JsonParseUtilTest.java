/*
 * Tests the path lookups of JsonParseUtil. getDom follows slash-separated keys and [n] array
 * indexes, and getDoms applies one path to each element of a JSON array.
 */
package com.iflytek.aipsdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParseUtilTest {

    private static final String MENU =
            "{\"menu\":{\"popup\":{\"menuitem\":[{\"value\":\"New\"},{\"value\":\"Open\"}]}}}";

    @Test
    public void getDomWalksObjectsAndArrayIndexes() throws Exception {
        assertEquals("Open", JsonParseUtil.getDom(MENU, "menu/popup/menuitem[1]/value"));
        // A missing object key gives null, whereas an index past the end of an array throws
        // JSONException, as the next test shows.
        assertNull(JsonParseUtil.getDom(MENU, "menu/none/value"));
    }

    @Test(expected = JSONException.class)
    public void getDomThrowsForAMissingArrayElement() throws Exception {
        JsonParseUtil.getDom(MENU, "menu/popup/menuitem[2]/value");
    }

    @Test
    public void getDomsReadsThePathInEachElement() throws Exception {
        String list = "[{\"result\":{\"text\":\"a\"}},{\"other\":1},{\"result\":{\"text\":\"c\"}}]";
        // The element without result contributes null, so the list keeps one entry per array
        // element.
        assertEquals(Arrays.asList("a", null, "c"), JsonParseUtil.getDoms(list, "result/text"));
    }
}
