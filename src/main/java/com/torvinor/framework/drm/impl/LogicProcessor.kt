/*
 * Decides whether the current device falls in the gray release for a config key by matching
 * ClientData values against the black and white lists held in DrmManager.config. A device is gray
 * only if the key exists, no black-list entry matches, and at least one white-list entry matches.
 */
package com.torvinor.framework.drm.impl

import com.torvinor.framework.drm.DrmManager
import com.torvinor.framework.utils.ComboLog
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.math.abs

class LogicProcessor{
    private val divider = 195047L//用于划分

    /**
     * Folds each character code into a base-256 remainder mod divider. Because i stays below
     * divider, i*256 cannot overflow Int and the result is never negative. Example: "ab" gives 97,
     * then (97*256+98)%195047 = 24930, which gives a factor of 930.
     */
    private fun convertDeviceIdToInt(): Int{
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Int
        }
        var i = 0
        return try {
            DrmManager.clientData!!["deviceId"].forEach {
                i = (i * 256 + it.code) % divider.toInt()
            }
            i
        }catch (e : Throwable){
            ComboLog.e("convertDeviceIdToInt ex")
            i
        }.also {
            ComboLog.i("DrmManager:factor = ${abs(it % 1000)}")
        }
    }
    private fun onBlackList(key: String): Boolean{
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            return director.invocationDispatch(2, this, key) as Boolean
        }
        ((DrmManager.config!![key] as Map<*, *>).get("blackList") as List<*>?)?.forEach { item ->
            if(item is Map<*, *>){
                // Within one entry all keys must match, and an entry that is an empty map matches
                // every device.
                var onCurrentList = true
                for (blackItem in item.keys){
                    //目的是判断当前设备的当前模块中的所有条件，客户端和服务器是否在同一个名单中
                    //这些条件需要同时满足
                    onCurrentList = (onCurrentList && DrmManager.clientData!![blackItem as String] == item[blackItem])
                }
                if (onCurrentList){
                    ComboLog.i("DrmManager:Device onBlackList")
                    return true
                }
            }
        }
        return false
    }
    private fun onWhiteList(key: String): Boolean{
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            return director.invocationDispatch(3, this, key) as Boolean
        }
        ((DrmManager.config!![key] as Map<*, *>).get("whiteList") as List<*>?)?.forEach { item ->
            if(item is Map<*, *>){
                var onCurrentList = true
                for (whiteItem in item.keys){
                    //目的是判断当前设备的当前模块中的所有条件，客户端和服务器是否在同一个名单中
                    //这些条件需要同时满足
                    onCurrentList = onCurrentList && if(whiteItem =="thousandRate"){
                        item[whiteItem] as Double > abs(convertDeviceIdToInt()%1000)
                    }
                    else {
                        DrmManager.clientData!![whiteItem as String] == item[whiteItem]
                    }
                }
                if (onCurrentList){
                    return true
                }

            }
        }
        return false
    }
    fun isGray(key: String): Boolean{
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(1, this, key) as Boolean
        }
        return if (DrmManager.config!!.containsKey(key)) {
            // The black list is checked first and wins over any white-list match.
            !onBlackList(key) && onWhiteList(key)
        }else {
            false
        }
    }
    companion object{
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
