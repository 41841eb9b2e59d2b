/*
 * Part of the game-server stand-in (see GameServer): the passport paths. Accounts live in memory
 * (none at start: a sign-up call makes one, and the setting -Dgameserver.account=EMAIL:PASSWORD
 * makes one at start); a password sign-in reads the account and password
 * that the SDK encrypted with the passport key, whose private half is kept here; tokens are issued
 * per sign-in and checked by the token paths. The devices bound to each account are kept for the
 * combo device limit. The account's user center page (/account/user_center) can delete it. A
 * guest sign-in makes (or finds) the guest account of the device; a guest links an email with the
 * code that the mail to that address carries (printed, as the mail server would deliver it).
 * The setting -Dgameserver.ageGate=AGE turns on the age gate of password sign-ins: a birthday is
 * asked for, and an account younger than AGE is blocked.
 * A third-party sign-in reads the player from the claims of the platform's ID token. With the
 * setting -Dgameserver.deviceGrant=true, a sign-in of such an account on a device it was not
 * granted on must first be granted with a code mailed to the account's email. The setting
 * -Dgameserver.guestMobile=AREA-NUMBER gives new guests that mobile, which a code sent by SMS
 * (printed too) verifies. With -Dgameserver.riskyCheck=captcha, the combo's risk check before a code
 * is sent asks for a captcha, whose right answer the code's request must carry.
 * The passport's web pages make an account (sign-up) or set its password (reset) with a mailed
 * code; an account seeded without a password (-Dgameserver.account=EMAIL:) is asked to set one.
 * An account deleted in the user center stays pending deletion, and its next password sign-in gets
 * a ticket to reactivate it. Settings put steps before a password sign-in:
 * -Dgameserver.riskVerify=page|captcha the risk check of a device new to the account (the verify
 * page with a mailed code, or the captcha, whose right answer passes the ticket),
 * -Dgameserver.bindEmail=true the linking of an email that no mailed code has proven yet,
 * -Dgameserver.accountBan=EMAIL the suspension of that account,
 * and -Dgameserver.protectiveBan=N the lock of an account after N wrong passwords in a row, until
 * its password is reset.
 */
package gameserver;

import com.google.gson.JsonParser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiFunction;
import java.util.function.Function;

import javax.crypto.Cipher;

final class PassportRoutes {

    /** The private half of the key the SDK encrypts sign-in secrets with (RSAUtils). */
    private static final String PRIVATE_KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBAN8LK498GHaFiCk+4PXL9/kveFt+JnZhUbmL+I8zqtnZ9jJyH+ixUOtnVTB456gtntBYh3zz4kaCTatHMSrKBAPGI7KM2bMfrkUYcMuXDD4D7BAhdTKUBDBHW/Z+GSJuupThLczqt7Koz9kYSByVwwzkLu5O9NO30vtpjDCCYFmxAgMBAAECgYAERWt9IOw7AM2dtJWMP26tN+p/HghQhgaRnguRenTQHStoxeS0iQi6qUzpU7dj8hOze66EhwsTPJWOLRvU7O9steyOrOPTri/QmdtgOjg2z6pJ+jJ4Q2cGZarhoURYBlVr1z9YisxqK3LcI6rX6BHEAONssA0N3Jyx8nkXq0+LPQJBAPInSjunFSprIR5GczFZqdBYDRb6RjICH1OfAyi01lLFBW3o4M1/yMcC95rApHIRbri5EfA+XfL6JjK+4H6aOI8CQQDrzCUdfMA5fvN+9rhaLzT3La9O7XfvGzJ33OpT+CBRhBwQGErv8VdzB+qP5Co8PSDKRtO0pIb4v9UuBcmByum/AkB7GYYfNR0JZ1R6s42ztMUi6OAeojQ1D+ck91z/wI6DnSzZZt2BGkjTAqskvHHcmwgSV+LKoqnX71qjyW0Obw/5AkBmRz+WIcWTavCdktD2NWHJEaToHHMYYPisK0PtNkR2d1Jg3NisaUfgWn+w+GwlgvJVKxGrWm49OaBzfQkh5m0rAkAV+aaPRJTmt5YJobhaTAiCNck1p998BslBGkm/qjeSta0pGw7ZiXtI/fhJdYWRlT2lM+wDINXvPZmcnyn0Fzzf";

    private static final int TOKEN_S = 1;
    private static final int TOKEN_L = 2;
    private static final int TOKEN_COOKIE = 4;

    private static final class Account {
        final String aid;
        final String mid;
        /** A guest's is null until the guest links an email. */
        String email;
        /** Empty while the account has none set; a password reset sets it. */
        String password;
        /** A guest's mobile (-Dgameserver.guestMobile), else null. */
        String areaCode;
        String mobile;
        /** Deleted in the user center: kept, and offered to reactivate at its next sign-in. */
        boolean pendingDeletion;
        /** A mailed code proved the email (sign-up, reset, or linked after a sign-in). */
        boolean emailVerified;
        /** Wrong passwords in a row, for -Dgameserver.protectiveBan. */
        int wrongPasswords;

        Account(String aid, String mid, String email, String password) {
            this.aid = aid;
            this.mid = mid;
            this.email = email;
            this.password = password;
        }
    }

    private final Map<String, Account> accountsByEmail = new ConcurrentHashMap<>();
    /** Issued tokens (any type) and auth tickets, to their account. */
    private final Map<String, Account> sTokens = new ConcurrentHashMap<>();
    private final Map<String, Account> otherTokens = new ConcurrentHashMap<>();
    private final Map<String, Account> authTickets = new ConcurrentHashMap<>();
    private final Map<String, Account> guestsByDevice = new ConcurrentHashMap<>();
    /** The action tickets of signed-in accounts, and the codes sent to each address (mail or SMS). */
    private final Map<String, Account> actionTickets = new ConcurrentHashMap<>();
    private final Map<String, String> mailCodes = new ConcurrentHashMap<>();
    private final Map<String, Integer> mailsSent = new ConcurrentHashMap<>();
    private static final int DEVICE_LIMIT = Integer.getInteger("gameserver.deviceLimit", 2);
    private final Map<String, List<String>> devicesByAid = new ConcurrentHashMap<>();
    private final boolean deviceGrant = Boolean.getBoolean("gameserver.deviceGrant");
    /** -Dgameserver.vnRealName=true: a third-party sign-in owes Vietnam's real-name check. */
    private final boolean vnRealName = Boolean.getBoolean("gameserver.vnRealName");
    /** Third-party accounts by platform and player; the devices each account was granted on. */
    private final Map<String, Account> thirdPartyAccounts = new ConcurrentHashMap<>();
    private final Map<String, List<String>> grantedDevices = new ConcurrentHashMap<>();
    /** Grant tickets (of a sign-in, then of a sent code) to the account and device they are for. */
    private final Map<String, Object[]> grantTickets = new ConcurrentHashMap<>();
    /** A risk ticket of a sign-in: the account and device it is for, and whether it was passed. */
    private static final class Verification {
        final Account account;
        final String device;
        boolean passed;
        /** The challenge of the ticket's captcha, once asked for. */
        String challenge;

