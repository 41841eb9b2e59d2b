/*
 * Computes MD5 digests as lowercase 32-character hex strings, either from a string's bytes or by
 * streaming a file through the digest in 1024-byte chunks.
 */
package com.landaren.sora.commlib.utils

import java.io.File
import java.io.FileInputStream
import java.math.BigInteger
import java.security.MessageDigest

/**
 *
 * 文件/字符串 md5加密计算
 *
 */
object SoraMD5Utils {
    /**
     * MD5加密：同步方法
     * @param str 明文
     */
    fun md5(str: String): String = md5(MessageDigest.getInstance("MD5")
            .digest(str.toByteArray()))

    /**
     * MD5加密：输出结果为hex字符串
     * @param byteArray 散列值
     */
    fun md5(byteArray: ByteArray) = with(StringBuilder()) {
        byteArray.forEach {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as "ff"
            // instead of a sign-extended value; single-digit results such as "a" get a leading
            // zero to keep two characters per byte.
            val hex = Integer.toHexString(0xFF and it.toInt())
            if (hex.length == 1) append("0") 
            append(hex)
        }
        toString()
    }

    /**
     *  计算文件的MD5值
     *
     * @param file 文件对象
     */
    fun md5(file: File): String? {
        // Directories and missing paths return null, as do read or digest errors caught below.
        if (!file.isFile) return null
        var digest: MessageDigest
        var len: Int
        val buffer = ByteArray(1024)
        try {
            digest = MessageDigest.getInstance("MD5")
            FileInputStream(file).use { ins ->
            len = ins.read(buffer, 0, 1024)
            while (len != -1) {
                digest.update(buffer, 0, len)
                len = ins.read(buffer, 0, 1024)
            }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        val bigInt = BigInteger(1, digest.digest())
        var result = bigInt.toString(16)
        // BigInteger drops leading zero bits, so a digest starting with 0x0f yields 31 characters
        // and gets one '0' prepended.
        val remain = 32 - result.length
        if (remain > 0) {
            val strBuilder = StringBuilder()
            for (i in 0 until remain) strBuilder.append("0")
            result = strBuilder.append(result).toString()
        }
        return result
    }
}
