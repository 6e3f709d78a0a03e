package com.pelmevia.xmpp.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    /**
     * Parses a message body; returns null when it is not a JSON object.
     */
    public static JSONObject loadJSON(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
