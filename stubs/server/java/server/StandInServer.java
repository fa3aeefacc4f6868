/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server on the JDK's
 * com.sun.net.httpserver that listens on 127.0.0.1 and answers the paths that the app calls,
 * whatever host the app's URL names (the app's server.url setting sends every request here).
 * Its state is held in memory (State), seeded from the data files beside it, and every reply is
 * computed from that state and the request. Usage: StandInServer [port] (0 or none: a free port).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

    /** One endpoint: computes the reply's data (or a whole Reply) from the request. */
    public interface Api {
        Object handle(Req req) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    public final State state;
    private final Map<String, Api> routes = new HashMap<>();

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        state = new State("http://127.0.0.1:" + http.getAddress().getPort());
        UserApi.register(routes, state);
        HomeApi.register(routes, state);
        http.createContext("/", this::serve);
        // One request at a time, so the state in memory needs no locks.
        http.setExecutor(Executors.newSingleThreadExecutor());
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    public String origin() {
        return state.origin;
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            if (path.startsWith("qr-")) {
                path = path.substring(3);
            }
            byte[] file = state.file(path);
            if (file != null) {
                send(ex, 200, contentType(path), file);
                return;
            }
            Req req = new Req(ex, path, state);
            Api api = routes.get(path.replaceFirst("/+$", ""));
            Object out;
            if (api == null) {
                out = Reply.fail("404", "没有这个接口: " + path);
            } else {
                try {
                    out = api.handle(req);
                } catch (Reply.Fail fail) {
                    out = Reply.fail(fail.code, fail.getMessage());
                }
            }
            Reply reply = out instanceof Reply ? (Reply) out : Reply.ok(out);
            for (Map.Entry<String, String> c : reply.cookies.entrySet()) {
                ex.getResponseHeaders().add("Set-Cookie", c.getKey() + "=" + c.getValue() + "; Path=/");
            }
            String text = reply.raw != null ? reply.raw : GSON.toJson(reply.json);
            send(ex, 200, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject err = Reply.fail("500", "服务器错误").json;
            send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(err).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg")) return "image/jpeg";
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (path.endsWith(".mp4")) return "video/mp4";
        if (path.endsWith(".html")) return "text/html;charset=UTF-8";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StandInServer server = start(port);
        System.out.println("stand-in server on " + server.origin());
    }
}
