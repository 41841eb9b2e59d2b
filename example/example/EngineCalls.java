/*
 * Host example steps for what the engine and the device do besides invoke (see HostExample):
 *   static:CLASS.METHOD ARGS  the engine calls a static method of the SDK (as Unity's
 *                             AndroidJavaClass does); ARGS is a JSON array of its arguments,
 *                             where {server} stands for the game-server stand-in's address;
 *                             static:CLASS.new ARGS makes an object (as AndroidJavaObject does),
 *                             whose methods the next calls of CLASS run on, as they do on an
 *                             object of CLASS that a static method returned; an argument
 *                             "{activity}", "{callback}", "{CLASS}" or a class name stands for
 *                             the object that object() tells
 *   page:NAME                 the device's web engine opens the page that in-game web view NAME
 *                             loaded: it fetches it with the web view's user agent, tells the web
 *                             view the page finished, goes to each uniwebview:// address the
 *                             page's script goes to, and posts each message it posts to the SDK's
 *                             bridge MiHoYoSDKInvoke (Robolectric's web view runs no page);
 *                             page:screen does the same for the web view of the SDK screen in front
 *   link:TEXT                 the player taps the link TEXT in the page of the front screen's web
 *                             view: the web view goes there as its client allows, and the page runs
 * A page whose address names a route (#/ROUTE) shows the part of it that is that route's
 * (<section id="ROUTE">), as a single-page app does; the page's calls of the SDK's bridge
 * (MiHoYoSDKInvoke.postMessage('MESSAGE')) go to the object the SDK put on the web view under that
 * name, as do its calls of MiHoYoSDKInvoke.execCmd('COMMAND'). type: and tap: (see HostExample) fill
 * in and send the page's form when the screen has no view of that text, and tap: presses the page's
 * button of that text, which runs its call of the bridge; a hidden input that the page leaves empty
 * takes the value of that name that the SDK's last answer to the page's call gave (the script
 * NAME({..."data":{...}}) the SDK runs in the page), as the page's script that takes the answer
 * puts it there.
 * The device's network sends a request for a host that the setting -Dhost.serverHosts=HOST,HOST
 * names to the game-server stand-in on this machine, with its path and query.
 */
package example;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.landaRen.sdk.webview.MiHoYoWebview;
import com.landaRen.sdk.webview.framework.ContentWebViewHolder;
import com.unity3d.player.UnityPlayer;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

final class EngineCalls {

    private EngineCalls() {
    }

