/*
 * Records in the page log each decision on opening an activity page in the inner web view: the
 * page, whether it may open, whether it is in the A/B test and the memory measured then.
 */
package com.landaRen.sdk.inner

import com.torvinor.support.basewebview.h5log.WebH5ConstFunction
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType

object WebViewActivityTracker {

    fun traceActivityPageBeforeOpen(activityId: String, canOpen: Boolean, isAbtest: Boolean) {
        val map = HashMap<String, String?>()
        map["activityId"] = activityId
        map["result"] = canOpen.toString()
        map["ab_test"] = isAbtest.toString()
        map["runtime_mem"] = LinkInnerOpenManager.runtimeMem
        WebviewH5Log.h5Report(WebH5ConstFunction.INTERNAL_CALL_ACCESS_MEMORY, "", map, WebviewType.WEBVIEW_TYPE_ACTIVITY)
    }
}
