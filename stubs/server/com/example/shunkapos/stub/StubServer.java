// Stand-in for the maker's server, which can't be had here: a small working replacement on the JDK's
// com.sun.net.httpserver, listening on this machine only, with an in-memory store loaded from seed.json.
package com.example.shunkapos.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {

    /** One handler per path: the form params in, the JSON answer out. */
    public interface Handler {
        JsonElement handle(Map<String, String> params);
    }

    /** Each area registers its paths. */
    public interface Paths {
        void register(StubServer server);
    }

    /** Thrown by a handler to answer with an HTTP error status and its message as plain text (the app's onFailure). */
    public static class HttpError extends RuntimeException {
        final int status;

        public HttpError(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        store = Store.load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        for (Paths paths : new Paths[]{new HomePaths(), new KdbPaths(), new TeamPaths(), new PayPaths(), new CommPaths(), new ChannelPaths(), new WxPaths(), new LdPaths(), new RecordPaths()}) {
            paths.register(this);
        }
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body = read(ex.getRequestBody());
        int status = 200;
        byte[] answer;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("files/")) {
            if ("PUT".equals(ex.getRequestMethod()) || "POST".equals(ex.getRequestMethod())) {
                files.put(path, body);
                answer = url().concat(path).getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            } else if (files.containsKey(path)) {
                answer = files.get(path);
                type = "application/octet-stream";
            } else {
                status = 404;
                answer = new byte[0];
            }
        } else {
            Handler handler = handlers.get(path);
            if (handler == null) {
                status = 404;
                answer = ("no path " + path).getBytes(StandardCharsets.UTF_8);
            } else {
                Map<String, String> params = form(new String(body, StandardCharsets.UTF_8));
                params.putAll(form(ex.getRequestURI().getRawQuery()));
                String text;
                try {
                    synchronized (store) {
                        text = handler.handle(params).toString();
                    }
                } catch (HttpError e) {
                    status = e.status;
                    text = e.getMessage();
                    type = "text/plain; charset=utf-8";
                }
                answer = text.getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
    }

    public byte[] file(String path) {
        return files.get(path);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> form(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                map.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    /** The answer most callers read: code "200", msg, data. */
    public static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "200");
        o.addProperty("msg", "成功");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    /** A refusal: code other than "200" with its msg. */
    public static JsonObject fail(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", 8089);
        StubServer server = start(port);
        System.out.println("stub server at " + server.url());
    }
}
