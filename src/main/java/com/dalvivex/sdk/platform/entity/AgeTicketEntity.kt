package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName

/**
 * An age-gate ticket of a login: its id and its status (1 the birthday is asked for, 2 the check
 * passed, 3, 4, 10 and 11 the login is refused).
 */
class AgeTicketEntity(
    @SerializedName("ticket_id") val ticketId: String?,
    @SerializedName("status") val status: Int
)
