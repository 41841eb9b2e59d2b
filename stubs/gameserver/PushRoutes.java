/*
 * Part of the game-server stand-in (see GameServer): the push alias paths. The alias of each
 * device token (a role, in a region) is kept in memory; setting one replaces the last, and
 * removing one needs the alias that is bound.
 */
package gameserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class PushRoutes {

    /** The alias bound to each device token, as "region/alias". */
    static final Map<String, String> ALIASES = new ConcurrentHashMap<>();

    private PushRoutes() {
    }

    static void register(GameServer server) {
        server.route("/combo/push/alias/set", request -> {
            required(request, "sign");
            ALIASES.put(required(request, "device_token"),
                    required(request, "region") + "/" + required(request, "alias"));
            return null;
        });
        server.route("/combo/push/alias/delete", request -> {
            required(request, "sign");
            String bound = required(request, "region") + "/" + required(request, "alias");
            if (!ALIASES.remove(required(request, "device_token"), bound)) {
                throw new GameServer.ApiError(-1, "alias is not bound to this device");
            }
            return null;
        });
    }

    private static String required(GameServer.Request request, String name) {
        String value = request.param(name);
        if (value == null || value.isEmpty()) {
            throw new GameServer.ApiError(-1, name + " is required");
        }
        return value;
    }
}
