package com.landaren.astrolabe.shenhe

/**
 * How report requests are signed.
 */
enum class Signature {
    HMACSHA1
}
