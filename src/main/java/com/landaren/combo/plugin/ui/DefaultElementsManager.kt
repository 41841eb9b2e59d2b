/*
 * Keeps one interface's elements in a concurrent map keyed by element id. It accepts only elements
 * whose id starts with the interface id.
 */
package com.landaren.combo.plugin.ui

import java.util.concurrent.ConcurrentHashMap

open class DefaultElementsManager(val interfaceId: String) : IElementsManager {
    private val elements = ConcurrentHashMap<String, ComboElement>()

    override fun getElement(elementId: String): ComboElement =
        elements[elementId] ?: throw RuntimeException("cannot get element :$elementId in interface:$interfaceId")

    override fun elements(): List<ComboElement> = elements.values.toList()

    override fun registerElement(element: ComboElement) {
        // With interface "Common.Toast", the id "Common.Toast.Notice" is accepted. Registering the
        // same id again replaces the earlier element.
        if (!element.id.startsWith(interfaceId)) {
            throw RuntimeException("the added element[${element.id}] does not belong to UI[$interfaceId]")
        }
        elements[element.id] = element
    }
}
