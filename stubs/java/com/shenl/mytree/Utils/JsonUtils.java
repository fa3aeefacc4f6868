// Stand-in for the sign-in library's JsonUtils (com.shenl.mytree): reads one top-level field of a
// JSON object as text.
package com.shenl.mytree.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Returns the value of the top-level key as text (objects and arrays as JSON text), or ""
     * when the key is missing or the text is not a JSON object.
     */
    public static String getFieldValue(String json, String key) {
        try {
            return new JSONObject(json).optString(key, "");
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }
}