        Verification(Account account, String device) {
            this.account = account;
            this.device = device;
        }
    }

    /** The settings of the steps before a password sign-in (see the top of this file). */
    private final String riskVerify = System.getProperty("gameserver.riskVerify", "");
    private final boolean bindEmail = Boolean.getBoolean("gameserver.bindEmail");
    private final String accountBan = System.getProperty("gameserver.accountBan");
    private final int protectiveBan = Integer.getInteger("gameserver.protectiveBan", 0);
    private final Map<String, Verification> verifications = new ConcurrentHashMap<>();
    /** The devices on which each account passed the risk check. */
    private final Map<String, List<String>> verifiedDevices = new ConcurrentHashMap<>();
    private final Map<String, Account> reactivateTickets = new ConcurrentHashMap<>();
    private final Map<String, Account> bindEmailTickets = new ConcurrentHashMap<>();
    /** -Dgameserver.riskyCheck=captcha: the combo's risk checks ask for the captcha; their challenges by id. */
    private final boolean riskyCaptcha = "captcha".equals(System.getProperty("gameserver.riskyCheck"));
    private final Map<String, String> riskyChallenges = new ConcurrentHashMap<>();
    private final AtomicLong nextAid = new AtomicLong(100000001L);
    private final List<String> reports = new ArrayList<>();

    private PassportRoutes() {
    }

    static void register(GameServer server) {
        new PassportRoutes().registerRoutes(server);
    }

