/*
 * Base for account channel modules. On init it reads config_combo.json and shifts text size by the
 * word_size_add and word_size_sub entries. Its two login entry points delegate to
 * ComboLoginManager, and its game lifecycle hooks do nothing unless a subclass overrides them.
 */
package com.landaren.combo.account

import android.app.Application
import com.torvinor.support.base.Text
import com.landaRen.support.utils.Tools
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IGameLifecycle
import org.json.JSONObject

abstract class BaseAccountModule : IChannelModule, IGameLifecycle {

    override fun init(context: Application) {
        val map = Tools.getConfigMapJson(context, "config_combo.json")
        if (map.containsKey("word_size_add")) {
            // A key that is present with a null value falls back to a change of 0.
            Text.changeSize(Text.Type.ADD, map["word_size_add"]?.toInt() ?: 0)
        }
        if (map.containsKey("word_size_sub")) {
            Text.changeSize(Text.Type.SUB, map["word_size_sub"]?.toInt() ?: 0)
        }
    }

    /**
     * Maps to ComboLoginManager.comboLoginVerify, while this class's own comboLoginVerify maps to
     * loginVerify.
     */
    fun startComboLogin(params: JSONObject, callback: ComboLoginManager.IComboLoginCallback) {
        ComboLoginManager.comboLoginVerify(params, callback)
    }

    fun comboLoginVerify(params: JSONObject, callback: ComboLoginManager.IComboLoginVerifyCallback) {
        ComboLoginManager.loginVerify(params, callback)
    }

    override fun onGameInitStart() {
    }

    override fun onGameInitSuccess() {

    }

    override fun onGameReconnection() {
    }
}