    static void callStatic(String target, String argsJson) throws Exception {
        System.out.println("> static " + target + " " + argsJson);
        int dot = target.lastIndexOf('.');
        Class<?> type = Class.forName(target.substring(0, dot));
        String name = target.substring(dot + 1);
        JsonArray args = argsJson.isEmpty() ? new JsonArray() : JsonParser.parseString(argsJson).getAsJsonArray();
        for (Constructor<?> constructor : name.equals("new") ? type.getConstructors() : new Constructor<?>[0]) {
            Object[] values = values(constructor.getParameterTypes(), args);
            if (values != null) {
                OBJECTS.put(type, constructor.newInstance(values));
                System.out.println("< a new " + type.getName());
                return;
            }
        }
        // An instance method runs on the object the engine made or was last given (as VGBClient.init()
        // gives its client), or on the class's own instance (a static field of its type, as
        // GoogleBilling.mInstance or a Kotlin object's INSTANCE).
        Object object = OBJECTS.get(type);
        for (Field field : object == null ? type.getFields() : new Field[0]) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                object = field.get(null);
            }
        }
        for (Method method : type.getMethods()) {
            boolean isStatic = Modifier.isStatic(method.getModifiers());
            Object[] values = method.getName().equals(name) && (isStatic || object != null)
                    ? values(method.getParameterTypes(), args) : null;
            if (values != null) {
                Object answer = method.invoke(isStatic ? null : object, values);
                if (type.isInstance(answer)) {
                    OBJECTS.put(type, answer);
                }
                if (method.getReturnType() != void.class) {
                    System.out.println("< " + shown(answer));
                }
                return;
            }
        }
        System.out.println("< no static method " + target + " takes " + argsJson);
    }

    /** An answer as the engine reads it: bytes as text, an iterator as its items. */
    private static Object shown(Object answer) {
        if (answer instanceof byte[]) {
            return new String((byte[]) answer, StandardCharsets.UTF_8);
        }
        List<Object> items = new ArrayList<>();
        if (answer instanceof Iterator) {
            ((Iterator<?>) answer).forEachRemaining(items::add);
        }
        return answer instanceof Iterator ? items : answer;
    }

    /** The objects that the engine made with static:CLASS.new ARGS, or that a call of CLASS gave it, by class. */
    private static final Map<Class<?>, Object> OBJECTS = new HashMap<>();

    /** The arguments in the method's parameter types, or null when they do not fit it. */
    private static Object[] values(Class<?>[] types, JsonArray args) throws Exception {
        if (types.length != args.size()) {
            return null;
        }
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            JsonElement arg = args.get(i);
            if (types[i] == String.class && arg.isJsonPrimitive() && arg.getAsJsonPrimitive().isString()) {
                values[i] = arg.getAsString();
            } else if (types[i] == int.class && arg.isJsonPrimitive() && arg.getAsJsonPrimitive().isNumber()) {
                values[i] = arg.getAsInt();
            } else if (types[i] == float.class && arg.isJsonPrimitive() && arg.getAsJsonPrimitive().isNumber()) {
                values[i] = arg.getAsFloat();
            } else if (types[i] == boolean.class && arg.isJsonPrimitive() && arg.getAsJsonPrimitive().isBoolean()) {
                values[i] = arg.getAsBoolean();
            } else if (types[i] == String[].class && arg.isJsonArray()) {
                values[i] = new Gson().fromJson(arg, String[].class);
            } else if (!types[i].isPrimitive() && arg.isJsonNull()) {
                values[i] = null;
            } else if (arg.isJsonPrimitive() && object(types[i], arg.getAsString()) != null) {
                values[i] = object(types[i], arg.getAsString());
            } else {
                return null;
            }
        }
        return values;
    }

    /**
     * An object that the engine names in a string: "{activity}" the game's activity (or its
     * application), "{callback}" a callback whose calls are printed (as Unity's AndroidJavaProxy),
     * "{CLASS}" the object made of CLASS, and a class name the class; else null.
     */
    private static Object object(Class<?> type, String name) throws Exception {
        Activity activity = UnityPlayer.currentActivity;
        Object found = name.equals("{activity}") ? (type == Application.class ? activity.getApplication() : activity)
                : name.equals("{callback}") ? (!type.isInterface() ? null : Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                        (proxy, method, args) -> {
                            System.out.println("callback " + method.getName() + " " + (args == null ? "[]" : Arrays.toString(args)));
                            return null;
                        }))
                : name.startsWith("{") ? OBJECTS.get(Class.forName(name.substring(1, name.length() - 1)))
                : type == Class.class ? Class.forName(name) : null;
        return type.isInstance(found) ? found : null;
    }

    static void openPage(String name) throws Exception {
        ContentWebViewHolder holder = MiHoYoWebview.get(name);
        openPage(name, holder == null ? null : holder.getContentWebView().getWebView());
    }

    /** The pages that the web views show, as last fetched. */
    private static final Map<WebView, String> PAGES = new WeakHashMap<>();

    static void openPage(String name, WebView webView) throws Exception {
        String url = webView == null ? null : shadowOf(webView).getLastLoadedUrl();
        System.out.println("> page " + name + (url == null ? " (no page loaded)" : " " + url));
        if (url == null) {
            return;
        }
        HttpURLConnection connection = (HttpURLConnection) reach(url).openConnection();
        connection.setRequestProperty("User-Agent", webView.getSettings().getUserAgentString());
        String page;
        try (InputStream in = connection.getInputStream()) {
            byte[] body = in.readAllBytes();
            String type = connection.getContentType() == null ? "" : connection.getContentType();
            // A font or an image is told by its type and size.
            page = type.startsWith("text/") || type.contains("json") ? new String(body, StandardCharsets.UTF_8)
                    : "(" + body.length + " bytes" + (type.isEmpty() ? "" : ", " + type) + ")";
        }
        String route = new URL(url).getRef();
        if (route != null && route.startsWith("/") && page.contains("<section id=")) {
            Matcher part = Pattern.compile("<section id=\"" + Pattern.quote(route.substring(1).split("\\?")[0]) + "\">.*?</section>",
                    Pattern.DOTALL).matcher(page);
            page = part.find() ? part.group() : "(no part for #" + route + ")";
        }
        System.out.println("  page: " + page);
        PAGES.put(webView, page);
        TYPED.remove(webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, url);
        Matcher call = Pattern.compile("(?<!onclick=\")MiHoYoSDKInvoke\\.(postMessage|execCmd)\\('([^']*)'\\)").matcher(page);
        while (call.find()) {
            callBridge(webView, call.group(1), call.group(2));
        }
        Matcher message = Pattern.compile("uniwebview://[^\"]*").matcher(page);
        while (message.find()) {
            System.out.println("  the page goes to " + message.group());
            client.shouldOverrideUrlLoading(webView, message.group());
        }
        Matcher post = Pattern.compile("MiHoYoSDKInvoke\\.postMessage\\(JSON\\.stringify\\((.*?)\\)\\);").matcher(page);
        while (post.find()) {
            System.out.println("  the page posts " + post.group(1));
            Object bridge = shadowOf(webView).getJavascriptInterface("MiHoYoSDKInvoke");
            bridge.getClass().getMethod("postMessage", String.class).invoke(bridge, post.group(1));
        }
    }

    /** The page's call of a method of the SDK's bridge, with its one argument. */
    private static void callBridge(WebView webView, String method, String argument) throws Exception {
        System.out.println("  the page calls MiHoYoSDKInvoke." + method + "(" + argument + ")");
        Object bridge = shadowOf(webView).getJavascriptInterface("MiHoYoSDKInvoke");
        bridge.getClass().getMethod(method, String.class).invoke(bridge, argument);
    }

    /** Presses the page's button that calls the SDK's bridge; false when the page has none of that text. */
    static boolean pressButton(WebView webView, String text) throws Exception {
        Matcher button = inPage(webView, "<button onclick=\"MiHoYoSDKInvoke\\.(postMessage|execCmd)\\('([^']*)'\\)\">" + Pattern.quote(text) + "</button>");
        if (button == null) {
            return false;
        }
        System.out.println("> tap " + text + " (in the page)");
        callBridge(webView, button.group(1), button.group(2));
        return true;
    }

    /** The first match of the pattern in the page that the web view shows, or null. */
    private static Matcher inPage(WebView webView, String pattern) {
        Matcher match = Pattern.compile(pattern).matcher(webView == null ? "" : PAGES.getOrDefault(webView, ""));
        return match.find() ? match : null;
    }

    /** The server that a request for the address reaches: the stand-in for a host of -Dhost.serverHosts. */
    static URL reach(String address) throws java.net.MalformedURLException {
        URL url = new URL(address);
        return Arrays.asList(System.getProperty("host.serverHosts", "").split(",")).contains(url.getHost())
                ? new URL(server + url.getFile()) : url;
    }

    /** The game-server stand-in's address. */
    static String server;

    static void followLink(WebView webView, String text) throws Exception {
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>")
                .matcher(webView == null ? "" : PAGES.getOrDefault(webView, ""));
        boolean found = link.find();
        System.out.println("> link " + text + (found ? "" : " (not found)"));
        if (found) {
            go(webView, link.group(1));
        }
    }

    /** The web view goes to the address (relative to its page) as its client allows, and the page runs. */
    private static void go(WebView webView, String address) throws Exception {
        String url = new URL(new URL(shadowOf(webView).getLastLoadedUrl()), address).toString();
        if (!shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url)) {
            webView.loadUrl(url);
            openPage("screen", webView);
        }
    }

    /** The value of that name in the data of the SDK's last answer to the page's script, or "". */
    private static String answered(WebView webView, String name) {
        Matcher answer = Pattern.compile("^\\w+\\((\\{.*\\})\\)$", Pattern.DOTALL)
                .matcher(String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()));
        JsonElement data = answer.find() ? JsonParser.parseString(answer.group(1)).getAsJsonObject().get("data") : null;
        return data != null && data.isJsonObject() && data.getAsJsonObject().has(name) ? data.getAsJsonObject().get(name).getAsString() : "";
    }

    /** What the player typed into the inputs of each web view's page, by input name. */
    private static final Map<WebView, Map<String, String>> TYPED = new WeakHashMap<>();

    /** Types into the page's input with that placeholder; false when the page has none. */
    static boolean typeInPage(WebView webView, String hint, String text) {
        Matcher input = Pattern.compile("<input name=\"([^\"]*)\" placeholder=\"" + Pattern.quote(hint) + "\"")
                .matcher(webView == null ? "" : PAGES.getOrDefault(webView, ""));
        if (!input.find()) {
            return false;
        }
        System.out.println("> type " + hint + "=" + text + " (in the page)");
        TYPED.computeIfAbsent(webView, w -> new java.util.HashMap<>()).put(input.group(1), text);
        return true;
    }

    /** Sends the page's form that has the button (its inputs as typed, as a GET); false when the page has none. */
    static boolean submitForm(WebView webView, String button) throws Exception {
        Matcher form = inPage(webView, "<form action=\"([^\"]*)\">((?:(?!</form>).)*)<button>" + Pattern.quote(button) + "</button></form>");
        if (form == null) {
            return false;
        }
        System.out.println("> tap " + button + " (in the page)");
        StringBuilder query = new StringBuilder();
        Matcher input = Pattern.compile("<input (?:type=\"hidden\" )?name=\"([^\"]*)\"(?: value=\"([^\"]*)\")?").matcher(form.group(2));
        while (input.find()) {
            String value = input.group(2) != null ? input.group(2)
                    : TYPED.getOrDefault(webView, Map.of()).getOrDefault(input.group(1), answered(webView, input.group(1)));
            query.append(query.length() == 0 ? "?" : "&").append(input.group(1)).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
        }
        go(webView, form.group(1) + query);
        return true;
    }
}
