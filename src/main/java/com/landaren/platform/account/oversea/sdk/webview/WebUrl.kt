package com.landaren.platform.account.oversea.sdk.webview

import android.net.Uri
import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import java.net.URLEncoder

/**
 * The address of a passport web page: the pages' host (scheme and authority of
 * TorvoVexInfo.webUrl), the path they sit under (uePath, empty or ending in "/"), the page and its
 * query.
 */
abstract class WebUrl {

    abstract fun url(): String

    protected fun host(): String = Uri.parse(TorvoVexInfo.webUrl).let { "${it.scheme}://${it.encodedAuthority}" }

    protected fun uePath(): String = Uri.parse(TorvoVexInfo.webUrl).encodedPath.orEmpty().trim('/').let {
        if (it.isEmpty()) it else "$it/"
    }

    protected fun lang(): String = TorvoVexInfo.languageCode

    /** The query of the params in their order, each value URL-encoded. */
    protected fun asUrlParams(params: Map<String, String>): String =
        params.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "utf-8")}" }
}
