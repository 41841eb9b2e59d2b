package com.landaren.combo.plugin.ui

/**
 * The elements (buttons, texts, inputs) of one UI, by id.
 */
interface IElementsManager {
    fun getElement(elementId: String): ComboElement

    fun elements(): List<ComboElement>

    fun registerElement(element: ComboElement)
}
