package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName

/**
 * An age gate ticket: its id, status code and the parent email step it is in.
 */
data class AgeTicketEntity(
    @SerializedName("ticket_id") val ticketId: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("parent_email") val parentEmail: String?,
    @SerializedName("email_cooldown") val emailCooldown: Int,
    @SerializedName("parent_email_uneditable") val parentEmailUnEditable: String?,
    @SerializedName("type") val type: String?,
)
