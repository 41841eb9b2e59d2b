package com.landaren.platform.utilities

import android.content.Context
import android.util.Base64
import com.torvinor.support.base.utils.CryptoUtils
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-GCM for texts the SDK hands over or keeps: the result is Base64 of a 12-byte IV followed by
 * the cipher text. The key is made once per installation and kept in the app's private files.
 */
object AESUtils {

    private const val KEY_FILE = "passport_os_aes"
    private const val KEY_NAME = "key"

    private val key: SecretKeySpec by lazy { SecretKeySpec(loadKey(), "AES") }

    private fun loadKey(): ByteArray {
        val preferences = CryptoUtils.context?.getSharedPreferences(KEY_FILE, Context.MODE_PRIVATE)
        preferences?.getString(KEY_NAME, null)?.let { return Base64.decode(it, Base64.NO_WRAP) }
        val bytes = ByteArray(32).also { SecureRandom().nextBytes(it) }
        preferences?.edit()?.putString(KEY_NAME, Base64.encodeToString(bytes, Base64.NO_WRAP))?.apply()
        return bytes
    }

    fun encrypt(text: String): String {
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv))
        return Base64.encodeToString(iv + cipher.doFinal(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    /**
     * Null when the text is not one that encrypt made with this key.
     */
    fun decrypt(text: String?): String? {
        if (text.isNullOrEmpty()) return null
        return try {
            val bytes = Base64.decode(text, Base64.NO_WRAP)
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, bytes, 0, 12))
            String(cipher.doFinal(bytes, 12, bytes.size - 12), Charsets.UTF_8)
        } catch (e: Exception) {
            null
        }
    }
}
