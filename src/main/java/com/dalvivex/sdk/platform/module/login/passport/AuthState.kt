package com.dalvivex.sdk.platform.module.login.passport

/** Whether a HoYoLAB sign-in is under way (its return link is expected) or not. */
enum class AuthState {
    Authing,
    Other
}
