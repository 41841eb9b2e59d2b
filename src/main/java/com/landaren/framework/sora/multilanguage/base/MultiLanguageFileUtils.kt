/*
 * Builds the names used for multi-language files and holds fixed names for a generated id class
 * and id XML file. A prefix is made by hashing the app id joined to the biz id, and the config,
 * version and per-language JSON file names are all built on that prefix. Files for one app and biz
 * pair therefore share one prefix, and a different pair gives a different one.
 */
package com.landaren.framework.sora.multilanguage.base

import java.math.BigInteger
import java.security.MessageDigest

class MultiLanguageFileUtils {
    companion object {
        private const val ASSET_FILE_PREFIX = "language"
        const val ID_CLASS_FILE_NAME = "LanguageId.kt"
        const val ID_XML_FILE_NAME = "language_id.xml"

        const val ID_CLASS_NAME = "LanguageId"

        /**
         * Reads the digest as a positive number, prints it in hex without padding, and keeps
         * characters 8 through 23, which is 16 hex digits.
         */
        fun String.md5(): String {
            return MessageDigest.getInstance("md5")
                .digest(this.toByteArray())
                .let { BigInteger(1, it).toString(16).substring(8, 24) }
        }

        /**
         * Returns "m" plus the 16 hex digits, 17 characters in all, so the name always starts with
         * a letter.
         */
        fun prefix(appId: String, bizId: String): String {
            return "m${(appId + bizId).md5()}"
        }

        fun getConfigFileName(prefix: String): String {
            return "${prefix}_language_config.json"
        }

        fun getVersionFileName(prefix: String): String {
            return "${prefix}_language_version.json"
        }

        /**
         * For prefix "mX" and lang "en" this gives "mX_language_en.json".
         */
        fun getLanguageJsonFileName(prefix: String, lang: String): String {
            return "${prefix}_language_$lang.json"
        }
    }
}
