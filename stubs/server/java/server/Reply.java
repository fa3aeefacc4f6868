/* Part of the stand-in server (see StandInServer): the {"code","msg","data"} envelope. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Reply {

    /** Thrown by an endpoint to answer with an error code and a message the app toasts. */
    public static class Fail extends RuntimeException {
        public final String code;

        public Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public final JsonObject json = new JsonObject();
    final Map<String, String> cookies = new LinkedHashMap<>();
    String raw;

    public static Reply ok(Object data) {
        Reply r = new Reply();
        r.json.addProperty("code", "0");
        r.json.addProperty("msg", "成功");
        if (data != null) {
            r.json.add("data", StandInServer.GSON.toJsonTree(data));
        }
        return r;
    }

    public static Reply fail(String code, String msg) {
        Reply r = new Reply();
        r.json.addProperty("code", code);
        r.json.addProperty("msg", msg);
        return r;
    }

    /** A body that is not the envelope (third-party APIs answer in their own shapes). */
    public static Reply raw(Object body) {
        Reply r = new Reply();
        r.raw = body instanceof String ? (String) body : StandInServer.GSON.toJson(body);
        return r;
    }

    /** Another top-level key beside code, msg and data. */
    public Reply put(String key, Object value) {
        if (value != null) {
            json.add(key, value instanceof JsonElement ? (JsonElement) value : StandInServer.GSON.toJsonTree(value));
        }
        return this;
    }

    public Reply msg(String msg) {
        json.addProperty("msg", msg);
        return this;
    }

    public Reply code(String code) {
        json.addProperty("code", code);
        return this;
    }

    public Reply cookie(String name, String value) {
        cookies.put(name, value);
        return this;
    }
}
