package com.landaren.aerial.core.bean

/**
 * Stages of the SDK's start: init begins, the first init on this device, and its end (success
 * once the upload config is in place and the parameters are collected, or failure).
 */
enum class AerialEvent {
    SDK_INIT_START,
    SDK_INIT_FIRST_TIME,
    SDK_INIT_SUCCESS,
    SDK_INIT_FAILED
}
