/*
 * Picks the attribution SDK entry for the current config: the os entry for an oversea package.
 * This package ships no other entry, so elsewhere there is none and attribution does nothing.
 */
package com.landaren.combo.attribution.util

import com.landaren.aerial.core.IAerial
import com.landaren.aerial.os.AerialOS
import com.landaren.combo.config.ConfigCenter

object AerialProxy {
    fun getAerial(): IAerial? {
        return if (ConfigCenter.currentConfig().isOversea) AerialOS else null
    }
}
