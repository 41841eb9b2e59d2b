/*
 * Declares the analytics reporter contract. It adds initialisation, user and collection setters to
 * the internal and game lifecycle interfaces, and names the string functions the reporter's
 * dispatcher accepts.
 */
package com.landaren.combo.ad

import android.content.Context
import android.os.Bundle
import com.landaren.combo.interf.IAdReportInternal
import com.landaren.combo.interf.IGameLifecycle

interface IAdReport : IAdReportInternal, IGameLifecycle {
    /**
     * Names matched exactly in AnalyticsReporter.Dispatcher.invoke; any other name is treated as
     * unknown there.
     */
    object InvokeName {
        const val LOG_EVENT = "track_event"
        const val SET_DEFAULT_PARAMETERS = "set_default_event_parameters"
        const val SET_USER_ID = "set_user_id"
        const val SET_USER_PROPERTY = "set_user_property"
        const val SET_COLLECTION_ENABLE = "set_analytics_collection_enabled"
    }

    fun initAnalysis(context: Context)

    fun setUserProperty(key: String, value: String)

    fun setUserId(id: String)

    fun setCollectionEnable(enable: Boolean)

    fun setDefaultEventParameters(bundle: Bundle?)
}