    private void registerRoutes(GameServer server) {
        PlatformSignInRoutes platforms = PlatformSignInRoutes.register(server);
        String seed = System.getProperty("gameserver.account", "");
        if (seed.contains(":")) {
            String email = seed.substring(0, seed.indexOf(':'));
            accountsByEmail.put(email, new Account(String.valueOf(nextAid.getAndIncrement()),
                    UUID.randomUUID().toString().replace("-", "").substring(0, 12), email,
                    seed.substring(seed.indexOf(':') + 1)));
        }
        // The combo login of a passport sign-in: the data's uid and token must be a token this
        // server issued to that account; the combo account is the passport account.
        server.route("/combo/login/verify", request -> {
            JsonObject data = JsonParser.parseString(required(request, "data")).getAsJsonObject();
            String token = data.has("token") ? data.get("token").getAsString() : "";
            Account account = sTokens.containsKey(token) ? sTokens.get(token) : otherTokens.get(token);
            if (account == null || !data.has("uid") || !account.aid.equals(data.get("uid").getAsString())) {
                throw new GameServer.ApiError(-102, "The account's token is not valid");
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("combo_id", account.aid);
            result.put("open_id", account.aid);
            result.put("combo_token", newToken(account, otherTokens));
            result.put("data", "{\"guest\":" + (data.has("guest") && data.get("guest").getAsBoolean()) + "}");
            result.put("heartbeat", false);
            result.put("account_type", 1);
            return result;
        });
        // The check before a role enters the game: the combo token must be this server's for the
        // open id; overseas accounts need no real name, guardian or heartbeat here unless the
        // setting -Dgameserver.beforeVerify=JSON says so (e.g. {"is_realname_required":true}).
        server.route("/combo/login/before_verify", request -> {
            Account account = otherTokens.get(String.valueOf(request.param("combo_token")));
            if (account == null || !account.aid.equals(request.param("open_id"))) {
                throw new GameServer.ApiError(-102, "The combo token is not valid");
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("is_heartbeat_required", false);
            result.put("is_realname_required", false);
            result.put("is_guardian_required", false);
            result.putAll(new Gson().fromJson(System.getProperty("gameserver.beforeVerify", "{}"), Map.class));
            return result;
        });
        // The anti-indulgence heartbeat of a role in the game (one a minute): the combo token must
        // be this server's for the open id; the answer counts the role's heartbeats so far.
        Map<String, Integer> heartbeats = new ConcurrentHashMap<>();
        server.route("/combo/login/ping", request -> {
            Account account = otherTokens.get(String.valueOf(request.param("combo_token")));
            if (account == null || !account.aid.equals(request.param("open_id"))) {
                throw new GameServer.ApiError(-102, "The combo token is not valid");
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("heartbeats", heartbeats.merge(account.aid + "/" + request.param("region") + "/" + request.param("uid"), 1, Integer::sum));
            return result;
        });
        // The devices that an open id plays on, at most -Dgameserver.deviceLimit (2 if unset): a
        // bound device passes, a new one is asked to bind (-602, the limit in X-Rpc-Limit-Max)
        // while there is room, else the limit is reached (-603).
        server.rawRoute("/combo/device/check", (request, exchange) -> {
            Account account = comboAccount(request);
            int code = account == null ? -105 : devices(account).contains(request.header("x-rpc-device_id")) ? 0
                    : devices(account).size() < DEVICE_LIMIT ? -602 : -603;
            exchange.getResponseHeaders().set("X-Rpc-Limit-Max", String.valueOf(DEVICE_LIMIT));
            GameServer.send(exchange, 200, "application/json; charset=utf-8",
                    "{\"retcode\":" + code + ",\"message\":\"" + (code == 0 ? "OK" : "device " + code) + "\",\"data\":null}");
        });
        server.route("/combo/device/bind", request -> {
            Account account = comboAccount(request);
            if (account == null) {
                throw new GameServer.ApiError(-105, "The combo token is not valid");
            }
            if (devices(account).size() >= DEVICE_LIMIT) {
                throw new GameServer.ApiError(-603, "The device limit is reached");
            }
            devices(account).add(request.header("x-rpc-device_id"));
            return new LinkedHashMap<>();
        });
        // A guest sign-in: the device's guest account (made at its first sign-in) with a new token.
        server.route("/combo/guest/login", request -> {
            String device = required(request, "device");
            boolean isNew = !guestsByDevice.containsKey(device);
            Account guest = guestsByDevice.computeIfAbsent(device, d -> new Account(String.valueOf(nextAid.getAndIncrement()),
                    UUID.randomUUID().toString().replace("-", "").substring(0, 12), null, null));
            String mobile = System.getProperty("gameserver.guestMobile", "");
            if (isNew && mobile.contains("-")) {
                guest.areaCode = mobile.substring(0, mobile.indexOf('-'));
                guest.mobile = mobile.substring(mobile.indexOf('-') + 1);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("guest_id", guest.aid);
            data.put("token", newToken(guest, otherTokens));
            data.put("new", isNew);
            data.put("mobile", guest.mobile);
            data.put("area_code", guest.areaCode);
            return data;
        });
        // Deletes the guest account of the device that the request names with its guest id: the
        // guest and its tokens are gone, and the device's next guest sign-in makes a new guest.
        server.route("/combo/guest/delete", request -> {
            String device = required(request, "device");
            Account guest = guestsByDevice.get(device);
            if (guest == null || !guest.aid.equals(request.param("guest_id"))) {
                throw new GameServer.ApiError(-1, "The device has no such guest");
            }
            guestsByDevice.remove(device);
            otherTokens.values().removeIf(guest::equals);
            devicesByAid.remove(guest.aid);
            return new LinkedHashMap<>();
        });
        // The combo's own sign-in (a guest binding an existing account): its password is sealed
        // with the SDK's built-in key, whose private half this server does not hold, so it cannot
        // check the password and refuses the sign-in.
        server.route("/combo/account/login", request -> {
            required(request, "account");
            throw new GameServer.ApiError(-101, "This server cannot read the password");
        });
        // The risk check before a code is sent: no captcha is asked, unless the setting
        // -Dgameserver.riskyCheck=captcha asks for one with a new challenge.
        server.route("/combo/risky/check", request -> {
            required(request, "action_type");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", UUID.randomUUID().toString().replace("-", ""));
            data.put("action", riskyCaptcha ? "ACTION_GEETEST" : "ACTION_NONE");
            if (riskyCaptcha) {
                String challenge = UUID.randomUUID().toString().replace("-", "");
                riskyChallenges.put((String) data.get("id"), challenge);
                data.put("geetest", captcha(challenge));
            }
            return data;
        });
        // A code to the address, by mail: the code is made from the address and the number of codes
        // sent to it, so a run can be replayed.
        server.route("/combo/mail/captcha", request -> {
            checkRisky(request);
            mailCode(required(request, "email"));
            return new LinkedHashMap<>();
        });
        // A code by SMS to the mobile, made as the mailed ones are.
        server.route("/combo/mobile/captcha", request -> {
            checkRisky(request);
            sendCode("sms", "+" + required(request, "area_code") + " " + required(request, "mobile"));
            return new LinkedHashMap<>();
        });
        // The code sent to the signed-in account's mobile proves the account: an action ticket.
        server.route("/combo/mobile/verify", request -> {
            Account account = otherTokens.get(required(request, "token"));
            if (account == null || !account.aid.equals(request.param("uid")) || account.mobile == null
                    || !account.mobile.equals(request.param("mobile"))) {
                throw new GameServer.ApiError(-102, "The account's token is not valid");
            }
            if (!required(request, "captcha").equals(mailCodes.get("+" + account.areaCode + " " + account.mobile))) {
                throw new GameServer.ApiError(-3205, "The code is wrong or has expired");
            }
            mailCodes.remove("+" + account.areaCode + " " + account.mobile);
            String ticket = "action_" + UUID.randomUUID().toString().replace("-", "");
            actionTickets.put(ticket, account);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ticket", ticket);
            return data;
        });
        // A third-party sign-in: the access token is the platform's ID token (a JWT), whose claims
        // name the player (sub) and the email; its signature is the platform's to check, which this
        // server cannot reach. Twitter's and Facebook's tokens name the account they were issued for
        // (PlatformSignInRoutes). A device that needs a grant gets a grant ticket instead of a token.
        server.route("/combo/thirdparty/login", request -> {
            String type = required(request, "type");
            JsonObject issued = platforms.account(type, required(request, "access_token"));
            JsonObject claims;
            try {
                claims = issued != null ? issued : JsonParser.parseString(new String(Base64.getUrlDecoder().decode(
                        required(request, "access_token").split("\\.")[1]), StandardCharsets.UTF_8)).getAsJsonObject();
                claims.get("sub").getAsString();
            } catch (RuntimeException e) {
                throw new GameServer.ApiError(-101, "The access token is not valid");
            }
            Account account = thirdPartyAccounts.computeIfAbsent(type + ":" + claims.get("sub").getAsString(),
                    key -> new Account(String.valueOf(nextAid.getAndIncrement()), UUID.randomUUID().toString().replace("-", "").substring(0, 12),
                            claims.has("email") ? claims.get("email").getAsString() : null, null));
            String device = request.header("x-rpc-device_id");
            boolean grant = deviceGrant && !grantedDevices.computeIfAbsent(account.aid, aid -> new CopyOnWriteArrayList<>()).contains(device);
            Map<String, Object> login = new LinkedHashMap<>();
            login.put("uid", account.aid);
            login.put("email", masked(account.email));
            if (grant) {
                String ticket = "grant_" + UUID.randomUUID().toString().replace("-", "");
                grantTickets.put(ticket, new Object[]{account, device});
                login.put("device_grant_ticket", ticket);
            } else {
                login.put("token", newToken(account, otherTokens));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("account", login);
            data.put("reactivate_required", false);
            data.put("device_grant_required", grant);
            data.put("realname_operation", vnRealName);
            return data;
        });
        // A grant ticket's code, mailed to the account's email; its answer is the ticket of the code.
        server.route("/combo/device/pre_grant", request -> {
            checkRisky(request);
            Object[] grant = grantTickets.get(required(request, "action_ticket"));
            if (grant == null) {
                throw new GameServer.ApiError(-1, "The ticket is invalid or has expired");
            }
            if (!"Way_Email".equals(request.param("way")) || ((Account) grant[0]).email == null) {
                throw new GameServer.ApiError(-1, "The account cannot be reached that way");
            }
            sendCode("mail", ((Account) grant[0]).email);
            String ticket = "grant_" + UUID.randomUUID().toString().replace("-", "");
            grantTickets.put(ticket, grant);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ticket", ticket);
            return data;
        });
        // The code of a sent code's ticket grants the device: the account's game token.
        server.route("/combo/device/grant", request -> {
            Object[] grant = grantTickets.get(required(request, "ticket"));
            if (grant == null || !required(request, "code").equals(mailCodes.get(((Account) grant[0]).email))) {
                throw new GameServer.ApiError(-3205, "The code is wrong or has expired");
            }
            mailCodes.remove(((Account) grant[0]).email);
            grantTickets.values().remove(grant);
            grantedDevices.get(((Account) grant[0]).aid).add((String) grant[1]);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("game_token", newToken((Account) grant[0], otherTokens));
            return data;
        });
        // An action ticket for the signed-in account whose uid and token the request gives.
        server.route("/combo/ticket/create", request -> {
            Account account = otherTokens.get(required(request, "token"));
            if (account == null || !account.aid.equals(request.param("uid"))) {
                throw new GameServer.ApiError(-102, "The account's token is not valid");
            }
            String ticket = "action_" + UUID.randomUUID().toString().replace("-", "");
            actionTickets.put(ticket, account);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ticket", ticket);
            return data;
        });
        // Links the email whose mailed code the request carries to the ticket's account.
        server.route("/combo/guest/bind_email", request -> {
            String email = required(request, "email");
            Account account = actionTickets.get(required(request, "ticket"));
            if (account == null) {
                throw new GameServer.ApiError(-1, "The ticket is invalid or has expired");
            }
            if (!required(request, "captcha").equals(mailCodes.get(email))) {
                throw new GameServer.ApiError(-3205, "The code is wrong or has expired");
            }
            if (accountsByEmail.containsKey(email) || guestsByDevice.values().stream().anyMatch(g -> email.equals(g.email))) {
                throw new GameServer.ApiError(-3204, "The email address is already registered");
            }
            mailCodes.remove(email);
            actionTickets.values().removeIf(a -> a == account);
            account.email = email;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("aid", account.aid);
            data.put("email", masked(email));
            return data;
        });
        // Sign-up by email: makes the account.
        server.route("/api/passport/account/registerByEmail", request -> {
            String email = required(request, "email");
            String password = required(request, "password");
            if (accountsByEmail.containsKey(email)) {
                throw new GameServer.ApiError(-3204, "The email address is already registered");
            }
            Account account = new Account(String.valueOf(nextAid.getAndIncrement()),
                    UUID.randomUUID().toString().replace("-", "").substring(0, 12), email, password);
            accountsByEmail.put(email, account);
            return userInfo(account);
        });
        // The passport's web pages: one page whose parts are the routes that its address names
        // after "#/" (the device's web engine shows that part), at the passport's web address and
        // at the older account site's. Sign-up (email-register; register on the older site) and
        // password reset (forgot-password; forgetPassword) each mail a code to the address given;
        // the code's form then makes the account (with a password of 8 characters or more) or sets
        // its new password, and the page that follows tells the SDK: through its bridge
        // (MiHoYoSDKInvoke.postMessage, resultCallback), or on the older site by going to
        // uniwebview://register or uniwebview://login. Wrong input gets the page again with the error.
        GameServer.RawRoute mobilePage = (request, exchange) -> page(exchange, emailForm("email-register", "")
                + emailForm("forgot-password", "") + emailForm("register", "") + emailForm("forgetPassword", "")
                + ticketSection("verify", "Verify it's you", "/passport/web/verify/code", "", "Send code")
                + ticketSection("bind-email", "Link an email", "/passport/web/bind-email/code", input("email", "Email"), "Get code"));
        server.rawRoute("/passport/web/login-platform/mobile.html", mobilePage);
        server.rawRoute("/account/web/index.html", mobilePage);
        server.rawRoute("/passport/web/code", (request, exchange) -> {
            String route = String.valueOf(request.param("route"));
            String email = String.valueOf(request.param("email"));
            try {
                boolean signUp = route.contains("egister");
                if (signUp == accountsByEmail.containsKey(email)) {
                    throw signUp ? new GameServer.ApiError(-3204, "The email address is already registered")
                            : new GameServer.ApiError(-3203, "No account has this email address");
                }
                mailCode(email);
                page(exchange, codeForm(route, email, "A code was sent to " + email));
            } catch (GameServer.ApiError error) {
                page(exchange, emailForm(route, error.getMessage()));
            }
        });
        server.rawRoute("/passport/web/done", (request, exchange) -> {
            String route = String.valueOf(request.param("route"));
            String email = String.valueOf(request.param("email"));
            String password = String.valueOf(request.param("password"));
            boolean signUp = route.contains("egister");
            if (!String.valueOf(request.param("code")).equals(mailCodes.get(email))) {
                page(exchange, codeForm(route, email, "The code is wrong or has expired"));
                return;
            }
            if (password.length() < 8) {
                page(exchange, codeForm(route, email, "The password needs 8 characters or more"));
                return;
            }
            Account account = accountsByEmail.get(email);
            if (signUp == (account != null)) {
                page(exchange, emailForm(route, signUp ? "The email address is already registered" : "No account has this email address"));
                return;
            }
            mailCodes.remove(email);
            if (signUp) {
                account = new Account(String.valueOf(nextAid.getAndIncrement()),
                        UUID.randomUUID().toString().replace("-", "").substring(0, 12), email, password);
                accountsByEmail.put(email, account);
            } else {
                account.password = password;
                account.wrongPasswords = 0;
            }
            account.emailVerified = true;
            String tellsSdk;
            if (route.contains("-")) {
                JsonObject result = new JsonObject();
                result.addProperty("account", email);
                if (signUp) {
                    String ticket = "ticket_" + UUID.randomUUID();
                    authTickets.put(ticket, account);
                    result.addProperty("auth_ticket", ticket);
                }
                JsonObject data = new JsonObject();
                data.addProperty("type", signUp ? "email_register" : "forgot_password");
                data.addProperty("retcode", 0);
                data.add("data", result);
                JsonObject message = new JsonObject();
                message.addProperty("func", "resultCallback");
                message.add("data", data);
                tellsSdk = "MiHoYoSDKInvoke.postMessage('" + message + "');";
            } else {
                tellsSdk = "location.href = \"uniwebview://" + (signUp ? "register" : "login") + "?username="
                        + URLEncoder.encode(email, StandardCharsets.UTF_8) + "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8) + "\";";
            }
            page(exchange, "<p>" + (signUp ? "Your account is made" : "Your password is changed") + "</p><script>" + tellsSdk + "</script>");
        });
        // Another app signed the account in and hands over a one-time ticket for it.
        server.route("/api/passport/auth/issueTicket", request -> {
            Account account = checkPassword(required(request, "email"), required(request, "password"));
            String ticket = "ticket_" + UUID.randomUUID();
            authTickets.put(ticket, account);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ticket", ticket);
            return data;
        });
        server.route("/api/passport/app/loginByPassword", request -> {
            Account account = checkPassword(decrypt(required(request, "account")), decrypt(required(request, "password")));
            return passwordSignIn(request, account);
        });
        // Reactivation of an account pending deletion, with the ticket of its sign-in: the account
        // is kept and signed in.
        server.route("/api/passport/app/reactivateAccount", request -> {
            Account account = reactivateTickets.remove(required(request, "action_ticket"));
            if (account == null || !"1".equals(request.header("x-rpc-acc_reactivate"))) {
                throw new GameServer.ApiError(-3003, "The ticket is invalid or has expired");
            }
            account.pendingDeletion = false;
            return signIn(account);
        });
        // The passport's verify page (#/verify) for a risk ticket that the page has from the SDK:
        // a code is mailed to the ticket's account, and the right code passes the ticket; the page
        // then tells the SDK (resultCallback).
        server.rawRoute("/passport/web/verify/code", (request, exchange) -> {
            String ticket = String.valueOf(request.param("actionTicket"));
            Verification verification = verifications.get(ticket);
            if (verification == null) {
                page(exchange, "<p class=\"error\">The ticket is invalid or has expired</p>");
                return;
            }
            sendCode("mail", verification.account.email);
            page(exchange, "<p>A code was sent to " + masked(verification.account.email) + "</p>"
                    + form("/passport/web/verify/done", hidden("actionTicket", ticket) + input("code", "Code"), "Verify"));
        });
        server.rawRoute("/passport/web/verify/done", (request, exchange) -> {
            String ticket = String.valueOf(request.param("actionTicket"));
            Verification verification = verifications.get(ticket);
            if (verification == null || !String.valueOf(request.param("code")).equals(mailCodes.get(verification.account.email))) {
                page(exchange, "<p class=\"error\">The code is wrong or has expired</p>"
                        + form("/passport/web/verify/done", hidden("actionTicket", ticket) + input("code", "Code"), "Verify"));
                return;
            }
            mailCodes.remove(verification.account.email);
            verification.passed = true;
            page(exchange, "<p>Verified</p>" + tellSdk("verify_for_component", new JsonObject()));
        });
        // The captcha of a risk ticket (verify type 1): a new challenge of this server's captcha.
        server.route("/api/passport/risk/createGeetest", request -> {
            Verification verification = verifications.get(required(request, "action_ticket"));
            if (verification == null) {
                throw new GameServer.ApiError(-3003, "The ticket is invalid or has expired");
            }
            verification.challenge = UUID.randomUUID().toString().replace("-", "");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("session_id", UUID.randomUUID().toString().replace("-", ""));
            data.put("mmt_type", 1);
            data.put("data", captcha(verification.challenge));
            return data;
        });
        // The captcha's result (its JSON in Base64) for a risk ticket: the right answer to the
        // ticket's challenge passes the ticket.
        server.route("/api/passport/risk/verifyGeetest", request -> {
            Verification verification = verifications.get(required(request, "action_ticket"));
            Map<?, ?> result = new Gson().fromJson(new String(Base64.getDecoder().decode(required(request, "geetest_result")), StandardCharsets.UTF_8), Map.class);
            if (verification == null || verification.challenge == null || !result.equals(Map.of("geetest_challenge", verification.challenge,
                    "geetest_validate", hash(verification.challenge), "geetest_seccode", hash(hash(verification.challenge))))) {
                throw new GameServer.ApiError(-1, "The captcha is not solved");
            }
            verification.passed = true;
            return new LinkedHashMap<>();
        });
        // The passport's page to link an email (#/bind-email) for the ticket of a sign-in: a code
        // is mailed to the address given, and the right code makes it the account's proven email;
        // the page then tells the SDK.
        server.rawRoute("/passport/web/bind-email/code", (request, exchange) -> {
            String ticket = String.valueOf(request.param("actionTicket"));
            String email = String.valueOf(request.param("email"));
            Account account = bindEmailTickets.get(ticket);
            try {
                if (account == null) {
                    throw new GameServer.ApiError(-3003, "The ticket is invalid or has expired");
                }
                if (accountsByEmail.containsKey(email) && accountsByEmail.get(email) != account) {
                    throw new GameServer.ApiError(-3204, "The email address is already registered");
                }
                mailCode(email);
                page(exchange, "<p>A code was sent to " + email + "</p>" + form("/passport/web/bind-email/done",
                        hidden("actionTicket", ticket) + hidden("email", email) + input("code", "Code"), "Link email"));
            } catch (GameServer.ApiError error) {
                page(exchange, "<p class=\"error\">" + error.getMessage() + "</p>"
                        + form("/passport/web/bind-email/code", hidden("actionTicket", ticket) + input("email", "Email"), "Get code"));
            }
        });
        server.rawRoute("/passport/web/bind-email/done", (request, exchange) -> {
            String ticket = String.valueOf(request.param("actionTicket"));
            String email = String.valueOf(request.param("email"));
            Account account = bindEmailTickets.get(ticket);
            if (account == null || !String.valueOf(request.param("code")).equals(mailCodes.get(email))) {
                page(exchange, "<p class=\"error\">The code is wrong or has expired</p>" + form("/passport/web/bind-email/done",
                        hidden("actionTicket", ticket) + hidden("email", email) + input("code", "Code"), "Link email"));
                return;
            }
            mailCodes.remove(email);
            bindEmailTickets.values().removeIf(account::equals);
            accountsByEmail.remove(account.email);
            account.email = email;
            account.emailVerified = true;
            accountsByEmail.put(email, account);
            JsonObject result = new JsonObject();
            result.addProperty("email", masked(email));
            page(exchange, "<p>The email is linked</p>" + tellSdk("bind_email", result));
        });
        server.route("/api/passport/app/loginByAuthTicket", request -> {
            Account account = authTickets.remove(required(request, "ticket"));
            if (account == null) {
                throw new GameServer.ApiError(-1, "The ticket is invalid or has expired");
            }
            return signIn(account);
        });
        server.route("/api/passport/token/verifySToken", request -> {
            Account account = accountOfSToken(request);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("tokens", new ArrayList<>());
            data.put("user_info", userInfo(account));
            return data;
        });
        server.route("/api/passport/token/getBySToken", request -> {
            Account account = accountOfSToken(request);
            List<Object> tokens = new ArrayList<>();
            String types = request.param("dst_token_types");
            for (String type : types == null ? new String[0] : types.replaceAll("[\\[\\] ]", "").split(",")) {
                if (type.isEmpty()) {
                    continue;
                }
                int tokenType = (int) Double.parseDouble(type);
                if (tokenType != TOKEN_L && tokenType != TOKEN_COOKIE) {
                    throw new GameServer.ApiError(-1, "token type " + tokenType + " cannot be exchanged");
                }
                tokens.add(token(tokenType, newToken(account, otherTokens)));
            }
            return tokensOf(account, tokens);
        });
        // A game token that this server gave the account (kept from before the passport, or a
        // guest's that linked an email) traded for the account's sToken.
        server.route("/api/passport/token/getByGameToken", request -> {
            Account account = otherTokens.get(required(request, "game_token"));
            if (account == null || account.email == null || !account.aid.equals(request.param("account_id"))) {
                throw new GameServer.ApiError(-100, "The sign-in has expired");
            }
            List<Object> tokens = new ArrayList<>();
            tokens.add(token(TOKEN_S, newToken(account, sTokens)));
            return tokensOf(account, tokens);
        });
        // A URL that signs a web page in: the destination with a ticket of the sToken's account,
        // put before the destination's fragment.
        server.route("/api/passport/token/crossLoginUrl", request -> {
            Account account = sTokens.get(required(request, "stoken"));
            if (account == null || !account.aid.equals(request.param("aid"))) {
                throw new GameServer.ApiError(-100, "The sign-in has expired");
            }
            String dest = required(request, "dest");
            int fragment = dest.indexOf('#') < 0 ? dest.length() : dest.indexOf('#');
            String query = dest.substring(0, fragment).contains("?") ? "&" : "?";
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("url", dest.substring(0, fragment) + query + "login_ticket=" + newToken(account, otherTokens)
                    + dest.substring(fragment));
            return data;
        });
        // The passport's signed-in pages (the Korean identity check, "#/korea-realname"): the page
        // of the account whose ticket the address carries.
        server.rawRoute("/passport/web/mobile.html", (request, exchange) -> {
            Account account = otherTokens.get(String.valueOf(request.param("login_ticket")));
            page(exchange, account == null ? "<p>Please sign in.</p>" : "<h1>Identity verification</h1><p>Account "
                    + account.aid + " (" + masked(account.email) + "), game " + request.param("game_biz") + ".</p>");
        });
        server.route("/api/passport/token/logout", request -> {
            String sToken = cookie(request, "stoken");
            if (sToken == null || sTokens.remove(sToken) == null) {
                throw new GameServer.ApiError(-100, "The sign-in has expired");
            }
            return new LinkedHashMap<>();
        });
        // The account's user center page, opened with the account's uid and a token of it: it shows
        // the account and a link that deletes it; a sign-in this server does not know gets a page
        // that tells the SDK so (uniwebview://token_invalid).
        server.rawRoute("/account/user_center", (request, exchange) -> {
            Account account = userCenterAccount(request);
            // The SDK opens a guest's with no uid and token; the guest's deletion is then the SDK's
            // own call (/combo/guest/delete) once the page tells it so.
            boolean guest = "".equals(request.param("uid")) && "".equals(request.param("token"));
            String link = guest ? "/web/message?to=account_delete" : "/account/user_center/delete?uid=" + request.param("uid") + "&token=" + request.param("token");
            GameServer.send(exchange, 200, "text/html; charset=utf-8", account == null && !guest ? userCenterMessage("token_invalid?message=The%20sign-in%20has%20expired")
                    : "<html><body><p id=\"account\">" + (guest ? "Guest" : masked(account.email)) + "</p><a href=\"" + link + "\">Delete account</a></body></html>");
        });
        // The deletion the user center page's link asks for: the account is pending deletion (its
        // next sign-in may reactivate it), its tokens and devices are gone, and the page tells the
        // SDK (uniwebview://account_delete).
        server.rawRoute("/account/user_center/delete", (request, exchange) -> {
            Account account = userCenterAccount(request);
            if (account != null) {
                account.pendingDeletion = true;
                sTokens.values().removeIf(account::equals);
                otherTokens.values().removeIf(account::equals);
                devicesByAid.remove(account.aid);
            }
            GameServer.send(exchange, 200, "text/html; charset=utf-8",
                    userCenterMessage(account == null ? "token_invalid?message=The%20sign-in%20has%20expired" : "account_delete"));
        });
        // The age gate, on when -Dgameserver.ageGate=AGE gives the age a player must have: a password
        // sign-in of an account whose birthday this server does not know is answered -4212 with an
        // age-gate payload and the time to verify by (this raw route is looked up before the plain
        // one); the payload's ticket asks for the birthday (status 1); the birthday given (epoch
        // seconds) allows the account (2) or blocks it as a minor (5), for later sign-ins too.
        int minimumAge = Integer.getInteger("gameserver.ageGate", 0);
        if (minimumAge > 0) {
            Map<String, Account> agePayloads = new ConcurrentHashMap<>();
            Map<String, Account> ageTickets = new ConcurrentHashMap<>();
            Map<String, Long> birthdays = new ConcurrentHashMap<>();
            Function<Account, Integer> ageStatus = account -> birthdays.get(account.aid) == null ? 1
                    : Instant.ofEpochSecond(birthdays.get(account.aid)).atZone(ZoneOffset.UTC).toLocalDate()
                    .plusYears(minimumAge).isAfter(LocalDate.now(ZoneOffset.UTC)) ? 5 : 2;
            BiFunction<String, Account, Map<String, Object>> ageTicket = (ticket, account) -> {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("ticket_id", ticket);
                data.put("status", String.valueOf(ageStatus.apply(account)));
                data.put("type", "0");
                return data;
            };
            server.rawRoute("/api/passport/app/loginByPassword", (request, exchange) -> {
                JsonObject envelope = new JsonObject();
                try {
                    Account account = checkPassword(decrypt(required(request, "account")), decrypt(required(request, "password")));
                    if (ageStatus.apply(account) == 5) {
                        throw new GameServer.ApiError(-4211, "This account cannot play at its age");
                    }
                    if (ageStatus.apply(account) == 1) {
                        String payload = "age_" + UUID.randomUUID().toString().replace("-", "");
                        agePayloads.put(payload, account);
                        exchange.getResponseHeaders().set("x-rpc-age_gate_payload", payload);
                        exchange.getResponseHeaders().set("x-rpc-age_gate_time",
                                String.valueOf(System.currentTimeMillis() / 1000 + 7 * 24 * 3600));
                        throw new GameServer.ApiError(-4212, "Age verification is required");
                    }
                    envelope.addProperty("retcode", 0);
                    envelope.addProperty("message", "OK");
                    envelope.add("data", new Gson().toJsonTree(signIn(account)));
                } catch (GameServer.ApiError error) {
                    envelope.addProperty("retcode", error.retcode);
                    envelope.addProperty("message", error.getMessage());
                }
                GameServer.send(exchange, 200, "application/json; charset=utf-8", envelope.toString());
            });
            server.route("/api/age-gate/user/loadTicket", request -> {
                Account account = agePayloads.get(required(request, "payload"));
                if (account == null) {
                    throw new GameServer.ApiError(-4209, "The age-gate payload is not valid");
                }
                String ticket = "ticket_" + UUID.randomUUID().toString().replace("-", "");
                ageTickets.put(ticket, account);
                return ageTicket.apply(ticket, account);
            });
            server.route("/api/age-gate/user/updateTicket", request -> {
                String ticket = required(request, "ticket_id");
                Account account = ageTickets.get(ticket);
                if (account == null) {
                    throw new GameServer.ApiError(-4200, "The age ticket is not valid");
                }
                birthdays.put(account.aid, Long.parseLong(required(request, "birthday")));
                return ageTicket.apply(ticket, account);
            });
        }
        // The SDK's tracking events: kept, answered with how many came.
        server.rawRoute("/passport/report/upload", (request, exchange) -> {
            reports.add(request.body);
            GameServer.send(exchange, 200, "application/json; charset=utf-8",
                    "{\"retcode\":0,\"message\":\"OK\",\"data\":{\"received\":" + reports.size() + "}}");
        });
    }

    /**
     * A new code to the address, printed as the mail or SMS server would deliver it: made from the
     * address and the number of codes sent to it, so a run can be replayed.
     */
    private void sendCode(String channel, String address) {
        int sent = mailsSent.merge(address, 1, Integer::sum);
        String code = String.format("%06d", Math.floorMod((address + "#" + sent).hashCode(), 1000000));
        mailCodes.put(address, code);
        System.out.println("game server: " + channel + " to " + address + ": your code is " + code);
    }

    /** A challenge of this server's captcha, as the captcha takes it. */
    private static Map<String, Object> captcha(String challenge) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("gt", "gameserver-captcha");
        data.put("challenge", challenge);
        data.put("new_captcha", 1);
        data.put("success", 1);
        return data;
    }

    /**
     * The hash that the captcha (the Geetest stand-in) makes when the player solves a challenge: its
     * validate is the challenge's, its seccode the validate's.
     */
    private static String hash(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    /**
     * With -Dgameserver.riskyCheck=captcha, a request that follows the combo's risk check goes on
     * only with the right answer to that check's challenge in its x-rpc-risky header
     * (id=ID;c=CHALLENGE;s=SECCODE;v=VALIDATE); each challenge is answered once.
     */
    private void checkRisky(GameServer.Request request) {
        String risky = String.valueOf(request.header("x-rpc-risky"));
        String challenge = riskyChallenges.remove(risky.replaceFirst("^id=([^;]*).*", "$1"));
        if (riskyCaptcha && (challenge == null || !risky.endsWith(";c=" + challenge + ";s=" + hash(hash(challenge)) + ";v=" + hash(challenge)))) {
            throw new GameServer.ApiError(-1, "The captcha is not solved");
        }
    }

    /** Mails a code to a well-formed address. */
    private void mailCode(String email) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new GameServer.ApiError(-3201, "The email address is invalid");
        }
        sendCode("mail", email);
    }

    /** The part of the passport's web page for a route: the address to send a code to. */
    private static String emailForm(String route, String error) {
        return "<section id=\"" + route + "\"><h1>" + (route.contains("egister") ? "Sign up" : "Reset password") + "</h1>"
                + (error.isEmpty() ? "" : "<p class=\"error\">" + error + "</p>")
                + "<form action=\"/passport/web/code\"><input type=\"hidden\" name=\"route\" value=\"" + route + "\">"
                + "<input name=\"email\" placeholder=\"Email\"><button>Get code</button></form></section>";
    }

    /** The page that takes the mailed code and the (new) password. */
    private static String codeForm(String route, String email, String note) {
        return "<p>" + note + "</p><form action=\"/passport/web/done\"><input type=\"hidden\" name=\"route\" value=\"" + route + "\">"
                + "<input type=\"hidden\" name=\"email\" value=\"" + email + "\"><input name=\"code\" placeholder=\"Code\">"
                + "<input name=\"password\" placeholder=\"" + (route.contains("egister") ? "Password" : "New password") + "\">"
                + "<button>" + (route.contains("egister") ? "Create account" : "Reset password") + "</button></form>";
    }

    /**
     * The part of the passport's page for a route that works on an action ticket: the page asks the
     * SDK for the ticket (getActionTicketInfo), whose answer fills the form's actionTicket.
     */
    private static String ticketSection(String route, String title, String action, String inputs, String button) {
        return "<section id=\"" + route + "\"><h1>" + title + "</h1><script>MiHoYoSDKInvoke.postMessage("
                + "'{\"func\":\"getActionTicketInfo\",\"callback\":\"actionTicketInfo\"}');</script>"
                + form(action, hidden("actionTicket", null) + inputs, button) + "</section>";
    }

    private static String form(String action, String inputs, String button) {
        return "<form action=\"" + action + "\">" + inputs + "<button>" + button + "</button></form>";
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\"" + (value == null ? "" : " value=\"" + value + "\"") + ">";
    }

    private static String input(String name, String hint) {
        return "<input name=\"" + name + "\" placeholder=\"" + hint + "\">";
    }

    /** The script of a page that tells the SDK the result of its flow (resultCallback). */
    private static String tellSdk(String type, JsonObject result) {
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.addProperty("retcode", 0);
        data.add("data", result);
        JsonObject message = new JsonObject();
        message.addProperty("func", "resultCallback");
        message.add("data", data);
        return "<script>MiHoYoSDKInvoke.postMessage('" + message + "');</script>";
    }

    private static void page(com.sun.net.httpserver.HttpExchange exchange, String body) throws java.io.IOException {
        GameServer.send(exchange, 200, "text/html; charset=utf-8", "<html><body>" + body + "</body></html>");
    }

    private static String required(GameServer.Request request, String name) {
        String value = request.param(name);
        if (value == null || value.isEmpty()) {
            throw new GameServer.ApiError(-1, name + " is required");
        }
        return value;
    }

    private Account checkPassword(String email, String password) {
        Account account = accountsByEmail.get(email);
        if (account != null && account.password.isEmpty()) {
            throw new GameServer.ApiError(-3233, "Set a password for this account first");
        }
        // -Dgameserver.protectiveBan=N: the Nth wrong password in a row locks the account.
        if (account != null && protectiveBan > 0 && (account.wrongPasswords >= protectiveBan
                || !account.password.equals(password) && ++account.wrongPasswords >= protectiveBan)) {
            throw new GameServer.ApiError(-3105, "Too many wrong passwords: reset the password to unlock the account");
        }
        if (account == null || !account.password.equals(password)) {
            throw new GameServer.ApiError(-3208, "Incorrect account or password");
        }
        account.wrongPasswords = 0;
        return account;
    }

    /**
     * A password sign-in with the steps before it: a suspended account is refused (-3201), a device
     * new to the account passes the risk check first, an account pending deletion gets a ticket to
     * reactivate it instead of tokens, and one whose email no code has proven gets a ticket to link
     * one with its tokens.
     */
    private Map<String, Object> passwordSignIn(GameServer.Request request, Account account) {
        if (account.email.equals(accountBan)) {
            throw new GameServer.ApiError(-3201, "Account " + masked(account.email) + " is suspended for breaking the game's rules");
        }
        riskCheck(request, account);
        if (account.pendingDeletion) {
            String ticket = "reactivate_" + UUID.randomUUID().toString().replace("-", "");
            reactivateTickets.put(ticket, account);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("reactivate_action_ticket", ticket);
            return data;
        }
        Map<String, Object> data = signIn(account);
        if (bindEmail && !account.emailVerified) {
            String ticket = "bind_" + UUID.randomUUID().toString().replace("-", "");
            bindEmailTickets.put(ticket, account);
            data.put("bind_email_action_ticket", ticket);
        }
        return data;
    }

    /**
     * The risk check of -Dgameserver.riskVerify (page or captcha): a sign-in on a device that the
     * account has not verified is answered -3239 with a new ticket in x-rpc-verify (verify type 2,
     * the verify page, or 1, the captcha); the sign-in sent again with that header goes on once its
     * ticket was passed for that account and device, which then needs no check.
     */
    private void riskCheck(GameServer.Request request, Account account) {
        String device = String.valueOf(request.header("x-rpc-device_id"));
        List<String> verified = verifiedDevices.computeIfAbsent(account.aid, aid -> new CopyOnWriteArrayList<>());
        if (riskVerify.isEmpty() || verified.contains(device)) {
            return;
        }
        Verification verification = null;
        try {
            verification = verifications.get(JsonParser.parseString(request.header("x-rpc-verify")).getAsJsonObject().get("ticket").getAsString());
        } catch (RuntimeException noTicket) {
            // a first sign-in, or a header that is not this server's
        }
        if (verification != null && verification.passed && verification.account == account && verification.device.equals(device)) {
            verifications.values().remove(verification);
            verified.add(device);
            return;
        }
        String ticket = "risk_" + UUID.randomUUID().toString().replace("-", "");
        verifications.put(ticket, new Verification(account, device));
        JsonObject header = new JsonObject();
        header.addProperty("ticket", ticket);
        header.addProperty("verify_type", "captcha".equals(riskVerify) ? 1 : 2);
        throw new GameServer.ApiError(-3239, "Verify it's you: the account signs in on a new device")
                .header("x-rpc-verify", header.toString());
    }

    private Map<String, Object> signIn(Account account) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token(TOKEN_S, newToken(account, sTokens)));
        data.put("user_info", userInfo(account));
        return data;
    }

    private static String newToken(Account account, Map<String, Account> store) {
        String token = "v2_" + UUID.randomUUID().toString().replace("-", "");
        store.put(token, account);
        return token;
    }

    private Account accountOfSToken(GameServer.Request request) {
        Account account = sTokens.get(String.valueOf(cookie(request, "stoken")));
        if (account == null) {
            throw new GameServer.ApiError(-100, "The sign-in has expired");
        }
        return account;
    }

    private static String cookie(GameServer.Request request, String name) {
        String header = request.header("Cookie");
        if (header == null) {
            return null;
        }
        for (String pair : header.split(";")) {
            String[] keyValue = pair.trim().split("=", 2);
            if (keyValue.length == 2 && keyValue[0].equals(name)) {
                return keyValue[1];
            }
        }
        return null;
    }

    /** The answer of a token exchange: the new tokens and the account they are for. */
    private static Map<String, Object> tokensOf(Account account, List<Object> tokens) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("tokens", tokens);
        data.put("user_info", userInfo(account));
        return data;
    }

