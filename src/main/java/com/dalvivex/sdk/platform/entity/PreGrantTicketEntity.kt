package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName

/** The ticket a device grant goes on with once its code has been sent. */
class PreGrantTicketEntity(@SerializedName("ticket") val ticket: String?)
