package com.torvinor.support.base

import java.io.File
import java.security.MessageDigest

/**
 * The MD5 digest of a file's bytes, as lower-case hex text.
 */
fun getMd5(file: File): String {
    val digest = MessageDigest.getInstance("MD5")
    file.inputStream().use { input ->
        val buffer = ByteArray(8192)
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            digest.update(buffer, 0, read)
        }
    }
    return digest.digest().joinToString("") { "%02x".format(it) }
}
