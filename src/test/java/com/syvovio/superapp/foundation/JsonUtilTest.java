/*
 * Checks how the JsonUtil helpers behave when input is missing or malformed. Missing keys give
 * neutral values, and text that is not the expected JSON gives null or false.
 */
package com.syvovio.superapp.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvovio.base.util.JsonUtil;

import org.json.JSONObject;
import org.junit.Test;

/** The JSON helpers that read what the H5 pages and the cloud send: missing or malformed input. */
public class JsonUtilTest {

    @Test
    public void missingValuesGiveTheNeutralValue() throws Exception {
        JSONObject json = new JSONObject("{\"name\":\"ac\",\"on\":true,\"temp\":26}");

        assertEquals("ac", JsonUtil.getString(json, "name"));
        // A missing string key gives null and a missing int key gives -1.
        assertNull(JsonUtil.getString(json, "sn"));
        assertEquals(26, JsonUtil.getInt(json, "temp"));
        assertEquals(-1, JsonUtil.getInt(json, "mode"));
        assertTrue(JsonUtil.getBoolean(json, "on"));
        // "name" holds a string, so reading it as a boolean gives false.
        assertFalse(JsonUtil.getBoolean(json, "name"));
    }

    @Test
    public void textThatIsNoJsonIsRefused() {
        assertNull(JsonUtil.getJsonObject("not json"));
        assertNull(JsonUtil.getJsonObject(""));
        // Text holding an object is refused when an array is asked for.
        assertNull(JsonUtil.getJsonArray("{\"a\":1}"));
        assertTrue(JsonUtil.ifJson("[1,2]"));
        // An array counts as JSON, but a bare number does not.
        assertFalse(JsonUtil.ifJson("42"));
    }
}
