/*
 * Part of the game-server stand-in (see GameServer): the APM upload paths. Each takes a batch (a
 * JSON array of reports), checks the body against its CONTENT-MD5 header, keeps every report with
 * the tombstone of a crash report decoded, and answers how many it kept.
 */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ApmRoutes {

    /** Every report received, oldest first: crash logs, start-up reports and game logs. */
    public static final List<JsonObject> REPORTS = new CopyOnWriteArrayList<>();

    private ApmRoutes() {
    }

    static void register(GameServer server) {
        server.route("/crashdump/dataUpload", ApmRoutes::store);
        server.route("/apm/dataUpload", ApmRoutes::store);
    }

    private static Object store(GameServer.Request request) throws Exception {
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(request.body.getBytes(StandardCharsets.UTF_8))));
        if (!md5.equalsIgnoreCase(request.header("CONTENT-MD5"))) {
            throw new GameServer.ApiError(-1, "CONTENT-MD5 does not match the body");
        }
        JsonElement body = JsonParser.parseString(request.body);
        if (!body.isJsonArray()) {
            throw new GameServer.ApiError(-1, "a batch of reports is required");
        }
        JsonArray reports = body.getAsJsonArray();
        for (JsonElement element : reports) {
            JsonObject report = element.getAsJsonObject().deepCopy();
            if (report.has("dump")) {
                byte[] dump = Base64.getMimeDecoder().decode(report.get("dump").getAsString());
                report.addProperty("dump", new String(dump, StandardCharsets.UTF_8));
            }
            REPORTS.add(report);
            System.out.println("game server: kept " + report.get("eventName").getAsString()
                    + " " + report.get("msgId").getAsString());
        }
        return Collections.singletonMap("count", reports.size());
    }
}
