/*
 * Provides localized string lookup and a check that every listed UI element is currently visible.
 */
package com.torvinor.module.ua.utils

import com.landaRen.support.utils.Tools
import com.landaren.combo.plugin.ui.IElementsManager

object UPTools {
    fun getString(key: String): String {
        return Tools.getString(key)
    }

    // A missing elements manager counts as not visible
    fun checkElementVisibility(
        elementsManager: IElementsManager?,
        vararg idArray: String
    ): Boolean {
        // Returns false at the first absent or hidden id, and an empty id list yields true.
        idArray.forEach {
            if(elementsManager?.getElement(it)?.visible != true) {
                return false
            }
        }
        return true
    }
}
