/*
 * Handles the gray-config response. On success it parses the payload text into maps and replaces
 * DrmManager.config with its "vals" map, which LogicProcessor then reads.
 */
package com.torvinor.framework.drm.impl

import com.torvinor.framework.drm.DrmManager
import com.torvinor.framework.utils.ComboLog
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class GrayConfigCallback :ComboResponseCallback<Any>() {
    override fun onSuccess(data: Any?) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, data)
            return
        }
        // A null payload or a response without a "vals" map leaves the previous config in place.
        data?.let {
            val map = GsonUtils.toMaps(it.toString())
            (map?.get("vals") as Map<*, *>?)?.let { vals ->
                DrmManager.config = vals as Map<String, Any>
                ComboLog.i("pullGrayConfig success")
            }
        }
    }

    override fun onFailure(errCode: Int, throwable: Throwable) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, errCode, throwable)
            return
        }
        // Failure only logs, so any config already loaded keeps being used.
        ComboLog.i("pullGrayConfig failure:$errCode ${throwable.message}")
    }

    companion object{
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
