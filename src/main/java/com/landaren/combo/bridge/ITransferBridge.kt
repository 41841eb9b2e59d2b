package com.landaren.combo.bridge

import android.app.Activity

/**
 * The engine side of the SDK (Unity or Unreal): messages go back to the game through it.
 */
interface ITransferBridge {
    fun init(activity: Activity)

    fun currentActivity(): Activity?

    fun sendMessage(target: String, function: String, param: String)
}
