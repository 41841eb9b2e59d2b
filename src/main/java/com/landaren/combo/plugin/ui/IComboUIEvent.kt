package com.landaren.combo.plugin.ui

import android.content.Intent

/**
 * One replaceable UI: shown and closed by the SDK, drawn by the SDK or by the game.
 */
interface IComboUIEvent {
    fun eventId(): String

    fun elements(): List<ComboElement>

    fun showUI()

    fun closeUI()

    fun updateUI(elements: List<ComboElement>)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun onDestroyed()

    fun onBackPressed()
}
