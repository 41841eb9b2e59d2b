/*
 * The log retention status of the signed-in user (lrsag), which the age gate sets: a minor's logs
 * are kept apart and for less time.
 */
package com.landaren.platform.utilities

object LogRetentionHelper {

    enum class Lrsag(val code: Int) {
        DEFAULT(0),
        MINOR(1)
    }

    @Volatile
    var lrsag: Lrsag = Lrsag.DEFAULT

    fun isMinor(): Boolean = lrsag == Lrsag.MINOR
}
