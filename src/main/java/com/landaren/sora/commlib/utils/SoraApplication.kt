package com.landaren.sora.commlib.utils

import android.app.Application

/**
 * The app whose folders the sora utilities use; set once when the sora runtime starts.
 */
lateinit var APPLICATION: Application
    private set

fun setAPPLICATION(application: Application) {
    APPLICATION = application
}
