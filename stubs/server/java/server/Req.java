/*
 * Part of the stand-in server (see StandInServer): one request, with the parameters of its query
 * string and its form or multipart body merged, its uploaded files, and the user its token header
 * names.
 */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {

    /** An uploaded file part. */
    public static class Part {
        public final String name;
        public final String fileName;
        public final byte[] bytes;

        Part(String name, String fileName, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    public static final int PAGE_SIZE = 20;

    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final List<Part> files = new ArrayList<>();
    public final String token;
    private final State state;

    Req(HttpExchange ex, String path, State state) throws IOException {
        this.path = path;
        this.state = state;
        String token = ex.getRequestHeaders().getFirst("token");
        this.token = token == null ? "" : token.trim();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            form(latin1(query));
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (body.length > 0) {
            form(body);
        }
    }

    // ---- parameters ----

    public String str(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public boolean has(String name) {
        return !str(name).isEmpty();
    }

    public int num(String name, int def) {
        try {
            return Integer.parseInt(str(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** 1-based page number (0 or none reads as 1). */
    public int pageNo() {
        return Math.max(1, num("pageNo", 1));
    }

    /** The page of 20 that pageNo names; past the end an empty list. */
    public <T> List<T> page(List<T> all) {
        int from = (pageNo() - 1) * PAGE_SIZE;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    // ---- the user ----

    /** The user that the token header names, or null. */
    public JsonObject user() {
        return state.userByToken(token);
    }

    /** The user, or the "not logged in" answer (code 100001). */
    public JsonObject needUser() {
        JsonObject user = user();
        if (user == null) {
            throw new Reply.Fail("100001", "请先登录");
        }
        return user;
    }

    public String userId() {
        JsonObject user = user();
        return user == null ? "" : user.get("userId").getAsString();
    }

    // ---- parsing ----

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The raw request text holds the bytes the app sent (possibly unencoded UTF-8). */
    private static byte[] latin1(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] utf8 = s.getBytes(StandardCharsets.UTF_8);
        boolean allLatin1 = true;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) > 255) allLatin1 = false;
        }
        if (!allLatin1) return utf8;
        for (int i = 0; i < s.length(); i++) out.write(s.charAt(i));
        return out.toByteArray();
    }

    private void form(byte[] body) {
        int start = 0;
        for (int i = 0; i <= body.length; i++) {
            if (i == body.length || body[i] == '&') {
                if (i > start) {
                    int eq = start;
                    while (eq < i && body[eq] != '=') eq++;
                    String name = decode(body, start, eq);
                    String value = eq < i ? decode(body, eq + 1, i) : "";
                    params.put(name, value);
                }
                start = i + 1;
            }
        }
    }

    static String decode(byte[] b, int from, int to) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = from; i < to; i++) {
            int c = b[i] & 0xff;
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < to && hex(b, i + 1) >= 0 && hex(b, i + 2) >= 0) {
                out.write(hex(b, i + 1) * 16 + hex(b, i + 2));
                i += 2;
            } else {
                out.write(c);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte[] b, int i) {
        if (i >= b.length) return -1;
        return Character.digit((char) (b[i] & 0xff), 16);
    }

    private void multipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int headStart = pos + delim.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) break;
            int next = indexOf(body, delim, headEnd);
            if (next < 0) break;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2);
            byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
            String name = head.replaceFirst("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\"")) {
                files.add(new Part(name, head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1"), data));
            } else {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
