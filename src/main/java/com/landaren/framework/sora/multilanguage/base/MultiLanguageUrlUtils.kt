/*
 * Builds download paths by joining the host, biz id and app id with slashes. Two methods build a
 * per-language file path ending in the app id, a dash and the language code. The other two build a
 * version file path ending in the app id and "-version". Each kind comes in a form with an app
 * version folder before the file name and a form without one. Nothing is encoded or checked, so
 * the host is used exactly as given.
 */
package com.landaren.framework.sora.multilanguage.base

class MultiLanguageUrlUtils {

    companion object {

        /**
         * 多语言有版本文件下载地址
         *
         * @param appVersion 包版本
         * @param host 服务器地址
         * @return 多语言有版本文件下载地址
         */
        fun generateWithAppVersionLangUrl(
            appVersion: String,
            host: String,
            bizId: String,
            appId: String,
            langCode: String
        ): String {
            // With host "H", biz "b", app "a", version "1.0" and lang "en" this gives
            // "H/b/a/1.0/a-en.json".
            return StringBuilder(host)
                .append("/" + bizId)
                .append("/" + appId)
                .append("/" + appVersion)
                .append("/" + appId + "-" + langCode)
                .append(".json")
                .toString()
        }

        /**
         * 多语言无版本文件下载地址
         *
         * @param host 服务器地址
         * @return 多语言无版本文件下载地址
         */
        fun generateWithoutAppVersionLangUrl(
            host: String,
            bizId: String,
            appId: String,
            langCode: String
        ): String {
            // With the same inputs as the versioned form, the version folder is dropped, giving
            // "H/b/a/a-en.json".
            return StringBuilder(host)
                .append("/" + bizId)
                .append("/" + appId)
                .append("/" + appId + "-" + langCode)
                .append(".json")
                .toString()
        }

        /**
         * 多语言有版本版本文件下载地址
         *
         * @param appVersion 包版本
         * @param host 服务器地址
         * @return 多语言有版本版本文件下载地址
         */
        fun generateWithAppVersionVersionUrl(
            appVersion: String,
            host: String,
            bizId: String,
            appId: String,
            langCode: String
        ): String {
            // The file name does not depend on langCode; host "H", biz "b", app "a" and version
            // "1.0" give "H/b/a/1.0/a-version.json".
            return StringBuilder(host)
                .append("/" + bizId)
                .append("/" + appId)
                .append("/" + appVersion)
                .append("/" + appId + "-version")
                .append(".json")
                .toString()
        }

        /**
         * 多语言无版本版本文件下载地址
         *
         * @param host 服务器地址
         * @return 多语言无版本版本文件下载地址
         */
        fun generateWithoutAppVersionVersionUrl(
            host: String,
            bizId: String,
            appId: String,
            langCode: String
        ): String {
            // The same inputs without the version folder give "H/b/a/a-version.json".
            return StringBuilder(host)
                .append("/" + bizId)
                .append("/" + appId)
                .append("/" + appId + "-version")
                .append(".json")
                .toString()
        }
    }
}
