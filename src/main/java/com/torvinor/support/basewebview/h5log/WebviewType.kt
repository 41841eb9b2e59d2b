/*
 * Which kind of web view an h5 log line is about: one the game opened in an activity on the
 * bridge's current activity, or one opened on an activity the game passed in.
 */
package com.torvinor.support.basewebview.h5log

enum class WebviewType(val value: String) {
    WEBVIEW_TYPE_ACTIVITY("activity"),
    WEBVIEW_TYPE_ACTIVITY_PARAM("activity_param")
}
