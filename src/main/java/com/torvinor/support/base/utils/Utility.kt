/*
 * Checks on the values the game passes in.
 */
package com.torvinor.support.base.utils

object Utility {

    /**
     * Whether the text is a whole number (an optional minus, then digits).
     */
    fun numberValid(text: String?): Boolean = text?.toIntOrNull() != null
}
