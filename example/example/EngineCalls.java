/*
 * Host example steps for what the engine and the device do besides invoke (see HostExample):
 *   static:CLASS.METHOD ARGS  the engine calls a static method of the SDK (as Unity's
 *                             AndroidJavaClass does), or a method of a Kotlin object (on its
 *                             INSTANCE); ARGS is a JSON array of its arguments,
 *                             where {server} stands for the game-server stand-in's address
 *   page:NAME                 the device's web engine opens the page that in-game web view NAME
 *                             loaded: it fetches it with the web view's user agent, tells the web
 *                             view the page finished, and goes to each uniwebview:// address the
 *                             page's script goes to (Robolectric's web view runs no page);
 *                             page:screen does the same for the web view of the SDK screen in front
 *   link:TEXT                 the player taps the link TEXT in the page of the front screen's web
 *                             view: the web view goes there as its client allows, and the page runs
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
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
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
        // A Kotlin object's methods are called on its one instance.
        Object instance = Arrays.stream(type.getFields()).anyMatch(field -> field.getName().equals("INSTANCE"))
                ? type.getField("INSTANCE").get(null) : null;
        for (Method method : type.getMethods()) {
            boolean isStatic = Modifier.isStatic(method.getModifiers());
            Object[] values = method.getName().equals(target.substring(dot + 1)) && (isStatic || instance != null)
                    ? values(method.getParameterTypes(), args) : null;
            if (values != null) {
                Object answer = method.invoke(isStatic ? null : instance, values);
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
        System.out.println("  page: " + page);
        PAGES.put(webView, page);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, url);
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
            String url = new URL(new URL(shadowOf(webView).getLastLoadedUrl()), link.group(1)).toString();
            if (!shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url)) {
                webView.loadUrl(url);
                openPage("screen", webView);
            }
        }
    }
}
