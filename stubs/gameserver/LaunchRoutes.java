/*
 * Part of the game-server stand-in (see GameServer): the user agreement and consent banner paths. Each game (by the
 * x-rpc-game_biz header) has an agreement in force, version 1.0 until a newer one is published;
 * the version check answers whether the versions the client last saw are older, and the agreement
 * pages are made from the app, language, channel and game they are asked for.
 */
package gameserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LaunchRoutes {

    /** The agreement in force by game biz: {major, minimum}. */
    private static final Map<String, long[]> AGREEMENTS = new ConcurrentHashMap<>();

    private static final String[][] PAGES = {
            {"user_agreement", "User Agreement"},
            {"privacy_policy", "Privacy Policy"},
            {"minors_agreement", "Minors' Agreement"},
            {"third_privacy", "Third-Party Privacy List"},
    };

    private LaunchRoutes() {
    }

    /** Puts a new agreement version in force for a game, as its operator does. */
    public static void publish(String gameBiz, long major, long minimum) {
        AGREEMENTS.put(gameBiz, new long[] {major, minimum});
    }

    private static long[] current(String gameBiz) {
        return AGREEMENTS.computeIfAbsent(gameBiz == null ? "" : gameBiz, biz -> new long[] {1, 0});
    }

    static void register(GameServer server) {
        // The version check: modified when the client's versions are older than the agreement in force.
        server.route("/combo/agreement/compare", request -> {
            String biz = request.header("x-rpc-game_biz");
            long major = Long.parseLong(request.param("major") == null ? "0" : request.param("major"));
            long minimum = Long.parseLong(request.param("minimum") == null ? "0" : request.param("minimum"));
            long[] agreement = current(biz);
            Map<String, Object> userAgreement = new LinkedHashMap<>();
            userAgreement.put("language", request.header("x-rpc-language"));
            userAgreement.put("major", agreement[0]);
            userAgreement.put("minimum", agreement[1]);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("modified", major < agreement[0] || (major == agreement[0] && minimum < agreement[1]));
            data.put("user_agreement", userAgreement);
            return data;
        });
        // The consent banner's config: the caller's region, from the country of its language
        // (en-gb: GB); ZZ (unknown) when the language names none.
        server.route("/combo/consent/config", request -> {
            String language = request.header("x-rpc-language");
            int dash = language == null ? -1 : language.indexOf('-');
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("region_code", dash < 0 ? "ZZ" : language.substring(dash + 1).toUpperCase(java.util.Locale.ROOT));
            return data;
        });
        for (String[] page : PAGES) {
            server.rawRoute("/ua/page/" + page[0], (request, exchange) -> {
                long[] agreement = current(request.param("biz"));
                String html = "<html><head><title>" + page[1] + "</title></head><body><h1>" + page[1]
                        + "</h1><p>Version " + agreement[0] + "." + agreement[1] + " for game " + request.param("biz")
                        + " (app " + request.param("app_id") + ", channel " + request.param("channel_id")
                        + "), in language " + request.param("lang") + ".</p></body></html>";
                GameServer.send(exchange, 200, "text/html; charset=utf-8", html);
            });
        }
    }
}
