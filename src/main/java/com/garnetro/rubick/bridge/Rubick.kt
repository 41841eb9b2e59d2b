package com.garnetro.rubick.bridge

import android.app.Application

object Rubick {
    /**
     * Reading app before init runs throws UninitializedPropertyAccessException.
     */
    internal lateinit var app: Application

    /**
     * Calling init again replaces the stored application.
     */
    fun init(application: Application) {
        this.app = application
    }
}
