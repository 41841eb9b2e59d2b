/*
 * Pairs a stored account with its last sign-in time in milliseconds, using snake_case Gson field
 * names.
 */
package com.landaren.platform.account.oversea.sdk.data.local.entity

import com.google.gson.annotations.SerializedName

internal data class SignInHistoryItemEntity(
    @SerializedName("account_entity")
    val accountEntity: LocalAccountEntity,
    @SerializedName("last_signed_in_time_millis")
    val lastSignedInTimeMillis: Long
)
