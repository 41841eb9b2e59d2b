/*
 * One log entry for Gson; if the Gson instance keeps only @Expose fields, region is left out of
 * the JSON.
 */
package com.torvinor.framework.module.report

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LogInfo{
    @SerializedName("log_time")
    @Expose
    var logTime = (System.currentTimeMillis() / 1000).toString()
    @SerializedName("action_id")
    @Expose
    var actionId = 0
    @SerializedName("action_name")
    @Expose
    var actionName = ""

    @SerializedName("c_body")
    @Expose
    var cBody = ""

    var region = ""
}
