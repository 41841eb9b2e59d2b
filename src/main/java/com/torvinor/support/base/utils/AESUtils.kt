/*
 * AES for what the SDK keeps on the device (stored reports, account and order rows). The key is
 * made once per installation and kept in the SDK's preferences. Equal texts give equal results, so
 * an encrypted value can be looked up in a database column. The one-argument forms use the
 * context that CryptoUtils keeps.
 */
package com.torvinor.support.base.utils

import android.content.Context
import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AESUtils {
    private const val PREFERENCES = "combo_crypto"
    private const val KEY_AES = "aes_key"

    @JvmStatic
    fun encrypt(text: String): String = encrypt(CryptoUtils.context!!, text)

    /**
     * null when the text is no cipher text of this key.
     */
    @JvmStatic
    fun decrypt(text: String): String? = try {
        decrypt(CryptoUtils.context!!, text)
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun encrypt(context: Context, text: String): String {
        val bytes = cipher(context, Cipher.ENCRYPT_MODE).doFinal(text.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    /**
     * Throws when the text is no cipher text of this key.
     */
    @JvmStatic
    fun decrypt(context: Context, text: String): String {
        val bytes = cipher(context, Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP))
        return String(bytes, Charsets.UTF_8)
    }

    @Synchronized
    private fun key(context: Context): ByteArray {
        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        preferences.getString(KEY_AES, null)?.let { return Base64.decode(it, Base64.NO_WRAP) }
        val key = ByteArray(16).also { SecureRandom().nextBytes(it) }
        preferences.edit().putString(KEY_AES, Base64.encodeToString(key, Base64.NO_WRAP)).commit()
        return key
    }

    private fun cipher(context: Context, mode: Int): Cipher {
        val key = key(context)
        // The IV follows from the key, which keeps the results of equal texts equal.
        val iv = MessageDigest.getInstance("MD5").digest(key)
        return Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        }
    }
}
