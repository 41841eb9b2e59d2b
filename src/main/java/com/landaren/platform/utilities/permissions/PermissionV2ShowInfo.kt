package com.landaren.platform.utilities.permissions

/**
 * What a permission request shows: unless silent, a guide text before the system asks; after a
 * refusal for good, a notice with its title, text and the buttons that cancel or go to the settings.
 */
data class PermissionV2ShowInfo(
    val silenceRequest: Boolean,
    val requestGuide: String,
    val noticeDialogTitle: String,
    val noticeDialogText: String,
    val cancelButtonText: String,
    val confirmButtonText: String,
    val requestGuideTitle: String?
)
