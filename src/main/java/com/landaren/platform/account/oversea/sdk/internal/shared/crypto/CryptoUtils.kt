package com.landaren.platform.account.oversea.sdk.internal.shared.crypto

import android.util.Base64
import com.landaren.platform.utilities.AESUtils
import java.security.MessageDigest

/**
 * Lower-case hex MD5 of the text.
 */
fun md5(text: String): String =
    MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it) }

fun ByteArray.toBase64String(): String = Base64.encodeToString(this, Base64.NO_WRAP)

/**
 * Encrypts what the SDK keeps on the device (stored report events).
 */
internal object CryptoUtils {
    fun encrypt(text: String): String = AESUtils.encrypt(text)

    fun decrypt(text: String): String = AESUtils.decrypt(text) ?: ""
}
