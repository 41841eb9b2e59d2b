/*
 * Tracks open UI screens as a last-in-first-out stack and fires one registered callback once no
 * screen and no native activity remain. Callers push an event when its screen opens and remove it
 * when it closes. The emptiness check runs only in remove and closeSelectUi, never in pop.
 */
package com.landaren.combo.plugin.ui

import android.content.Intent
import com.landaRen.support.utils.ActivityManager
import java.util.LinkedList

internal object UIStack {
    private val uiStacks = LinkedList<IComboUIEvent>()

    private var closeListener: () -> Unit = {}


    /**
     * Placeholder event whose methods do nothing, with an empty id and no elements.
     */
    val EMPTY_EVENT = object : IComboUIEvent {
        override fun eventId(): String = ""

        override fun showUI() = Unit

        override fun updateUI(elements: List<ComboElement>) = Unit

        override fun closeUI() = Unit

        override fun onDestroyed() {
        }

        override fun elements(): List<ComboElement> = emptyList()

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        }

        override fun onBackPressed() {
        }
    }

    fun push(event: IComboUIEvent) {
        uiStacks.offerLast(event)
    }

    fun remove(event: IComboUIEvent) {
        uiStacks.remove(event)
        // The callback fires only if the stack is empty after this removal and no activity is
        // alive. Removing an event that is not in the stack still runs this check.
        if (uiStacks.size == 0 && !ActivityManager.getInstance().hasActivity()) {
            closeListener()
        }
    }

    /**
     * Throws NoSuchElementException on an empty stack, while peek returns null instead.
     */
    fun pop() = uiStacks.removeLast()

    fun peek(): IComboUIEvent? = uiStacks.peekLast()

    fun registerCloseListener(closeListener: () -> Unit = {}) {
        // Replaces any earlier listener, and calling this with no argument installs a no-op.
        this.closeListener = closeListener
    }

    /**
     * Invokes the close listener once neither Unity UI nor native activities remain open
     */
    fun closeSelectUi() {
        val unityCanvasClose = uiStacks.size == 0
        val nativeUiClose = !ActivityManager.getInstance().hasActivity()

        if (unityCanvasClose && nativeUiClose) {
            closeListener()
        }
    }
}
