package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName

/** A verified purchase: the store transaction ids the server accepted. */
class PayVerifyEntity(@SerializedName("txids") val txids: List<String>)
