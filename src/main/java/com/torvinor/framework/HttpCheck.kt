/*
 * What a response check (NetClient.IExceptionHandler.validateResponse) is given: the request with
 * its extra values, the response with its status and body, and the error of a failed exchange; and
 * the coders that tell how a body is to be read.
 */
package com.torvinor.framework

import android.os.Bundle
import org.json.JSONObject

class HttpRequest(val url: String, val extra: Bundle = Bundle())

class HttpResponse(val code: Int, val body: HttpBody)

class HttpBody(val asString: String?)

class HttpError(val message: String?)

/**
 * How a response body is read: the old PHP envelope (error_code and response_info), the XDK one
 * (not read), the plain "success" text of app endpoints, or JSON.
 */
enum class CommonCoder(val valueCode: Int) {
    COMMON_CODER_XPHP(0),
    COMMON_CODER_XDK(1),
    COMMON_CODER_APP(2),
    COMMON_CODER_JSON(3)
}

/**
 * The text as a JSON object; throws when it is none.
 */
val String?.jSONObject: JSONObject
    get() = JSONObject(this ?: "")
