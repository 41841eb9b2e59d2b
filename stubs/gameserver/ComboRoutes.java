/*
 * Part of the game-server stand-in (see GameServer): the combo paths: the client config, the
 * gray config, the A/B test results, the account SDK's init config, the game's fonts, the region texts, and the telemetry trace uploads,
 * which it keeps.
 */
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class ComboRoutes {

    /** Trace events received, by the path they came to. */
    static final Map<String, List<String>> TRACES = new LinkedHashMap<>();

    /** The key of each A/B test app, by its id. */
    private static final Map<String, String> AB_APPS = Map.of("security-ab", "security-ab-key");

    private ComboRoutes() {
    }

    private static String md5(String text) throws java.security.NoSuchAlgorithmException {
        return String.format("%032x", new java.math.BigInteger(1,
                java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))));
    }

    static void register(GameServer server) {
        // The client config of a game biz: what the server tells the SDK of that game and client.
        server.route("/combo/config/client", request -> {
            String biz = request.param("biz_key");
            if (biz == null || biz.isEmpty()) {
                throw new GameServer.ApiError(-1, "biz_key is required");
            }
            Map<String, Object> vals = new LinkedHashMap<>();
            vals.put("biz_key", biz);
            vals.put("client_type", request.param("client_type"));
            vals.put("config_time", System.currentTimeMillis() / 1000);
            // The game has attribution reports on.
            vals.put("enable_attribution", true);
            WebRoutes.clientConfig(request, vals);
            // The setting -Dgameserver.clientConfig=JSON adds the game's own switches, e.g.
            // {"enable_web_checkout":{"enabled":true}}.
            vals.putAll(new Gson().fromJson(System.getProperty("gameserver.clientConfig", "{}"), Map.class));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("vals", vals);
            return data;
        });
        // The account SDK's init config of the game: the setting -Dgameserver.initConfig=JSON gives
        // its settings (e.g. {"firebase_blacklist_devices_switch":true}), else it sets none.
        server.route("/combo/init/config", request ->
                JsonParser.parseString(System.getProperty("gameserver.initConfig", "{}")));
        // The combo config of a game: whether it has a user center, on unless the setting
        // -Dgameserver.userCenter=false turns it off.
        server.route("/combo/config/game", request -> {
            if (request.param("app_id") == null) {
                throw new GameServer.ApiError(-1, "app_id is required");
            }
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("enableUserCenter", !"false".equals(System.getProperty("gameserver.userCenter")));
            return config;
        });
        // The gray config of a game biz: each feature that the setting -Dgameserver.gray=KEY,KEY
        // names is on (white-listed for every device: 1000 of each 1000), any other is off.
        server.route("/combo/config/gray", request -> {
            if (request.param("biz_key") == null) {
                throw new GameServer.ApiError(-1, "biz_key is required");
            }
            Map<String, Object> vals = new LinkedHashMap<>();
            for (String key : System.getProperty("gameserver.gray", "").split(",")) {
                if (!key.isEmpty()) {
                    vals.put(key, Map.of("whiteList", List.of(Map.of("thousandRate", 1000))));
                }
            }
            return Map.of("vals", vals);
        });
        // The A/B test results of a device: for each scene asked for (scene_id, comma-separated)
        // that the game's A/B app runs, the variant of its experiment. The request is signed with
        // the app's key. The Japanese and Korean verification runs on the passport's pages unless
        // the setting -Dgameserver.verifyType=mdk picks the SDK's own.
        server.route("/abtest/experiments", request -> {
            String appKey = AB_APPS.get(String.valueOf(request.param("app_id")));
            String sign = md5("experiment_id=&scene_id=" + request.param("scene_id") + "&uid=" + request.param("uid") + "&key=" + appKey);
            if (appKey == null || !sign.equals(request.param("app_sign"))) {
                throw new GameServer.ApiError(-1, "unknown app or bad sign");
            }
            List<Map<String, Object>> results = new ArrayList<>();
            for (String scene : request.param("scene_id").split(",")) {
                if (scene.equals("jp-kr-verify")) {
                    results.add(Map.of("configId", scene, "configs",
                            Map.of("japan_koera_verify", System.getProperty("gameserver.verifyType", "passport"))));
                }
            }
            return results;
        });
        // The fonts of a game: none are stored on this server, so the list is empty.
        server.route("/combo/font/list", request -> {
            if (request.param("app_id") == null) {
                throw new GameServer.ApiError(-1, "app_id is required");
            }
            return new ArrayList<>();
        });
        // The texts of the caller's region in a language; the region is the caller's address.
        server.route("/combo/language/region", request -> {
            Map<String, String> texts = new LinkedHashMap<>();
            texts.put("region", request.header("x-forwarded-for") != null
                    ? request.header("x-forwarded-for") : "loopback");
            texts.put("lang", request.param("lang"));
            return texts;
        });
        for (String path : new String[] {"/combo/trace/telemetry", "/combo/trace/kibana"}) {
            List<String> events = new CopyOnWriteArrayList<>();
            TRACES.put(path, events);
            server.rawRoute(path, (request, exchange) -> {
                events.add(request.body);
                GameServer.send(exchange, 200, "application/json; charset=utf-8",
                        "{\"code\":0,\"message\":\"OK\",\"count\":" + events.size() + "}");
            });
        }
    }
}
