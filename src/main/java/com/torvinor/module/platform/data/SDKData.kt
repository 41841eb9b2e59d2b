package com.torvinor.module.platform.data

import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.config.EnvConfig

/**
 * What the combo layer knows at run time: the combo account signed in (null before login), the
 * role the game plays, the combo config's switches and the channel's parameters (the current
 * environment's config).
 */
class SDKData private constructor() {

    var userData: UserData? = null

    val gameData = GameData()

    var initData = InitData()

    val channelParams: EnvConfig
        get() = ConfigCenter.currentConfig()

    companion object {
        val instance = SDKData()

        @JvmName("instanceOf")
        fun getInstance() = instance
    }
}
