/*
 * Builds and keeps two separate IDs, one for login and one for payment. Each ID is an area prefix,
 * then the current time in milliseconds, then eight characters of the device id, then eight
 * characters of a random UUID. The getters return an empty string until the matching init method
 * runs. reset clears only the login ID.
 */
package com.landaren.platform.utilities

import java.util.UUID

object LifecycleIdHelper {

    enum class AREA {
        CN, OS
    }

    var loginLifecycleId: String = ""
        /**
         * The JvmName keeps this generated getter from clashing on the JVM with the
         * getLoginLifecycleId function declared below.
         */
        @JvmName("loginLifecycleIdValue") get

    var paymentLifecycleId: String = ""
        @JvmName("paymentLifecycleIdValue") get

    fun getLoginLifecycleId(): String = loginLifecycleId

    fun getPaymentLifecycleId(): String = paymentLifecycleId
    /**
     * 此方法必须在AREA和deviceId已经确定后调用
     */
    fun initLoginLifecycleId(area: AREA, deviceId: String) {
        loginLifecycleId = generateLifecycleId(area, deviceId)
    }

    fun initPaymentLifecycleId(area: AREA, deviceId: String) {
        paymentLifecycleId = generateLifecycleId(area, deviceId)
    }

    fun reset() {
        loginLifecycleId = ""
    }

    fun resetPaymentLifecycleId() {
        paymentLifecycleId = ""
    }

    private fun generateLifecycleId(area: AREA, rawDeviceId: String) : String {
        val pre = if (area == AREA.CN) "acn" else "aos"
        val uuid = UUID.randomUUID().toString()
        val deviceIdTrimmed8 = rawDeviceId.trim8()
        val uuidTrimmed8 = uuid.trim8()
        val timeStamp = System.currentTimeMillis()
        // For example, area CN and device id "abc" give "acn", the millis, "abc00000" and the
        // first eight UUID characters.
        return "${pre}${timeStamp}${deviceIdTrimmed8}${uuidTrimmed8}"
    }

    internal fun String?.trim8() : String {
        if (this == null) {
            return "00000000"
        }
        // "abc" is padded to "abc00000", and "0123456789" is cut to "01234567".
        return if (this.length == 8) {
            this
        } else if (length > 8) {
            substring(0..7)
        } else {
            this + "0".repeat(8 - length)
        }
    }
}
