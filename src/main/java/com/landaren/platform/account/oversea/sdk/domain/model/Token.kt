package com.landaren.platform.account.oversea.sdk.domain.model

import java.io.Serializable

/**
 * A passport token. tokenType is the number the server uses for its kind (1 sToken, 2 lToken,
 * 4 cToken), and tokenStr its value.
 */
sealed class Token(val tokenType: Int) : Serializable {

    abstract val tokenStr: String

    /**
     * A token without a value is no token.
     */
    fun isValid(): Boolean = tokenStr.isNotEmpty()

    /**
     * A v2 token carries the "v2_" prefix and is paired with mid instead of aid.
     */
    fun isV2(): Boolean = tokenStr.startsWith("v2_")

    data class SToken(override val tokenStr: String) : Token(1)

    data class LToken(override val tokenStr: String) : Token(2)

    data class CToken(override val tokenStr: String) : Token(4)
}
