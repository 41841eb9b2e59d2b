package com.dalvivex.sdk.platform.module.agegate

/**
 * An age check a login still owes: when it is due, the server's payload for it, and whether the
 * login only waits for the device grant.
 */
data class AgeEntity(
    val ageGateTime: String,
    val ageGatePayload: String,
    val isOnlyGrantDevice: Boolean
)
