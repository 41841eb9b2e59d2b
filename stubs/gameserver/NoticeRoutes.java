/*
 * Part of the game-server stand-in (see GameServer): the notice board and the pop images. The
 * board is a page computed from its query (game, language, region, role); a role's auth key is an
 * HMAC of the role and region under this server's own key, and a page shown with a valid key marks
 * the role's notices read, which the notice check then tells. Pop images are listed per game with
 * the address of a PNG drawn from the image's id; a first-mode image a role has consumed is not
 * listed for it again.
 */
package gameserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class NoticeRoutes {

    private static final byte[] KEY = new SecureRandom().generateSeed(32);
    /** Roles ("region/uid") that have seen their notices. */
    static final Set<String> READ = ConcurrentHashMap.newKeySet();
    /** Pop images consumed, as "uid/pic_id". */
    static final Set<String> CONSUMED = ConcurrentHashMap.newKeySet();

    private NoticeRoutes() {
    }

    static void register(GameServer server) {
        server.route("/notice/api/authkey", request -> {
            String uid = required(request, "uid");
            String region = required(request, "region");
            Map<String, Object> key = new LinkedHashMap<>();
            key.put("sign_type", 2);
            key.put("authkey_ver", 1);
            key.put("authkey", authKey(uid, region));
            return key;
        });
        server.route("/notice/api/check", request -> {
            required(request, "game_biz");
            String uid = request.param("uid");
            boolean unread = uid != null && !uid.isEmpty()
                    && !READ.contains(request.param("region") + "/" + uid);
            Map<String, Object> check = new LinkedHashMap<>();
            check.put("alert", unread);
            check.put("alert_id", unread ? "1" : "0");
            check.put("extra_remind", false);
            check.put("remind", unread);
            return check;
        });
        server.route("/notice/api/pop_images", request -> {
            required(request, "game_biz");
            String uid = String.valueOf(request.param("uid"));
            String base = "http://" + request.header("host") + "/notice/pop_image.png?id=";
            List<Map<String, Object>> list = new ArrayList<>();
            if (!CONSUMED.contains(uid + "/1")) {
                list.add(popImage(1, 1, base + 1, "uniwebview://gamegoto?page=event"));
            }
            list.add(popImage(2, 3, base + 2, "uniwebview://notice?alert_id=2"));
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("list", list);
            page.put("total", list.size());
            return page;
        });
        server.route("/notice/api/pop_images/consume", request -> {
            CONSUMED.add(request.param("uid") + "/" + required(request, "pic_id"));
            return null;
        });
        server.rawRoute("/notice/pop_image.png", (request, exchange) -> {
            int id = Integer.parseInt(required(request, "id"));
            BufferedImage image = new BufferedImage(64, 30, BufferedImage.TYPE_INT_RGB);
            Color color = new Color(Color.HSBtoRGB(id * 0.29f, 0.6f, 0.9f));
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    image.setRGB(x, y, color.getRGB());
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        server.rawRoute("/notice/index.html", (request, exchange) -> {
            String uid = request.param("uid");
            String region = request.param("region");
            String authKey = request.param("authkey");
            String role = "";
            if (uid != null && !uid.isEmpty() && authKey != null && authKey.equals(authKey(uid, region))) {
                READ.add(region + "/" + uid);
                role = "<p id=\"role\">Role " + uid + " (level " + request.param("level") + ")</p>";
            }
            String title = "Notices of " + request.param("game_biz");
            GameServer.send(exchange, 200, "text/html; charset=utf-8", "<html><head><title>" + title
                    + "</title></head><body><h1>" + title + "</h1><p>Region " + region + ", language "
                    + request.param("lang") + "</p>" + role
                    + "<a href=\"uniwebview://close\">Close</a></body></html>");
        });
    }

    private static Map<String, Object> popImage(int id, int mode, String img, String url) {
        Map<String, Object> image = new LinkedHashMap<>();
        image.put("id", id);
        image.put("mode", mode);
        image.put("img", img);
        image.put("url", url);
        return image;
    }

    private static String authKey(String uid, String region) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal((uid + "|" + region).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String required(GameServer.Request request, String name) {
        String value = request.param(name);
        if (value == null || value.isEmpty()) {
            throw new GameServer.ApiError(-1, name + " is required");
        }
        return value;
    }
}
