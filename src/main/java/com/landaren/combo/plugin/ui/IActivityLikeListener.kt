package com.landaren.combo.plugin.ui

import android.content.Intent

/**
 * The activity events a UI drawn by the game still receives.
 */
interface IActivityLikeListener {
    fun onBackPressed()

    fun onDestroyed()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
