package com.landaren.combo.extern.api

/**
 * What the SDK tells its extern modules.
 */
interface IComboExternContext {
    fun setChannelId(channelId: Int)
}
