/*
 * Base class for extra parameter providers whose init does nothing, so subclasses override it only
 * when they need setup.
 */
package com.landaren.aerial.core.api

import android.content.Context

abstract class AbstractParamProvider : IExtraParamProvider {

    override fun init(context: Context) {
        // 不是所有 provider 都需要初始化，默认空实现
    }

}
