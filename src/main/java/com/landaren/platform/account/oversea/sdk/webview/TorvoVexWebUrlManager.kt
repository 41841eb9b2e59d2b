package com.landaren.platform.account.oversea.sdk.webview

/**
 * Makes the address of a passport web page from its class and the arguments of its constructor.
 */
internal object TorvoVexWebUrlManager {

    @Suppress("UNCHECKED_CAST")
    fun <T : WebUrl> get(type: Class<T>, vararg args: Any?): T =
        type.declaredConstructors.first { it.parameterCount == args.size }.newInstance(*args) as T
}
