package com.landaren.platform.account.oversea.sdk.internal.utils

import com.landaren.platform.account.oversea.sdk.TorvoVexConst

internal object CommUtils {

    /** The passport layer's version without its build number, e.g. "2.52.0" of "2.52.0.7". */
    fun getExtractedSdkVersion(): String = TorvoVexConst.RELEASE_VERSION.split(".").take(3).joinToString(".")
}
