// Stand-in for the maker's helper library (com.shenl.utils): JSON reading on Gson.
package com.shenl.utils.MyUtils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class JsonUtil {

    private static final Gson GSON = new Gson();

    /**
     * A field of a JSON object as text: strings and numbers as they are, objects and arrays as
     * JSON text, JSON null as "null". "" when the text is no JSON object or lacks the field.
     */
    public static String getFieldValue(String json, String key) {
        try {
            JsonElement root = JsonParser.parseString(json);
            if (root.isJsonObject()) {
                JsonElement field = root.getAsJsonObject().get(key);
                if (field != null) {
                    return field.isJsonPrimitive() ? field.getAsString() : field.toString();
                }
            }
        } catch (RuntimeException e) {
            Log.w("JsonUtil", "not a JSON object: " + json);
        }
        return "";
    }

    /** type is a list type, e.g. new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType(); null for empty text. */
    @SuppressWarnings("rawtypes")
    public static List parseJsonToList(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T parseJsonToBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static HashMap<String, Object> parseJsonToMap(String json) {
        return GSON.fromJson(json, new TypeToken<HashMap<String, Object>>() {
        }.getType());
    }
}
