/*
 * Stand-in for the SDK's own HTTP server (plain HTTP + JSON on 127.0.0.1, state in memory).
 * Requests are POSTed JSON objects; answers are the SDK's CommonResultBean: {"code":0,"msg":"","body":…},
 * a code other than 0 being an error. The area route classes register their paths here.
 */
package com.sdk.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class SdkServer {

    public static final int DEFAULT_PORT = 18080;

    /** An answer with a code other than 0. */
    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A JSON route: takes the request object and returns the body of a successful answer. */
    public interface Route {
        Object handle(JsonObject request) throws ApiError;
    }

    /** A plain page: takes the query string and returns HTML. */
    public interface Page {
        String render(String query);
    }

    private static SdkServer sRunning;

    public final Gson gson = new Gson();
    private final Map<String, Route> mRoutes = new LinkedHashMap<>();
    private final Map<String, Page> mPages = new LinkedHashMap<>();
    private final int mPort;
    private HttpServer mHttp;

    public SdkServer(int port) {
        mPort = port;
        InitRoutes.register(this);
        AccountRoutes.register(this);
        PayRoutes.register(this);
        ReportRoutes.register(this);
        MiscRoutes.register(this);
    }

    /** Starts the server once per process (port 0: any free port); later calls return the same one. */
    public static synchronized SdkServer ensureStarted(int port) throws IOException {
        if (sRunning == null) {
            SdkServer server = new SdkServer(port);
            server.start();
            sRunning = server;
        }
        return sRunning;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + (mHttp == null ? mPort : mHttp.getAddress().getPort()) + "/";
    }

    public void route(String path, Route route) {
        mRoutes.put("/" + path, route);
    }

    public void page(String path, Page page) {
        mPages.put("/" + path, page);
    }

    public void start() throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", mPort), 0);
        mHttp.createContext("/", this::serve);
        mHttp.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            Page page = mPages.get(path);
            if (page != null) {
                reply(exchange, 200, "text/html; charset=utf-8", page.render(exchange.getRequestURI().getQuery()));
                return;
            }
            Route route = mRoutes.get(path);
            if (route == null) {
                reply(exchange, 404, "text/plain", "no such path " + path);
                return;
            }
            JsonElement parsed = JsonParser.parseString(read(exchange.getRequestBody()));
            JsonObject answer = new JsonObject();
            try {
                Object body = route.handle(parsed.isJsonObject() ? parsed.getAsJsonObject() : wrap(parsed));
                answer.addProperty("code", 0);
                answer.addProperty("msg", "success");
                answer.add("body", gson.toJsonTree(body));
            } catch (ApiError e) {
                answer.addProperty("code", e.code);
                answer.addProperty("msg", e.getMessage());
            }
            reply(exchange, 200, "application/json; charset=utf-8", answer.toString());
        } catch (RuntimeException e) {
            reply(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /** A request that is not an object (a report batch is an array) arrives as {"items": …}. */
    private static JsonObject wrap(JsonElement element) {
        JsonObject object = new JsonObject();
        object.add("items", element);
        return object;
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Reads a string field, or "" when it is absent or null. */
    public static String str(JsonObject request, String key) {
        JsonElement e = request.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
