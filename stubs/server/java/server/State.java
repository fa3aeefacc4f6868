/*
 * Part of the stand-in server (see StandInServer): the state in memory. Tables are JSON arrays of
 * objects, seeded from the data files beside the server (data/<table>.json, "${base}" in their
 * text standing for this server's origin), and changed by the endpoints. It also keeps the
 * sessions (token -> user), the uploaded files and the placeholder pictures.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class State {

    public final String origin;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(100000);

    State(String origin) {
        this.origin = origin;
    }

    /** The rows of a table, loaded on first use from data/<name>.json (a JSON array). */
    public List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            JsonElement data = load(name);
            if (data != null) {
                for (JsonElement e : data.getAsJsonArray()) {
                    rows.add(e.getAsJsonObject());
                }
            }
            tables.put(name, rows);
        }
        return rows;
    }

    /** A data file that holds one JSON object (settings, page configurations). */
    public JsonObject object(String name) {
        JsonElement data = load(name);
        return data == null ? new JsonObject() : data.getAsJsonObject();
    }

    private JsonElement load(String name) {
        String text = read(name + ".json");
        return text == null ? null : JsonParser.parseString(text.replace("${base}", origin));
    }

    private static String read(String file) {
        byte[] bytes = bytes(file);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    private static byte[] bytes(String file) {
        try (InputStream in = State.class.getResourceAsStream("/server/" + file)) {
            if (in != null) {
                return in.readAllBytes();
            }
            Path path = Paths.get("stubs/server/data", file);
            return Files.exists(path) ? Files.readAllBytes(path) : null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first row whose field equals the value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (row.has(field) && row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The rows whose field equals the value. */
    public List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (row.has(field) && row.get(field).getAsString().equals(value)) {
                out.add(row);
            }
        }
        return out;
    }

    /** A new id, unique in this server's life. */
    public long nextId() {
        return ids.incrementAndGet();
    }

    // ---- sessions ----

    public String login(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    public void logout(String token) {
        sessions.remove(token);
    }

    public JsonObject userByToken(String token) {
        String userId = token == null ? null : sessions.get(token);
        return userId == null ? null : find("users", "userId", userId);
    }

    // ---- files ----

    /** Keeps an uploaded file and gives its URL. */
    public String saveFile(String name, byte[] bytes) {
        String path = "upload/" + nextId() + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path, bytes);
        return origin + "/" + path;
    }

    /**
     * The bytes of a served file: an upload, a placeholder picture (img/NAME.png, one solid
     * colour per name), or a file shipped beside the data (files/NAME; the book store's
     * bookstore/NAME as files/bookstore/NAME); null for other paths.
     */
    public byte[] file(String path) {
        if (files.containsKey(path)) {
            return files.get(path);
        }
        if (path.startsWith("img/")) {
            return png(path.hashCode());
        }
        if (path.startsWith("files/")) {
            return bytes(path);
        }
        if (path.startsWith("bookstore/")) {
            return bytes("files/" + path);
        }
        return null;
    }

    private static byte[] png(int seed) {
        int w = 64;
        int h = 64;
        byte[] rgb = {(byte) (64 + (seed & 0x7f)), (byte) (64 + ((seed >> 8) & 0x7f)), (byte) (64 + ((seed >> 16) & 0x7f))};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb, 0, 3);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }
}
