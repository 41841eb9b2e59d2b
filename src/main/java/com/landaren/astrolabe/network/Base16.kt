package com.landaren.astrolabe.network

/**
 * Hex text of bytes, two upper-case digits per byte.
 */
object Base16 {
    private const val DIGITS = "0123456789ABCDEF"

    fun encode(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size * 2)
        bytes.forEach {
            sb.append(DIGITS[(it.toInt() shr 4) and 0xF]).append(DIGITS[it.toInt() and 0xF])
        }
        return sb.toString()
    }
}
