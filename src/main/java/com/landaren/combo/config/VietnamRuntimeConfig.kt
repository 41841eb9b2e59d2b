package com.landaren.combo.config

/**
 * What the runtime config allows in Vietnam: the 18+ logo and the login skin change.
 */
data class VietnamRuntimeConfig(
    val enableLogo18: Boolean,
    val enableLoginSkinChange: Boolean
)
