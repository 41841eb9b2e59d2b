/*
 * Gson-mapped flags and an alert id from a notice check response.
 */
package com.torvinor.module.notice.entity

import com.google.gson.annotations.SerializedName

class CheckEntity {
    var alert: Boolean = false
    @SerializedName("alert_id") var alertId: String = "0"

    @SerializedName("extra_remind") var importantRemind: Boolean = false

    var remind: Boolean = false

}
