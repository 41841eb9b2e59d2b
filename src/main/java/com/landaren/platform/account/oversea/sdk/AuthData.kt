package com.landaren.platform.account.oversea.sdk

import java.io.Serializable

/**
 * What the game hands the HoYoLAB app when it asks it to sign the player in: who asks (game,
 * package, authorize key), the login it belongs to and when it asked.
 */
data class AuthData(
    val gameBiz: String,
    val lifecycleId: String,
    val packageName: String,
    val authorizedKey: String,
    val timestamp: String
) : Serializable