    private static Map<String, Object> token(int type, String value) {
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("token_type", type);
        token.put("token", value);
        return token;
    }

    private static Map<String, Object> userInfo(Account account) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("aid", account.aid);
        user.put("mid", account.mid);
        user.put("account_name", account.email.substring(0, account.email.indexOf('@') < 0 ? account.email.length() : account.email.indexOf('@')));
        user.put("email", masked(account.email));
        user.put("links", new ArrayList<>());
        return user;
    }

    /** The email as the server shows it to clients: the name keeps its first and last character. */
    private static String masked(String email) {
        if (email == null) {
            return "";
        }
        int at = email.indexOf('@') < 0 ? email.length() : email.indexOf('@');
        return at <= 2 ? email : email.charAt(0) + "****" + email.substring(at - 1);
    }

    private static String decrypt(String encrypted) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new GameServer.ApiError(-1, "cannot read the encrypted field");
        }
    }

    /** The account of the user center request's token, if it is this server's for the uid. */
    private Account userCenterAccount(GameServer.Request request) {
        String token = String.valueOf(request.param("token"));
        Account account = sTokens.containsKey(token) ? sTokens.get(token) : otherTokens.get(token);
        return account != null && account.aid.equals(request.param("uid")) ? account : null;
    }

    /** A page whose script sends the SDK a message (uniwebview://MESSAGE). */
    private static String userCenterMessage(String message) {
        return "<html><body><script>location.href = \"uniwebview://" + message + "\";</script></body></html>";
    }

    /** The account of the request's combo token, if it is this server's for the open id. */
    private Account comboAccount(GameServer.Request request) {
        Account account = otherTokens.get(String.valueOf(request.param("combo_token")));
        return account != null && account.aid.equals(request.param("open_id")) ? account : null;
    }

    private List<String> devices(Account account) {
        return devicesByAid.computeIfAbsent(account.aid, aid -> new CopyOnWriteArrayList<>());
    }
}
