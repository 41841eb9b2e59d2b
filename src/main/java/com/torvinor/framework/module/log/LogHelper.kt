/*
 * Buffers items of any type in memory in arrival order: offer appends, loop replays them through a
 * callback, and clear drops them all. One companion m__m serves every instance, whatever its T.
 */
package com.torvinor.framework.module.log

import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class LogHelper<T> {
    val logList: MutableList<T> = mutableListOf()

    fun offer(log: T) {
      val runtimeDirector = m__m
      if (runtimeDirector?.isRedirect(0) == true) {
          runtimeDirector.invocationDispatch(0, this, log)
          return
      }
      logList.add(log)
    }

    fun loop(action: (T) -> Unit) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector.invocationDispatch(1, this, action)
            return
        }
        // The action must not offer to or clear this helper while the loop runs, because changing
        // the list during forEach fails.
        logList.forEach {
            action.invoke(it)
        }
    }

    fun clear() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY)
            return
        }
        logList.clear()
    }

    companion object {
        // Set by the hotfix runtime to redirect calls to patched code
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
