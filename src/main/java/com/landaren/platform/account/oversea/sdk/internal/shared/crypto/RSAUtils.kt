package com.landaren.platform.account.oversea.sdk.internal.shared.crypto

import android.util.Base64
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * Encrypts sign-in secrets (account name, password, parent email) for the passport server with
 * its public key; only the server can read them.
 */
internal object RSAUtils {

    private const val PUBLIC_KEY =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDfCyuPfBh2hYgpPuD1y/f5L3hbfiZ2YVG5i/iPM6rZ2fYych/osVDrZ1UweOeoLZ7QWId88+JGgk2rRzEqygQDxiOyjNmzH65FGHDLlww+A+wQIXUylAQwR1v2fhkibrqU4S3M6reyqM/ZGEgclcMM5C7uTvTTt9L7aYwwgmBZsQIDAQAB"

    private val publicKey by lazy {
        KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)))
    }

    fun encryptByPublicKey(text: String): String {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        return cipher.doFinal(text.toByteArray(Charsets.UTF_8)).toBase64String()
    }
}
