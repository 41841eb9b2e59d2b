/*
 * Part of the game-server stand-in (see GameServer): the account's verification pages that the SDK
 * opens in its web screen or the browser, each made from what the request asks for (account,
 * game, language). A page that the SDK's web screen shows ends through a link to /web/message
 * (see WebRoutes), which sends the screen the message that its web client waits for:
 *   /account/verify/realname         identity verification (Vietnam): Verify tells the SDK
 *                                    uniwebview://authenticationSuc
 *   /account/verify/korea_realname   identity verification, or the guardian's consent (Korea)
 *   /account/verify/pay_age_limit    the purchase limit by age (Japan): Close sends
 *   /passport/verify/pay_age_limit   uniwebview://close (the passport's form of the same page)
 *   /account/verify/device_desc      why a new device is verified
 */
package gameserver;

import java.util.function.Function;

final class VerifyPageRoutes {

    private VerifyPageRoutes() {
    }

    static void register(GameServer server) {
        page(server, "/account/verify/realname", request -> "<h1>Identity verification</h1><p>Account "
                + request.param("uid") + " of game " + request.param("game_biz") + ", in language " + request.param("lang")
                + ".</p><a href=\"/web/message?to=authenticationSuc\">Verify</a>");
        page(server, "/account/verify/korea_realname", request -> "<h1>"
                + ("true".equals(request.param("needGuardian")) ? "Guardian consent" : "Identity verification")
                + "</h1><p>Account " + request.param("uid") + ", in language " + request.param("lang") + ".</p>");
        page(server, "/account/verify/pay_age_limit", request -> "<h1>Purchase limit by age</h1><p>Account "
                + request.param("uid") + ".</p><a href=\"/web/message?to=close\">Close</a>");
        page(server, "/passport/verify/pay_age_limit", request -> "<h1>Purchase limit by age</h1><p>Game "
                + request.param("game_biz") + " (app " + request.param("app_id") + "), in language " + request.param("lang")
                + ".</p><a href=\"/web/message?to=close\">Close</a>");
        page(server, "/account/verify/device_desc", request -> "<h1>Why verify this device</h1><p>A sign-in on a device"
                + " that the account has not used is confirmed by a code mailed to the account (language "
                + request.param("lang") + ").</p>");
    }

    private static void page(GameServer server, String path, Function<GameServer.Request, String> body) {
        server.rawRoute(path, (request, exchange) -> GameServer.send(exchange, 200, "text/html; charset=utf-8",
                "<html><body>" + body.apply(request) + "</body></html>"));
    }
}
