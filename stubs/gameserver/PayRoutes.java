/*
 * Part of the game-server stand-in (see GameServer): the pay paths. The server keeps the game's
 * product catalogue (each product with its type, title, price in US dollars and price tier; the
 * Play Billing stand-in prices its products from the same catalogue), numbers the orders it
 * creates and keeps them in memory. A receipt is verified against the order it names: the purchase
 * JSON must carry the order's product, its signature must be the JSON's SHA-256 digest (what the
 * billing stand-in signs with), and one purchase token pays one order only.
 */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class PayRoutes {

    /** The catalogue by product id: id, type (inapp or subs), title, description, price, currency, tier. */
    private static final Map<String, Map<String, String>> PRODUCTS = new LinkedHashMap<>();
    /** Orders by order number: the order fields sent, plus status (created, paid), txid and session_token. */
    static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();
    /** The order each purchase token has paid. */
    private static final Map<String, String> PAID_TOKENS = new ConcurrentHashMap<>();
    private static final AtomicLong ORDER_NUMBERS = new AtomicLong(1000);

    static {
        product("security_crystal_60", "inapp", "60 Crystals", "A pouch of 60 crystals.", "0.99", "Tier_1");
        product("security_crystal_330", "inapp", "330 Crystals", "A chest of 330 crystals.", "4.99", "Tier_5");
        product("security_crystal_1090", "inapp", "1090 Crystals", "A vault of 1090 crystals.", "14.99", "Tier_15");
        product("security_monthly_card", "inapp", "Monthly Card", "Crystals every day for 30 days.", "4.99", "Tier_5");
        product("security_season_pass", "subs", "Season Pass", "The season's rewards, renewed monthly.", "9.99", "Tier_10");
    }

    private PayRoutes() {
    }

    private static void product(String id, String type, String title, String description, String price, String tier) {
        Map<String, String> item = new LinkedHashMap<>();
        item.put("id", id);
        item.put("type", type);
        item.put("title", title);
        item.put("description", description);
        item.put("price", price);
        item.put("currency", "USD");
        item.put("tier", tier);
        PRODUCTS.put(id, Collections.unmodifiableMap(item));
    }

    /** A product of the catalogue, null when the game sells none of that id. */
    public static Map<String, String> product(String id) {
        return PRODUCTS.get(id);
    }

    static void register(GameServer server) {
        server.route("/pay/order/create", PayRoutes::createOrder);
        server.route("/pay/order/verify", request -> {
            JsonObject body = request.json();
            List<String> txids = new ArrayList<>();
            List<String> orderNos = strings(body.get("order_no"));
            List<String> sentTxids = strings(body.get("txid"));
            String receipt = required(request, "receipt");
            JsonObject purchase = purchase(receipt, required(request, "receipt_sign"));
            for (int i = 0; i < orderNos.size(); i++) {
                Map<String, String> order = order(orderNos.get(i));
                pay(order, purchase);
                if (i < sentTxids.size() && !sentTxids.get(i).equals(order.get("txid"))) {
                    throw new GameServer.ApiError(-3001, "txid does not match the receipt");
                }
                txids.add(order.get("txid"));
            }
            if (orderNos.isEmpty()) {
                throw new GameServer.ApiError(-1, "order_no is required");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("txids", txids);
            data.put("order_no", orderNos);
            return data;
        });
        server.route("/pay/order/first_payment", request -> {
            JsonObject who = object(request.json(), "who");
            requiredIn(who, "account");
            requiredIn(who, "token");
            JsonObject purchase = purchase(required(request, "receipt"), required(request, "receipt_sign"));
            Map<String, String> item = catalogued(purchase.get("productId").getAsString());
            String token = purchase.get("purchaseToken").getAsString();
            String orderNo = PAID_TOKENS.get(token);
            if (orderNo == null) {
                Map<String, String> order = newOrder(item, who.get("account").getAsString(),
                        request.param("uid"), request.param("region"));
                pay(order, purchase);
                orderNo = order.get("order_no");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("txid", purchase.get("orderId").getAsString());
            data.put("order_no", orderNo);
            return data;
        });
        server.route("/pay/plat/list", request -> {
            Map<String, String> item = catalogued(required(request, "goods_id"));
            String country = request.param("store_country");
            Map<String, Object> tier = new LinkedHashMap<>();
            tier.put("enable", 1);
            tier.put("country", country == null ? "" : country);
            tier.put("currency", item.get("currency"));
            tier.put("price", cents(item));
            tier.put("symbol", "$");
            // The web checkout's cashier, and Google Play under the name the SDK reads.
            List<Object> plats = new ArrayList<>();
            for (String name : List.of(CheckoutRoutes.PLAT, "googleplay")) {
                plats.add(Map.of("name", name, "price_tier", tier));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("pay_plats", plats);
            data.put("cluster", "");
            return data;
        });
        server.route("/pay/external/submit_token", request -> {
            required(request, "raw_token");
            required(request, "game_token");
            catalogued(required(request, "goods_id"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("intention_id", "intention-" + UUID.nameUUIDFromBytes(
                    request.param("raw_token").getBytes(StandardCharsets.UTF_8)));
            return data;
        });
        server.route("/pay/price_tier/list", request -> {
            String currency = request.param("currency");
            List<Object> tiers = new ArrayList<>();
            Map<String, List<Object>> prices = new LinkedHashMap<>();
            for (Map<String, String> item : PRODUCTS.values()) {
                if (currency != null && !currency.isEmpty() && !currency.equals(item.get("currency"))) {
                    continue;
                }
                if (prices.containsKey(item.get("tier"))) {
                    continue;
                }
                Map<String, Object> price = new LinkedHashMap<>();
                price.put("price", cents(item));
                price.put("symbol", "$");
                price.put("currency", item.get("currency"));
                price.put("country", "US");
                List<Object> list = Collections.singletonList(price);
                prices.put(item.get("tier"), list);
                Map<String, Object> tier = new LinkedHashMap<>();
                tier.put("tier_id", item.get("tier"));
                tier.put("t_price", list);
                tiers.add(tier);
            }
            return Collections.singletonMap("tiers", tiers);
        });
    }

    private static Object createOrder(GameServer.Request request) {
        JsonObject body = request.json();
        JsonObject who = object(body, "who");
        JsonObject sent = object(body, "order");
        required(request, "sign");
        String account = requiredIn(who, "account");
        requiredIn(who, "token");
        Map<String, String> item = catalogued(requiredIn(sent, "goods_id"));
        if (sent.has("amount") && !sent.get("amount").isJsonNull()
                && sent.has("currency") && item.get("currency").equals(sent.get("currency").getAsString())
                && sent.get("amount").getAsLong() != Long.parseLong(cents(item))) {
            throw new GameServer.ApiError(-3002, "amount does not match the price of " + item.get("id"));
        }
        // The setting -Dgameserver.payLimit=CENTS is the most that an account whose age is not
        // verified may pay (Japan's limit by age): a store payment's order (it names its pay plat;
        // the combo's order before it does not) past it is refused (-3101).
        long paid = ORDERS.values().stream().filter(o -> account.equals(o.get("account")) && "paid".equals(o.get("status")))
                .mapToLong(o -> Long.parseLong(cents(PRODUCTS.get(o.get("goods_id"))))).sum();
        if (sent.has("pay_plat") && paid + Long.parseLong(cents(item)) > Long.getLong("gameserver.payLimit", Long.MAX_VALUE)) {
            throw new GameServer.ApiError(-3101, "The purchase limit for your age is reached");
        }
        Map<String, String> order = newOrder(item, account, string(sent, "uid"), string(sent, "region"));
        String note = string(sent, "note");
        String deliveryUrl = string(sent, "delivery_url");
        order.put("game_order", note == null ? "" : note);
        order.put("delivery_url", deliveryUrl == null ? "" : deliveryUrl);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_no", order.get("order_no"));
        data.put("currency", item.get("currency"));
        data.put("amount", cents(item));
        data.put("product_id", item.get("id"));
        data.put("product_type", "subs".equals(item.get("type")) ? "2" : "1");
        data.put("foreign_serial", "");
        data.put("encode_order", Base64.getEncoder().encodeToString(
                (order.get("order_no") + ":" + item.get("id")).getBytes(StandardCharsets.UTF_8)));
        order.put("session_token", UUID.randomUUID().toString());
        data.put("session_token", order.get("session_token"));
        data.put("cluster", "");
        return data;
    }

    private static Map<String, String> newOrder(Map<String, String> item, String account, String uid, String region) {
        Map<String, String> order = new ConcurrentHashMap<>();
        String orderNo = String.valueOf(ORDER_NUMBERS.incrementAndGet());
        order.put("order_no", orderNo);
        order.put("goods_id", item.get("id"));
        order.put("account", account);
        order.put("uid", uid == null ? "" : uid);
        order.put("region", region == null ? "" : region);
        order.put("status", "created");
        ORDERS.put(orderNo, order);
        return order;
    }

    /** Marks the order paid by the purchase; a token that paid another order is refused. */
    private static void pay(Map<String, String> order, JsonObject purchase) {
        if (!order.get("goods_id").equals(purchase.get("productId").getAsString())) {
            throw new GameServer.ApiError(-3003, "the receipt is for another product");
        }
        String token = purchase.get("purchaseToken").getAsString();
        String paidOrder = PAID_TOKENS.putIfAbsent(token, order.get("order_no"));
        if (paidOrder != null && !paidOrder.equals(order.get("order_no"))) {
            throw new GameServer.ApiError(-3004, "the receipt has paid order " + paidOrder);
        }
        order.put("txid", purchase.get("orderId").getAsString());
        order.put("status", "paid");
    }

    /** The purchase JSON of a receipt whose signature is its SHA-256 digest in Base64. */
    private static JsonObject purchase(String receipt, String signature) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(receipt.getBytes(StandardCharsets.UTF_8));
        if (!Base64.getEncoder().encodeToString(digest).equals(signature)) {
            throw new GameServer.ApiError(-3005, "receipt signature is not valid");
        }
        JsonObject purchase = JsonParser.parseString(receipt).getAsJsonObject();
        if (!purchase.has("productId") || !purchase.has("purchaseToken") || !purchase.has("orderId")) {
            throw new GameServer.ApiError(-3005, "receipt is not a purchase");
        }
        return purchase;
    }

    private static Map<String, String> order(String orderNo) {
        Map<String, String> order = ORDERS.get(orderNo);
        if (order == null) {
            throw new GameServer.ApiError(-3006, "no such order: " + orderNo);
        }
        return order;
    }

    private static Map<String, String> catalogued(String id) {
        Map<String, String> item = PRODUCTS.get(id);
        if (item == null) {
            throw new GameServer.ApiError(-3007, "no such goods: " + id);
        }
        return item;
    }

    /** The price in cents, e.g. "499" for 4.99. */
    private static String cents(Map<String, String> item) {
        return new BigDecimal(item.get("price")).movePointRight(2).toBigInteger().toString();
    }

    private static List<String> strings(JsonElement element) {
        List<String> values = new ArrayList<>();
        if (element == null || element.isJsonNull()) {
            return values;
        }
        JsonArray array = element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
        if (!element.isJsonArray()) {
            array.add(element);
        }
        for (JsonElement value : array) {
            if (!value.isJsonNull()) {
                values.add(value.getAsString());
            }
        }
        return values;
    }

    private static JsonObject object(JsonObject body, String name) {
        JsonElement value = body.get(name);
        if (value == null || !value.isJsonObject()) {
            throw new GameServer.ApiError(-1, name + " is required");
        }
        return value.getAsJsonObject();
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String requiredIn(JsonObject object, String name) {
        String value = string(object, name);
        if (value == null || value.isEmpty()) {
            throw new GameServer.ApiError(-1, name + " is required");
        }
        return value;
    }

    private static String required(GameServer.Request request, String name) {
        String value = request.param(name);
        if (value == null || value.isEmpty()) {
            throw new GameServer.ApiError(-1, name + " is required");
        }
        return value;
    }
}
