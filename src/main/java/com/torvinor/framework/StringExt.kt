/*
 * Converts a nullable string to an Int and returns default for null, empty or unparsable input:
 * "42" gives 42, while "4a" or null give 0.
 */
package com.torvinor.framework

import android.text.TextUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@JvmField
var m__m: RuntimeDirector? = null

internal fun String?.toIntSafely(default: Int = 0): Int {
    if(m__m != null && m__m?.isRedirect(0) == true) {
        return m__m?.invocationDispatch(0, null, this, default) as Int
    }
    return if (TextUtils.isEmpty(this)) {
        default
    } else {
        try {
            Integer.parseInt(this)
        } catch (e: Exception) {
            default
        }

    }
}
