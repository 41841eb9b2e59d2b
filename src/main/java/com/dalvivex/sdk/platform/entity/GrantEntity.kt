package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName

/** A granted device: the login ticket and the account's token after the grant. */
class GrantEntity(
    @SerializedName("login_ticket") val loginTicket: String?,
    @SerializedName("game_token") val gameToken: String?
)
