/*
 * Part of the game-server stand-in (see GameServer): the sign-in services of Twitter and Facebook,
 * which cannot be reached from here. The passport's Twitter sign-in page plays Twitter's
 * authorization: the player signs in with a Twitter account of their own (the first sign-in of a
 * username sets its password, later ones must give it) and authorizes the game, or cancels; the page
 * then goes to uniwebview://sdkThirdLogin with the access token issued for that account, or (a
 * cancel) with none. Facebook's login dialog, which the host plays, signs the player in with an email
 * of their own and is given an access token of that Facebook account here. The third-party sign-in
 * (PassportRoutes) reads the account of each token issued here.
 */
package gameserver;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class PlatformSignInRoutes {

    /** The account of each access token issued here, by platform and token (tw:TOKEN, fb:TOKEN). */
    private final Map<String, JsonObject> accountsOfTokens = new ConcurrentHashMap<>();
    private final Map<String, String> twitterPasswords = new ConcurrentHashMap<>();
    /** The Facebook user id of each email that signed in. */
    private final Map<String, String> facebookIds = new ConcurrentHashMap<>();
    private final AtomicLong nextFacebookId = new AtomicLong(100001L);

    private PlatformSignInRoutes() {
    }

    static PlatformSignInRoutes register(GameServer server) {
        PlatformSignInRoutes routes = new PlatformSignInRoutes();
        routes.registerRoutes(server);
        return routes;
    }

    /** The account (sub, and email if the platform gives one) of a token issued here for the platform, else null. */
    JsonObject account(String platform, String token) {
        return accountsOfTokens.get(platform + ":" + token);
    }

    private void registerRoutes(GameServer server) {
        // The Twitter sign-in pages, at the passport's web address and at the older account site's.
        GameServer.RawRoute twitterPage = (request, exchange) -> page(exchange, authorizeForm(""));
        server.rawRoute("/passport/web/sdkTwitterPlatformLogin.html", twitterPage);
        server.rawRoute("/account/web/sdkTwitterLogin.html", twitterPage);
        server.rawRoute("/twitter/oauth2/authorize", (request, exchange) -> {
            if (request.param("cancel") != null) {
                page(exchange, "<p>The game was not authorized</p><script>location.href = \"uniwebview://sdkThirdLogin\";</script>");
                return;
            }
            String username = Objects.toString(request.param("username"), "");
            String password = Objects.toString(request.param("password"), "");
            if (username.isEmpty() || password.isEmpty()) {
                page(exchange, authorizeForm("Enter your username and password"));
            } else if (!twitterPasswords.computeIfAbsent(username, name -> password).equals(password)) {
                page(exchange, authorizeForm("The password is wrong"));
            } else {
                page(exchange, "<p>Signed in as @" + username + "</p><script>location.href = \"uniwebview://sdkThirdLogin?accessToken="
                        + issue("tw", username, null) + "\";</script>");
            }
        });
        // Facebook's login dialog signs the player in with the email: the token of that account.
        server.route("/facebook/dialog/oauth", request -> {
            String email = request.param("email");
            if (email == null || email.isEmpty()) {
                throw new GameServer.ApiError(-1, "email is required");
            }
            String id = facebookIds.computeIfAbsent(email, key -> String.valueOf(nextFacebookId.getAndIncrement()));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("access_token", issue("fb", id, email));
            data.put("user_id", id);
            return data;
        });
    }

    private String issue(String platform, String sub, String email) {
        String token = platform + UUID.randomUUID().toString().replace("-", "");
        JsonObject account = new JsonObject();
        account.addProperty("sub", sub);
        if (email != null) {
            account.addProperty("email", email);
        }
        accountsOfTokens.put(platform + ":" + token, account);
        return token;
    }

    /** Twitter's page that asks the player to sign in and authorize the game. */
    private static String authorizeForm(String error) {
        return "<h1>Sign in to Twitter</h1><p>Authorize the game to use your account?</p>"
                + (error.isEmpty() ? "" : "<p class=\"error\">" + error + "</p>")
                + "<form action=\"/twitter/oauth2/authorize\"><input name=\"username\" placeholder=\"Username\">"
                + "<input name=\"password\" placeholder=\"Password\"><button>Authorize app</button></form>"
                + "<form action=\"/twitter/oauth2/authorize\"><input type=\"hidden\" name=\"cancel\" value=\"true\"><button>Cancel</button></form>";
    }

    private static void page(com.sun.net.httpserver.HttpExchange exchange, String body) throws java.io.IOException {
        GameServer.send(exchange, 200, "text/html; charset=utf-8", "<html><body>" + body + "</body></html>");
    }
}
