/*
 * Stand-in for the game's server, which is not rebuilt here: one HTTP server on 127.0.0.1 that
 * answers the paths the SDK calls, computing each answer from the request and the state it keeps
 * in memory (accounts, tokens, orders, what it was sent). The start and the tests start it and
 * point the SDK at baseUrl() through the game's domain prefix setting (info_set_domain_prefix).
 * JSON answers use the envelope the SDK reads: {"retcode":0,"message":"OK","data":...}.
 * Each area of the SDK registers its paths in its own *Routes class, listed in start().
 */
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GameServer {

    /** Answers one path; returns the envelope's data, or throws ApiError. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** Answers one path with its own body (pages, files). */
    public interface RawRoute {
        void handle(Request request, HttpExchange exchange) throws Exception;
    }

    /** An answer with a non-zero retcode (and the headers it carries, if any). */
    public static final class ApiError extends RuntimeException {
        public final int retcode;
        final Map<String, String> headers = new LinkedHashMap<>();

        public ApiError(int retcode, String message) {
            super(message);
            this.retcode = retcode;
        }

        public ApiError header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** One request as received. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** The body as a JSON object (empty when the body is none). */
        public JsonObject json() {
            if (body == null || body.trim().isEmpty()) {
                return new JsonObject();
            }
            JsonElement element = JsonParser.parseString(body);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }

        /** A value from the query, else from the JSON body; null when it has none. */
        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            JsonElement value = json().get(name);
            return value == null || value.isJsonNull() ? null
                    : value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }

        /** A header, by its name in lower case. */
        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, RawRoute> rawRoutes = new ConcurrentHashMap<>();
    private final Map<String, RawRoute> prefixRoutes = new ConcurrentHashMap<>();
    /** Every request received, oldest first, so a run can show what reached the server. */
    public final List<Request> received = new CopyOnWriteArrayList<>();

    private GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
    }

    /** Starts a server on a free loopback port with every area's paths. */
    public static GameServer start() {
        return start(0);
    }

    /** Starts a server on the given loopback port (0: a free one) with every area's paths. */
    public static GameServer start(int port) {
        try {
            GameServer gameServer = new GameServer(port);
            ComboRoutes.register(gameServer);
            PassportRoutes.register(gameServer);
            ReportRoutes.register(gameServer);
            ApmRoutes.register(gameServer);
            LaunchRoutes.register(gameServer);
            DownloadRoutes.register(gameServer);
            PushRoutes.register(gameServer);
            NoticeRoutes.register(gameServer);
            WebRoutes.register(gameServer);
            PayRoutes.register(gameServer);
            LanguageRoutes.register(gameServer);
            VerifyPageRoutes.register(gameServer);
            CheckoutRoutes.register(gameServer);
            gameServer.server.start();
            return gameServer;
        } catch (IOException e) {
            throw new IllegalStateException("game server stand-in cannot start", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public void rawRoute(String path, RawRoute route) {
        rawRoutes.put(path, route);
    }

    /** Answers every path that starts with the prefix and has no route of its own. */
    public void prefixRoute(String prefix, RawRoute route) {
        prefixRoutes.put(prefix, route);
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = read(exchange);
        received.add(request);
        System.out.println("game server: " + request.method + " " + request.path
                + (request.query.isEmpty() ? "" : " " + request.query)
                + (request.body.isEmpty() ? "" : " " + (request.body.length() > 300
                ? request.body.substring(0, 300) + "… (" + request.body.length() + " chars)" : request.body)));
        try {
            RawRoute rawRoute = rawRoutes.get(request.path);
            for (Map.Entry<String, RawRoute> prefix : prefixRoutes.entrySet()) {
                if (rawRoute == null && request.path.startsWith(prefix.getKey())) {
                    rawRoute = prefix.getValue();
                }
            }
            if (rawRoute != null) {
                rawRoute.handle(request, exchange);
                return;
            }
            Route route = routes.get(request.path);
            if (route == null) {
                send(exchange, 404, "text/plain", "no such path: " + request.path);
                return;
            }
            JsonObject envelope = new JsonObject();
            try {
                Object data = route.handle(request);
                envelope.addProperty("retcode", 0);
                envelope.addProperty("message", "OK");
                envelope.add("data", GSON.toJsonTree(data));
            } catch (ApiError error) {
                error.headers.forEach(exchange.getResponseHeaders()::set);
                envelope.addProperty("retcode", error.retcode);
                envelope.addProperty("message", error.getMessage());
                envelope.add("data", null);
            }
            send(exchange, 200, "application/json; charset=utf-8", envelope.toString());
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    public static void send(HttpExchange exchange, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Request read(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], "UTF-8"),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        Map<String, String> headers = new LinkedHashMap<>();
        exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // A path that starts with an empty segment ("//payment/…") is read as an authority and a path.
        java.net.URI uri = exchange.getRequestURI();
        return new Request(exchange.getRequestMethod(), uri.getScheme() != null || uri.getAuthority() == null ? uri.getPath() : "//" + uri.getAuthority() + uri.getPath(),
                Collections.unmodifiableMap(query), Collections.unmodifiableMap(headers), body);
    }
}
