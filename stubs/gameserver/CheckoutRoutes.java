/*
 * Part of the game-server stand-in (see GameServer): the web checkout's pages, which the SDK loads
 * from its fixed checkout domain (the host's network sends that domain here, see the README). The
 * payment service behind them is a billing service, not rebuilt: a payment it takes ends unpaid.
 *   //payment/global-platform/checkout/index.html  the checkout page of the order that its
 *       payment_params name (the stand-in's orders have no cluster, so the code's URL has an empty
 *       segment before the path). When the params' JWT (the order's session token) is the order's,
 *       the page tells the SDK pay_ready and offers the player a button for each thing the page asks
 *       the SDK for: Google Play when pay_plats lists it (pay_open_gpb_and_close_checkout_page), a
 *       card payment of the cashier's plat, which opens in the SDK's overlay (load_url), a new
 *       session (pay_jwt_reload) and Close (close); for any other JWT it tells pay_js_exception.
 *       The page of an order that is paid tells pay_success with the order's number.
 *   /payment/card   the card payment's page in the overlay: it numbers the payment of the order
 *       and returns its result to the overlay (uniwebview://action_result): refused, or paid (the
 *       order then paid) when test code has set paid.
 * The page's calls of the SDK's bridge are MiHoYoSDKInvoke.execCmd('COMMAND').
 */
package gameserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class CheckoutRoutes {

    /** The name of the cashier's pay plat, which the plat list offers beside Google Play. */
    static final String PLAT = "checkout";

    /** Set by test code only: card payments then end paid. */
    public static volatile boolean paid = false;

    private static final AtomicLong PAYMENT_NUMBERS = new AtomicLong(5000);

    private CheckoutRoutes() {
    }

    static void register(GameServer server) {
        server.rawRoute("//payment/global-platform/checkout/index.html", (request, exchange) ->
                GameServer.send(exchange, 200, "text/html; charset=utf-8", "<html><body>" + checkoutPage(request) + "</body></html>"));
        server.rawRoute("/payment/card", (request, exchange) -> {
            Map<String, String> order = PayRoutes.ORDERS.get(String.valueOf(request.param("order_no")));
            String payment = "payment-" + PAYMENT_NUMBERS.incrementAndGet();
            String result = order == null ? "no_order" : paid ? "paid" : "refused";
            if (order != null && paid) {
                order.put("txid", payment);
                order.put("status", "paid");
            }
            String message = "uniwebview://action_result?redirectResult=" + result + "&hyvPaymentId=" + payment;
            GameServer.send(exchange, 200, "text/html; charset=utf-8", "<html><body><p>Card payment " + payment
                    + " for order " + request.param("order_no") + ": " + result + "</p><script>location.href = \"" + message
                    + "\";</script></body></html>");
        });
    }

    private static String checkoutPage(GameServer.Request request) {
        JsonObject params = JsonParser.parseString(String.valueOf(request.param("payment_params"))).getAsJsonObject();
        Map<String, String> order = PayRoutes.ORDERS.get(params.get("order_no").getAsString());
        if (order == null || !params.get("jwt").getAsString().equals(order.get("session_token"))) {
            return "<p>This checkout has expired.</p>" + call("pay_js_exception");
        }
        if ("paid".equals(order.get("status"))) {
            return "<p>Order " + order.get("order_no") + " is paid.</p>" + call("pay_success?order_id=" + order.get("order_no"));
        }
        JsonObject goods = params.getAsJsonObject("goods");
        String card = "http://" + request.header("host") + "/payment/card?order_no=" + order.get("order_no");
        return "<h1>Checkout</h1><p>" + (goods.has("goods_title") ? goods.get("goods_title") : goods.get("goods_id")).getAsString() + ": "
                + new BigDecimal(goods.get("amount").getAsString()).movePointLeft(2) + " " + goods.get("currency").getAsString()
                + " (order " + order.get("order_no") + ")</p>"
                + (String.valueOf(request.param("pay_plats")).contains("\"googleplay\"") ? button("Google Play", "pay_open_gpb_and_close_checkout_page") : "")
                + button("Card", "load_url?url=" + URLEncoder.encode(card, StandardCharsets.UTF_8) + "&apm=card&type=action")
                + button("New session", "pay_jwt_reload") + button("Close", "close") + call("pay_ready");
    }

    private static String button(String text, String command) {
        return "<button onclick=\"MiHoYoSDKInvoke.execCmd('" + command + "')\">" + text + "</button>";
    }

    private static String call(String command) {
        return "<script>MiHoYoSDKInvoke.execCmd('" + command + "');</script>";
    }
}
