/*
 * Base for a UI event tied to one interface id. It serves that id's elements from an elements
 * manager and forwards activity-style callbacks to an optional listener. It also drives showing
 * and closing through the lifecycle presenter that subclasses supply. Subclasses only implement
 * show and close, which run last in showUI and closeUI.
 */
package com.landaren.combo.plugin.ui

import android.content.Intent
import com.landaRen.support.utils.LogUtils
import kotlin.Unit

/**
 * Unless a manager is passed in, elementsManager is a DefaultElementsManager built from the same
 * interfaceId, so element lookups are scoped to that id.
 */
abstract class AbstractComboUIEvent<T : IUILifecycle>(
    @get:JvmName("interfaceId") val interfaceId: String,
    private val elementsManager: IElementsManager = DefaultElementsManager(interfaceId)
) : IComboUIEvent {

    var activityLikeListener: IActivityLikeListener? = null

    internal fun getActivityLikeListener() = activityLikeListener

    internal fun setActivityLikeListener(activityLikeListener: IActivityLikeListener?) {
        this.activityLikeListener = activityLikeListener
    }

    /**
     * Only one listener is held. A new registration replaces the old one, and until one is
     * registered updateUI drops the elements.
     */
    private var updateElementListener: (List<ComboElement>) -> Unit = {

    }

    fun getInterfaceId(): String = interfaceId

    override fun elements(): List<ComboElement> {
        return elementsManager.elements()
    }

    fun elementsManager(): IElementsManager {
        return elementsManager
    }

    fun findElementById(elementId: String): ComboElement? {
        return elementsManager.getElement(elementId)
    }

    fun registerUpdateListener(updateElementListener: (List<ComboElement>) -> Unit) {
        this.updateElementListener = updateElementListener
    }

    abstract fun getLifecyclePresenter(): T

    fun registerActivityLikeListener(listener: IActivityLikeListener) {
        this.activityLikeListener = listener
    }

    override fun eventId(): String {
        return interfaceId
    }

    /**
     * These three callbacks do nothing while no activity-like listener is set, through either
     * setter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        activityLikeListener?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyed() {
        activityLikeListener?.onDestroyed()
    }

    override fun onBackPressed() {
        activityLikeListener?.onBackPressed()
    }

    override fun closeUI() {
        // Leaving UIStack happens before onDestroy and close, the reverse of showUI, where
        // onCreate runs before the push.
        if (getLifecyclePresenter().needTraceUIStack()) {
            LogUtils.i("UIStack log remove $interfaceId")
            UIStack.remove(this)
        }
        getLifecyclePresenter().onDestroy()
        close()
    }

    override fun showUI() {
        getLifecyclePresenter().onCreate()
        if (getLifecyclePresenter().needTraceUIStack()) {
            LogUtils.i("UIStack log push $interfaceId")
            UIStack.push(this)
        }
        show()
    }

    override fun updateUI(elements: List<ComboElement>) {
        updateElementListener.invoke(elements)
    }

    abstract fun show()

    abstract fun close()
}
