package com.landaren.platform.account.oversea.sdk.domain.model

import java.io.Serializable

/**
 * A third-party account linked to a passport account.
 */
data class Link(
    val thirdParty: String?,
    val unionId: String?,
    val nickname: String?,
) : Serializable
