package com.landaren.combo.interf

/**
 * How a permission is asked for: silently, or with a text before the request and one after a
 * refusal.
 */
data class PermissionRequestInfoV2(
    val silence: Boolean,
    val requestDescription: String?,
    val rejectDescription: String?
)
