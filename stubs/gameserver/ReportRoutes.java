/*
 * Part of the game-server stand-in (see GameServer): where the SDK's reports go. The event report
 * batches (signed, answered with the report service's own {"code":...} body), the page logs, and
 * the attribution SDK's upload config and uploads. What each path receives is kept in
 * GameServer.received and printed, so a run shows it.
 */
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class ReportRoutes {

    private static final Gson GSON = new Gson();

    /** The key that the report service shares with the SDK for signing batches. */
    private static final String REPORT_SECRET_KEY = "YOUR_SECRET_KEY";

    /** The fields this server asks the attribution SDK to collect. */
    private static final String[] ATTRIBUTION_FIELDS = {
            "manufacturer", "os", "android_version", "pkgname", "lib", "lib_version", "osversion",
            "model", "devicetype", "ua", "app_version", "androidid", "istablet", "deviceid",
            "resolution", "carrier", "screen_brightness", "audio_volume", "electricityData",
            "gyroData", "language", "mac", "network_type", "gaid", "tz"};

    private ReportRoutes() {
    }

    static void register(GameServer server) {
        // A batch of report events: accepted when its MD5 and HMAC-SHA1 signature match the body.
        server.rawRoute("/report/client", (request, exchange) -> {
            JsonObject answer = new JsonObject();
            String md5 = hex(MessageDigest.getInstance("MD5").digest(request.body.getBytes(StandardCharsets.UTF_8)));
            String stringToSign = "POST\n" + request.header("content-md5") + "\n" + request.header("content-type")
                    + "\n" + request.header("date") + "\n" + request.header("cms-signature");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(REPORT_SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String signature = hex(mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8)));
            JsonElement events = JsonParser.parseString(request.body);
            if (!md5.equals(request.header("content-md5")) || !signature.equals(request.header("authorization"))) {
                answer.addProperty("code", -1);
                answer.addProperty("message", "bad signature");
            } else if (!events.isJsonArray()) {
                answer.addProperty("code", -2);
                answer.addProperty("message", "a batch is a list of events");
            } else {
                answer.addProperty("code", 0);
                answer.addProperty("message", "accepted " + events.getAsJsonArray().size() + " events");
            }
            GameServer.send(exchange, 200, "application/json; charset=utf-8", answer.toString());
        });

        // A page log, under the topic that the URL names.
        server.route("/h5log/upload", request -> {
            if (request.param("topic") == null || !request.json().has("log_level")) {
                throw new GameServer.ApiError(-1, "a page log needs a topic and a log_level");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("topic", request.param("topic"));
            return data;
        });

        // The attribution SDK's upload config of an app.
        server.route("/adsdk/config", request -> {
            String appId = request.param("app_id");
            if (appId == null || appId.isEmpty()) {
                throw new GameServer.ApiError(-1, "app_id is required");
            }
            JsonObject detail = new JsonObject();
            detail.add("allowed_fields", GSON.toJsonTree(Arrays.asList(ATTRIBUTION_FIELDS)));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("enabled", true);
            data.put("report_detail", detail.toString());
            data.put("device_blacklist", "[]");
            data.put("report_interval_seconds", 3);
            return data;
        });

        // An attribution report: an event with the device values collected for it.
        server.route("/adsdk/dataUpload", request -> {
            JsonObject content = request.json().getAsJsonObject("uploadContent");
            if (content == null || !content.has("attributionInfo")) {
                throw new GameServer.ApiError(-1, "no attributionInfo");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("event_name", content.getAsJsonObject("attributionInfo").get("event_name").getAsString());
            return data;
        });
    }

    private static String hex(byte[] bytes) {
        return String.format("%0" + bytes.length * 2 + "x", new BigInteger(1, bytes));
    }
}
