/*
 * Part of the game-server stand-in (see GameServer): the combo paths, the client config.
 */
package gameserver;

import java.util.LinkedHashMap;
import java.util.Map;

final class ComboRoutes {

    private ComboRoutes() {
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
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("vals", vals);
            return data;
        });
    }
}
