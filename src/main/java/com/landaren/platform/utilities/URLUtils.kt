/*
 * Adds or replaces query parameters in URL strings through android.net.Uri, and writes cookies
 * into the WebView CookieManager. addURLQuery appends a parameter when the key is absent and hands
 * off to replaceQueryParamIfExist when it is present, returning the input unchanged for blank
 * input, a missing scheme or any thrown error. setCookie reads the host, uses WhitelistMode and
 * matchWhitelistedRoot to choose an optional Domain attribute, builds one cookie string per entry
 * with buildCookieString, and flushes once after all writes. setCookieOnSecondDomain instead
 * scopes each cookie to the last two host labels and falls back to a host-only cookie when the
 * store rejects that domain.
 */
package com.landaren.platform.utilities

import android.net.Uri
import android.webkit.CookieManager
import java.net.URL
import java.util.Locale

object URLUtils {

    fun addURLQuery(
        url: String,
        key: String,
        value: String,
        replaceIfExist: Boolean = true,
        condition: (() -> Boolean)? = null
    ): String {
        try {
            if (condition == null || condition.invoke()) {
                if (url.isNotBlank() && key.isNotBlank() && value.isNotBlank()) {
                    val uri = Uri.parse(url)
                    // A string without a scheme, such as "a.com?x=1", is returned as it was.
                    if (!uri.scheme.isNullOrEmpty()) {
                        // getQueryParameter returns null only for an absent key, so "?x=" counts
                        // as existing, with the value "".
                        return if (uri.getQueryParameter(key) == null) {
                            uri.buildUpon().appendQueryParameter(key, value).build().toString()
                        } else if (replaceIfExist) {
                            replaceQueryParamIfExist(url, key, value)
                        } else { // uri.getQueryParameter(key) != null
                            url
                        }
                    }
                }
            }
            return url
        } catch (e: Throwable) {
            return url
        }
    }

    /**
     * The query is rebuilt in the order of queryParameterNames while path and fragment are kept;
     * for example, "?a=1&a=2&b=3" with key "a" and new value "9" becomes "?a=9&b=3", because
     * repeats of the key collapse to one entry.
     */
    fun replaceQueryParamIfExist(url: String, key: String, newValue: String): String {
        if (url.isBlank()) {
            return url
        }
        val uri = Uri.parse(url)
        if (uri.scheme.isNullOrEmpty()) {
            return url
        }
        val oldValues = uri.getQueryParameters(key)
        if (oldValues.isEmpty()) {
            return url
        }
        // Clearing the query first lets the loop re-add every parameter without duplicating the
        // old ones.
        val builder = uri.buildUpon().clearQuery()
        for (paramName in uri.queryParameterNames) {
            val values = uri.getQueryParameters(paramName)
            if (paramName == key) {
                builder.appendQueryParameter(paramName, newValue)
            } else {
                values.forEach { builder.appendQueryParameter(paramName, it) }
            }
        }
        return builder.build().toString()
    }

    enum class WhitelistMode {
        Disabled,    // 完全忽略白名单：不设置 Domain
        PreferRoot,  // 优先匹配白名单根域；未命中则不设置 Domain
        StrictOnly   // 严格模式：仅在命中白名单时设置；否则不设置
    }

    data class Options(
        val whitelist: Set<String> = emptySet(),
        val whitelistMode: WhitelistMode = WhitelistMode.Disabled,
        val path: String = "/",
        val secure: Boolean? = null,
        val httpOnly: Boolean? = null,
        val maxAgeSeconds: Long? = null,
        val extraAttrs: Map<String, String> = emptyMap()
    )

    /**
     * 将传入 host 按白名单匹配，返回命中的白名单根域；白名单为空或未命中时返回 null。
     */
    private fun matchWhitelistedRoot(host: String, whitelist: Set<String>): String? {
        if (whitelist.isEmpty()) return null
        for (root in whitelist) {
            // A dot-suffix check means that "notexample.com" does not match the root
            // "example.com"; entries are compared as given against the lowercased host, and the
            // first hit in iteration order is returned.
            if (host == root || host.endsWith(".$root")) {
                return root
            }
        }
        return null
    }

