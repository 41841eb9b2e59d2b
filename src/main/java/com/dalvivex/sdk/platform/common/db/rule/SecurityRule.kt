package com.dalvivex.sdk.platform.common.db.rule

/**
 * An entity whose sensitive fields are encrypted before it is stored and decrypted after it is
 * read; both return the entity itself.
 */
interface SecurityRule<T> {
    @Throws(Exception::class)
    fun encrypt(): T

    @Throws(Exception::class)
    fun decrypt(): T
}
