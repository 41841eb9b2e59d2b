/*
 * Holds compile-time version strings, the shared-preferences file name and numeric client-type
 * codes.
 */
package com.landaren.platform.account.oversea.sdk

internal object TorvoVexConst {

    const val RELEASE_VERSION = "2.52.0.7"

    const val SDK_VERSION = "2.3.0"

    const val SHARED_PREFERENCE_NAME = "mihoyo_plat_sdk_porte_os"

    const val CLIENT_TYPE_ANDROID = 2

    const val CLIENT_TYPE_ANDROID_CLOUD = 8
}