    private fun buildCookieString(
        name: String,
        value: String,
        domain: String?,
        path: String,
        secure: Boolean?,
        httpOnly: Boolean?,
        maxAgeSeconds: Long?,
        extraAttrs: Map<String, String>
    ): String {
        val sb = StringBuilder()
        // Name and value are written without escaping, and the attributes follow in a fixed order,
        // such as "sid=abc; Path=/; Domain=example.com; Secure".
        sb.append(name).append('=').append(value)
        sb.append("; Path=").append(path)
        if (!domain.isNullOrBlank()) {
            sb.append("; Domain=").append(domain)
        }
        if (maxAgeSeconds != null) {
            sb.append("; Max-Age=").append(maxAgeSeconds)
        }
        if (secure == true) {
            sb.append("; Secure")
        }
        if (httpOnly == true) {
            sb.append("; HttpOnly")
        }
        // Extra attributes with a blank key or a blank value are dropped.
        extraAttrs.forEach { (k, v) ->
            if (k.isNotBlank() && v.isNotBlank()) {
                sb.append("; ").append(k).append('=').append(v)
            }
        }
        return sb.toString()
    }

    /**
     * 为传入的 url 设置一组 cookies，并支持可选的域白名单策略。
     *
     * 主要参数说明：
     * - cookieMap: Key=Cookie 名，Value=Cookie 值
     * - url: 形如 https://host/xxx，用于解析 host
     * - options.whitelist: 可接受的域根集合
     * - options.whitelistMode: Disabled/PreferRoot/StrictOnly 三选一
     * - options.secure: 是否添加 Secure 标志（仅 true 时添加，false/null 不添加该字段）
     * - options.httpOnly: 是否添加 HttpOnly（仅 true 时添加）
     * - options.maxAgeSeconds: 设置 Max-Age
     * - options.extraAttrs: 额外属性，按 key=value 追加
     */
    fun setCookie(
        cookieMap: Map<String, String>,
        url: String,
        options: Options = Options()
    ) {
        // An unparsable url returns before any cookie is written.
        val host = runCatching { URL(url).host }.getOrNull() ?: return
        val lowerHost = host.lowercase(Locale.ROOT)
        // With the whitelist {"example.com"}, the host "m.example.com" gives "example.com" under
        // PreferRoot and StrictOnly; the host "other.net" gives a host-only cookie under
        // PreferRoot, while StrictOnly writes nothing.
        val domainHost = when (options.whitelistMode) {
            WhitelistMode.Disabled -> null
            WhitelistMode.PreferRoot -> matchWhitelistedRoot(lowerHost, options.whitelist)
            WhitelistMode.StrictOnly -> {
                val matched = matchWhitelistedRoot(lowerHost, options.whitelist) ?: return
                matched
            }
        }
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieMap.forEach { (name, value) ->
            val cookieString = buildCookieString(
                name = name,
                value = value,
                domain = domainHost,
                path = options.path,
                secure = options.secure,
                httpOnly = options.httpOnly,
                maxAgeSeconds = options.maxAgeSeconds,
                extraAttrs = options.extraAttrs
            )
            cookieManager.setCookie(url, cookieString)
        }
        cookieManager.flush()
    }

    fun setCookieOnSecondDomain(cookieMap: Map<String, String>, url: String) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)

        // 提取二级域名（host 的最后两段）
        val host = try {
            val u = java.net.URL(url)
            val parts = u.host.split(".")
            if (parts.size >= 2) parts.takeLast(2).joinToString(".") else u.host
        } catch (e: Exception) {
            url
        }

        cookieMap.forEach { (k, v) ->
            val cookie = "$k=$v; path=/; domain=.$host"
            cookieManager.setCookie(url, cookie) { stored ->
                // A domain the cookie store refuses (public suffix or IP address) falls back to a
                // host-only cookie.
                if (stored != true) {
                    cookieManager.setCookie(url, "$k=$v; path=/")
                    cookieManager.flush()
                }
            }
        }
        // Callbacks may run after this flush, so the fallback path flushes its own write.
        cookieManager.flush()
    }

}
