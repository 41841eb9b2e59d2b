package com.torvinor.framework.drm.impl

import com.landaren.combo.common.ComboNetClient

/**
 * Keeps DrmManager's feature config up to date: it pulls the gray config of this game and client
 * when it is made (at DrmManager.init) and again whenever update is called.
 */
class UpdateScheduler {

    init {
        update()
    }

    fun update() {
        ComboNetClient.default().requestWithUrlId("grayConfig")
            .withRequestConfig { GrayConfigQueryBuilder(it.get()) }
            .enqueue(GrayConfigCallback())
    }
}
