package com.landaren.combo.tracer

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * The keyed SHA-1 (HMAC-SHA1) that signs a report's headers, as lowercase hex.
 */
object TraceShaUtils {
    fun sha1(data: String, key: String): String {
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(key.toByteArray(), "HmacSHA1"))
        return mac.doFinal(data.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
