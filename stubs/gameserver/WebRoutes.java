/*
 * Part of the game-server stand-in (see GameServer): the game's web pages that the in-game web
 * views open, each made from the request, and what the client config says about web views.
 *   /web/ua       shows the user agent that came with the request
 *   /web/message  goes to uniwebview://TO?QUERY (TO from the query's "to", default "message", the
 *                 rest of the query carried over), as a page sends a message to the game
 *   /web/post     posts {"func":FUNC,"callback":CALLBACK,"data":{the rest of the query}} to the
 *                 SDK's bridge MiHoYoSDKInvoke (e.g. func onMenuShare with a share's fields)
 * The client config gets the preload page (this server's /web/ua) and the inner web view rules:
 * INNER_OPEN, which a run may change.
 */
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class WebRoutes {

    /** The rules for opening activity pages in the inner web view: page ids by group, memory_limit in MB. */
    public static final Map<String, Object> INNER_OPEN = new LinkedHashMap<>();

    static {
        INNER_OPEN.put("ab_test", new ArrayList<>(java.util.List.of("ab_page")));
        INNER_OPEN.put("memory_limit", 1024);
    }

    private WebRoutes() {
    }

    static void register(GameServer server) {
        server.rawRoute("/web/ua", (request, exchange) -> GameServer.send(exchange, 200, "text/html; charset=utf-8",
                "<html><body><p id=\"ua\">" + escape(request.header("user-agent")) + "</p></body></html>"));
        server.rawRoute("/web/message", (request, exchange) -> {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> entry : request.query.entrySet()) {
                if (!entry.getKey().equals("to")) {
                    query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8))
                            .append('=').append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
                }
            }
            String to = request.query.getOrDefault("to", "message");
            String message = "uniwebview://" + to + (query.length() == 0 ? "" : "?" + query);
            GameServer.send(exchange, 200, "text/html; charset=utf-8",
                    "<html><body><script>location.href = \"" + message + "\";</script></body></html>");
        });
        server.rawRoute("/web/post", (request, exchange) -> GameServer.send(exchange, 200, "text/html; charset=utf-8", postPage(request)));
    }

    /** Gson's output escapes the characters that could end the script. */
    private static String postPage(GameServer.Request request) {
        JsonObject message = new JsonObject();
        JsonObject data = new JsonObject();
        request.query.forEach((key, value) -> (key.equals("func") || key.equals("callback") ? message : data).addProperty(key, value));
        message.add("data", data);
        return "<html><body><script>MiHoYoSDKInvoke.postMessage(JSON.stringify(" + new Gson().toJson(message) + "));</script></body></html>";
    }

    /** What the client config (see ComboRoutes) says about web views. */
    static void clientConfig(GameServer.Request request, Map<String, Object> vals) {
        vals.put("webview_config_enabled", "true");
        vals.put("webview_config_url", "http://" + request.header("host") + "/web/ua");
        vals.put("link_inner_open", INNER_OPEN);
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
