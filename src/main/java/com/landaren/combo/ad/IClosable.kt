package com.landaren.combo.ad

/**
 * Something on screen that the SDK can close, e.g. the consent banner when the game reconnects.
 */
interface IClosable {
    fun close()
}
