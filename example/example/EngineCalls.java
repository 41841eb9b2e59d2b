/*
 * Host example steps for what the engine and the device do besides invoke (see HostExample):
 *   static:CLASS.METHOD ARGS  the engine calls a static method of the SDK (as Unity's
 *                             AndroidJavaClass does); ARGS is a JSON array of its arguments,
 *                             where {server} stands for the game-server stand-in's address
 *   page:NAME                 the device's web engine opens the page that in-game web view NAME
 *                             loaded: it fetches it with the web view's user agent, tells the web
 *                             view the page finished, and goes to each uniwebview:// address the
 *                             page's script goes to (Robolectric's web view runs no page);
 *                             page:screen does the same for the web view of the SDK screen in front
 *   link:TEXT                 the player taps the link TEXT in the page of the front screen's web
 *                             view: the web view goes there as its client allows, and the page runs
 * A page whose address names a route (#/ROUTE) shows the part of it that is that route's
 * (<section id="ROUTE">), as a single-page app does; the page's calls of the SDK's bridge
 * (MiHoYoSDKInvoke.postMessage('MESSAGE')) go to the object the SDK put on the web view under that
 * name. type: and tap: (see HostExample) fill in and send the page's form when the screen has no
 * view of that text.
 */
package example;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.landaRen.sdk.webview.MiHoYoWebview;
import com.landaRen.sdk.webview.framework.ContentWebViewHolder;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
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
        JsonArray args = argsJson.isEmpty() ? new JsonArray() : JsonParser.parseString(argsJson).getAsJsonArray();
        for (Method method : type.getMethods()) {
            Object[] values = method.getName().equals(target.substring(dot + 1)) && Modifier.isStatic(method.getModifiers())
                    ? values(method.getParameterTypes(), args) : null;
            if (values != null) {
                Object answer = method.invoke(null, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("< " + answer);
                }
                return;
            }
        }
        System.out.println("< no static method " + target + " takes " + argsJson);
    }

    /** The arguments in the method's parameter types, or null when they do not fit it. */
    private static Object[] values(Class<?>[] types, JsonArray args) {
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
            } else {
                return null;
            }
        }
        return values;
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
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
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
        Matcher call = Pattern.compile("MiHoYoSDKInvoke\\.postMessage\\('([^']*)'\\)").matcher(page);
        while (call.find()) {
            System.out.println("  the page calls MiHoYoSDKInvoke.postMessage(" + call.group(1) + ")");
            Object bridge = shadowOf(webView).getJavascriptInterface("MiHoYoSDKInvoke");
            bridge.getClass().getMethod("postMessage", String.class).invoke(bridge, call.group(1));
        }
        Matcher message = Pattern.compile("uniwebview://[^\"]*").matcher(page);
        while (message.find()) {
            System.out.println("  the page goes to " + message.group());
            client.shouldOverrideUrlLoading(webView, message.group());
        }
    }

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
        Matcher form = Pattern.compile("<form action=\"([^\"]*)\">((?:(?!</form>).)*)<button>" + Pattern.quote(button) + "</button></form>")
                .matcher(webView == null ? "" : PAGES.getOrDefault(webView, ""));
        if (!form.find()) {
            return false;
        }
        System.out.println("> tap " + button + " (in the page)");
        StringBuilder query = new StringBuilder();
        Matcher input = Pattern.compile("<input (?:type=\"hidden\" )?name=\"([^\"]*)\"(?: value=\"([^\"]*)\")?").matcher(form.group(2));
        while (input.find()) {
            String value = input.group(2) != null ? input.group(2) : TYPED.getOrDefault(webView, Map.of()).getOrDefault(input.group(1), "");
            query.append(query.length() == 0 ? "?" : "&").append(input.group(1)).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
        }
        go(webView, form.group(1) + query);
        return true;
    }
}
