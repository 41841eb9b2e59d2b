/*
 * Assembles what each passport request sends. createHeaders gives the header map, createSign a
 * signature header over a parameter map, createBody the JSON body, and createCookieHeader the
 * token cookie. All return plain maps that callers merge, and the order in which createHeaders
 * merges decides which value wins for a repeated key.
 */
package com.landaren.platform.account.oversea.sdk.internal.utils.network

import com.google.gson.Gson
import com.landaren.platform.account.oversea.sdk.TorvoVexConst
import com.landaren.platform.account.oversea.sdk.TorvoVexInfo
import com.landaren.platform.account.oversea.sdk.domain.model.Token
import com.landaren.platform.account.oversea.sdk.internal.constant.HeaderKey
import com.landaren.platform.account.oversea.sdk.internal.shared.crypto.md5
import com.landaren.platform.utilities.LifecycleIdHelper
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Builds the headers, signature and body of the passport requests.
 */
internal object RequestUtils {

    private const val SIGN_HEADER = "x-rpc-sign"
    private val JSON = "application/json; charset=utf-8".toMediaType()

    /**
     * The common headers (app, device, SDK, game, language), the proofs of earlier checks when
     * given, then extraHeaders, then headerOverrides, each replacing what came before.
     */
    fun createHeaders(
        aigisParam: String? = null,
        verifyParam: String? = null,
        realNameParam: String? = null,
        ageTicketParam: String? = null,
        extraHeaders: Map<String, String>? = null,
        headerOverrides: Map<String, String>? = null,
    ): Map<String, String> {
        // linkedMapOf keeps headers in insertion order, and a later put with the same key replaces
        // the value in place. Values are read from TorvoVexInfo on every call, so changes there
        // show up in the next request.
        val headers = linkedMapOf(
            HeaderKey.APP_ID to TorvoVexInfo.appId,
            HeaderKey.CLIENT_TYPE to TorvoVexInfo.clientType.toString(),
            HeaderKey.DEVICE_ID to TorvoVexInfo.deviceID,
            HeaderKey.DEVICE_FINGERPRINT to TorvoVexInfo.deviceFP,
            HeaderKey.DEVICE_NAME to TorvoVexInfo.deviceName,
            HeaderKey.DEVICE_MODEL to TorvoVexInfo.deviceModel,
            HeaderKey.DEVICE_OS to TorvoVexInfo.deviceOs,
            HeaderKey.SDK_VERSION to TorvoVexConst.SDK_VERSION,
            HeaderKey.APP_VERSION to TorvoVexInfo.appVersion,
            HeaderKey.GAME_BIZ to TorvoVexInfo.gameBiz,
            HeaderKey.PACKAGE_NAME to TorvoVexInfo.packageName,
            HeaderKey.LANGUAGE to TorvoVexInfo.languageCode,
            HeaderKey.LIFECYCLE_ID to LifecycleIdHelper.loginLifecycleId,
        )
        // A null proof adds nothing, so no empty header goes out for a check that did not happen.
        aigisParam?.let { headers[HeaderKey.AIGIS] = it }
        verifyParam?.let { headers[HeaderKey.VERIFY] = it }
        realNameParam?.let { headers[HeaderKey.VN_REAL_NAME] = it }
        ageTicketParam?.let { headers[HeaderKey.AGE_GATE_TICKET] = it }
        extraHeaders?.let { headers.putAll(it) }
        headerOverrides?.let { headers.putAll(it) }
        return headers
    }

    /**
     * The signature header: MD5 of the parameters sorted by name as "k=v" joined with "&", with
     * the app id as key.
     */
    fun createSign(params: Map<String, Any?>): Map<String, String> {
        // toSortedMap orders keys by plain string comparison, which puts upper case before lower
        // case. A string value is used as is, any other value as its Gson JSON, and null as empty
        // text. For example, {b=2, a="x", c=null} gives "a=x&b=2&c=".
        val text = params.toSortedMap().entries.joinToString("&") { (key, value) ->
            "$key=${value?.let { if (it is String) it else Gson().toJson(it) } ?: ""}"
        }
        // The key pair is appended after the sorted pairs rather than sorted in with them. The
        // example above is hashed as "a=x&b=2&c=&key=" followed by the app id.
        return mapOf(SIGN_HEADER to md5("$text&key=${TorvoVexInfo.appId}"))
    }

    fun createBody(params: Map<String, Any?>): RequestBody = Gson().toJson(params).toRequestBody(JSON)

    fun createBody(json: String): RequestBody = json.toRequestBody(JSON)

    /**
     * The Cookie header that carries a token: a v2 token goes with mid, another with aid.
     */
    fun createCookieHeader(token: Token, mid: String?, aid: String?): Map<String, String> {
        // The v2 form is chosen by the token's own prefix, not by which ids are passed in. A null
        // mid or aid is written into the cookie as the text "null". For example, SToken("v2_ab")
        // with mid "m1" gives S_TOKEN=v2_ab;MID=m1.
        val v2 = token.isV2()
        // The when covers every subclass of the sealed Token, so adding a token kind stops
        // compilation here until it gets a branch.
        val fields = when (token) {
            is Token.SToken -> if (v2) {
                "${HeaderKey.S_TOKEN}=${token.tokenStr};${HeaderKey.MID}=$mid"
            } else {
                "${HeaderKey.S_TOKEN}=${token.tokenStr};${HeaderKey.ST_UID}=$aid"
            }
            is Token.LToken -> if (v2) {
                "${HeaderKey.L_TOKEN_V2}=${token.tokenStr};${HeaderKey.LT_MID_V2}=$mid"
            } else {
                "${HeaderKey.L_TOKEN}=${token.tokenStr};${HeaderKey.LT_UID}=$aid"
            }
            is Token.CToken -> if (v2) {
                "${HeaderKey.COOKIE_TOKEN_V2}=${token.tokenStr};${HeaderKey.ACCOUNT_MID_V2}=$mid"
            } else {
                "${HeaderKey.COOKIE_TOKEN}=${token.tokenStr};${HeaderKey.ACCOUNT_ID}=$aid"
            }
        }
        // The result holds a single Cookie entry. Merging two of these maps therefore keeps only
        // the later token's cookie.
        return mapOf(HeaderKey.COOKIE to fields)
    }
}
