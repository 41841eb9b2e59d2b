package com.torvinor.support.base

/**
 * The version of a language pack.
 */
data class VersionEntity(val version: Int)
