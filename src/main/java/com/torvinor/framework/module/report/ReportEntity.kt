/*
 * Holds one client report record: caller id and name, a message id, a fixed event id and name, an
 * upload payload, and the creation time as whole Unix seconds in a string.
 */
package com.torvinor.framework.module.report

internal class ReportEntity {


    //接入方ID
    var applicationId = 0

    //接入方名称
    var applicationName = ""

    //消息ID
    var msgId = ""

    //事件发生时间
    var eventTime = (System.currentTimeMillis() / 1000).toString()

    //操作号
    val eventId = 100004

    //操作名称
    val eventName = "ClientReport"
    /**
     * Each entity starts with its own new payload, which can be replaced whole.
     */
    var uploadContent = UploadContent()

    override fun toString(): String {
        return "ReportEntity(applicationId=$applicationId, applicationName='$applicationName', msgId='$msgId', eventTime='$eventTime', eventId=$eventId, eventName='$eventName', uploadContent=$uploadContent)"
    }
}
