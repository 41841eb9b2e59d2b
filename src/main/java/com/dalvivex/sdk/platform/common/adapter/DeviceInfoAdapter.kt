/*
 * Fills a RecyclerView with one DeviceInfoView row per DeviceInfoEntity. Each row shows the
 * entity's device model and how long ago it logged in, as a localized count of minutes, hours,
 * days or months. Every adapter callback and the holder's view getter first check the static
 * RuntimeDirector hook. When the hook reports a redirect for that method's index, its dispatched
 * result replaces the normal body.
 */
package com.dalvivex.sdk.platform.common.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.DeviceInfoView
import com.dalvivex.sdk.platform.entity.DeviceInfoEntity

/**
 * data may be null, which shows as an empty list; context is used only to build row views.
 */
class DeviceInfoAdapter(
    private val context: Context,
    private val data: List<DeviceInfoEntity>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(1, this, *ArrayHelper.EMPTY) as Int
        }
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, holder, position)
            return
        }
        if (holder is DeviceInfoViewHolder) {
            // data!! holds here because getItemCount returns 0 when data is null, so no position
            // is ever bound in that case.
            val entity = data!![position]
            holder.view.deviceModeView.text = entity.deviceModel
            // Seconds since the login (created time is in seconds), shown as at least one minute
            var seconds = (System.currentTimeMillis() - entity.createdTime * 1000) / 1000
            // The one-minute floor also covers a createdTime in the future, whose negative
            // difference is raised to 60.
            if (seconds < 60) {
                seconds = 60
            }
            // Integer division truncates within the chosen unit: 5000 s is 5000/3600 = 1 hour,
            // 100000 s is 1 day, and a month counts as 2592000 s, i.e. 30 days.
            val loginTime = if (seconds < 3600) {
                String.format(OSTools.getString("other_device_login_minute_number"), seconds / 60)
            } else if (seconds < 86400) {
                String.format(OSTools.getString("other_device_login_hour_number"), seconds / 3600)
            } else if (seconds < 2592000) {
                String.format(OSTools.getString("other_device_login_day_number"), seconds / 86400)
            } else {
                String.format(OSTools.getString("other_device_login_month_number"), seconds / 2592000)
            }
            holder.view.loginTimeView.text = loginTime
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, parent, viewType) as RecyclerView.ViewHolder
        }
        // viewType is ignored, so every row is a new DeviceInfoView wrapped in a
        // DeviceInfoViewHolder.
        return DeviceInfoViewHolder(DeviceInfoView(context))
    }

    /**
     * Holds the DeviceInfoView so onBindViewHolder can reach its deviceModeView and loginTimeView;
     * the getter can itself be redirected.
     */
    class DeviceInfoViewHolder(view: DeviceInfoView) : RecyclerView.ViewHolder(view) {

        val view: DeviceInfoView = view
            get() {
                val director = m__m
                if (director != null && director.isRedirect(0)) {
                    return director.invocationDispatch(0, this, *ArrayHelper.EMPTY) as DeviceInfoView
                }
                return field
            }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
