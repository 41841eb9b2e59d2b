/*
 * Holds the keys for the time zone and advertising device identifiers.
 */
package com.landaren.aerial.core.param

object PlatformSpecificParamKey {
    const val TIME_ZONE = "tz"

    // google play ads id
    const val GAID = "gaid"

    // open anonymous device id
    const val OAID = "oaid"
}
