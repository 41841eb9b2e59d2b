/*
 * Encrypts what the SDK stores on the device (queued events, orders, accounts) with AES. The key
 * is made once per install and kept in the SDK's preferences. The same text always gives the same
 * cipher text, since stored values are also looked up by their cipher text.
 */
package com.torvinor.support.base.utils

import android.content.Context
import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AESUtils {
    private const val PREFERENCES = "combo_crypto"
    private const val KEY_KEY = "aes_key"
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

    @JvmStatic
    fun encrypt(text: String): String = encrypt(CryptoUtils.context!!, text)

    @JvmStatic
    fun decrypt(cipherText: String): String = decrypt(CryptoUtils.context!!, cipherText)

    @JvmStatic
    fun encrypt(context: Context, text: String): String {
        val bytes = cipher(context, Cipher.ENCRYPT_MODE).doFinal(text.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    @JvmStatic
    fun decrypt(context: Context, cipherText: String): String {
        val bytes = cipher(context, Cipher.DECRYPT_MODE).doFinal(Base64.decode(cipherText, Base64.NO_WRAP))
        return String(bytes, Charsets.UTF_8)
    }

    private fun cipher(context: Context, mode: Int): Cipher {
        val key = key(context)
        return Cipher.getInstance(TRANSFORMATION).apply {
            init(mode, SecretKeySpec(key, 0, 16, "AES"), IvParameterSpec(key, 16, 16))
        }
    }

    @Synchronized
    private fun key(context: Context): ByteArray {
        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        preferences.getString(KEY_KEY, null)?.let { return Base64.decode(it, Base64.NO_WRAP) }
        val key = ByteArray(32).also { SecureRandom().nextBytes(it) }
        preferences.edit().putString(KEY_KEY, Base64.encodeToString(key, Base64.NO_WRAP)).apply()
        return key
    }
}
