/*
 * Records WebView performance events, sampling devices by a configured divisor applied to their
 * device ID. `init` decides once whether tracking is on, and every reporting method checks that
 * flag, so nothing is sent until `init` has enabled it. Lifecycle hooks build a common JSON
 * payload with `generateCommonParam` and pass it to `ComboTracker.logWebEvent`. FPS reports take a
 * second path: JavaScript injected into the page keeps a `window.mhySdkAnalysis` object up to
 * date, and `generateFpsParamAndUpload` reads it back and merges it into the payload. Whenever
 * `m__m` reports `isRedirect(n)` for a method's index, the call goes to `invocationDispatch` and
 * the local body is skipped.
 */
package com.torvinor.support.basewebview.track

import android.webkit.ValueCallback
import android.webkit.WebView

import com.landaren.hotfix.runtime.patch.RuntimeDirector

import java.util.UUID

import org.json.JSONObject

// combo WebView 性能打点
object WebViewTracker {
    /**
     * Values callers pass as `webViewType`, which is copied unchanged into every payload's
     * `webViewType` field.
     */
    const val WEB_VIEW_TYPE_NOTICE = 1
    const val WEB_VIEW_TYPE_GAME_ACTIVITY = 2
    const val WEB_VIEW_TYPE_USER_CENTER = 3
    const val WEB_VIEW_TYPE_USER_AGGREMENT = 4

    /**
     * Payload keys written into FPS reports, and keys read from the JavaScript `mhySdkAnalysis`
     * snapshot.
     */
    const val AVERAGE_FPS = "avgFps"
    const val LOW_FPS_ARRAY = "fpsMinThreshold"
    const val SAMPLE_TYPE_JS = "js"
    const val SAMPLE_TYPE_NATIVE = "native"
    const val FPS_SAMPLE_TYPE = "fpsSampleType"
    const val JS_KEY_FPS = "fps"
    const val JS_KEY_A_FPS = "aFps"
    const val JS_KEY_A_FPS_10 = "fp10s"
    const val JS_KEY_L_FPS_15 = "lFps15"
    const val JS_KEY_L_FPS_30 = "lFps30"
    const val JS_KEY_L_FPS_45 = "lFps45"
    const val JS_KEY_A_PERFORMANCE = "performanceTiming"
    const val USED_MEMORY = "usedMemory"

    const val WEB_VIEW_URL = "webViewUrl"
    const val EXCEPTION_CAUSE = "exceptionCause"

    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Generated once when the object initialises and shared by every event (`appLaunchId`) and
     * every generated WebView ID, so all reports from one process can be grouped.
     */
    private val launchId = UUID.randomUUID().toString()
    private var enableTrack = false
    /**
     * Per-process counter behind `generateWebViewId`, which gives out 1 first and increments under
     * the class lock.
     */
    private var webViewID = 1

    /**
     * 是否支持 Track WebView 数据
     */
    fun enableTrack(): Boolean {
        // Returns the flag set by `init`, which is false until `init` enables sampling.
        if (m__m?.isRedirect(1) == true) {
            return m__m?.invocationDispatch(
                1,
                this,
                *emptyArray<Any>()
            ) as Boolean
        }
        return enableTrack
    }

    /**
     * webview 创建时调用
     */
    @JvmStatic
    fun webViewCreated(webViewLaunchId: String, webViewType: Int) {
        //webViewCreated start

        if (m__m?.isRedirect(4) == true) {
            m__m?.invocationDispatch(
                4,
                null,
                *arrayOf<Any?>(webViewLaunchId, webViewType)
            )
            return
        } else {

            // Logs on every call, even when tracking is off, so callers can be traced on unsampled
            // devices.
            com.landaRen.support.utils.LogUtils.v("webViewCreated:" + webViewLaunchId + "," + webViewType + ","+ enableTrack)
            if (enableTrack) {
                // A created event carries only the common fields.
                val param = generateCommonParam("wp-01",webViewLaunchId, webViewType)
                com.landaren.combo.tracer.ComboTracker.logWebEvent(param)
            }
            //webViewCreated end
        }
    }

    /**
     * 加载 webview js 上报性能开始时调用
     */
    @JvmStatic
    fun performance(webView: WebView?, webViewLaunchId: String, webViewType: Int) {
        //performance start

        if (m__m?.isRedirect(5) == true) {
            m__m?.invocationDispatch(
                5,
                null,
                *arrayOf<Any?>(webView, webViewLaunchId, webViewType)
            )
            return
        } else {

            com.landaRen.support.utils.LogUtils.v("performance:" + webViewLaunchId + "," + webViewType + "," + enableTrack)
            if (enableTrack) {
                // Injects the FPS sampler into the page. The `mhySdkAnalysis` object is created
                // only if absent, so repeat injections keep the existing counters. Each
                // `requestAnimationFrame` tick keeps frame timestamps from the last 1 s and the
                // last 10 s. `fps` = frames in the 1 s window divided by min(elapsed s, 1): 30
                // frames after 0.5 s gives 60. `fp10s` = 10 s frames / min(elapsed, 10): 250
                // frames after 5 s gives 50. `aFps` is a time-weighted running mean.
                // `lFps15/30/45` count ticks whose `fps` fell below each threshold.
                webView?.evaluateJavascript(
                    "javascript:(function (self) {\n"
                            + "  function getBrowserVersion() {\n"
                            + "    const ua = navigator.userAgent;\n"
                            + "    let tem;\n"
                            + "    let M = ua.match(/(opera|chrome|safari|firefox|msie|trident(?=\\/))\\/?\\s*(\\d+)/i) || [];\n"
                            + "    if (/trident/i.test(M[1])) {\n"
                            + "      tem = /\\brv[ :]+(\\d+)/g.exec(ua) || [];\n"
                            + "      return `IE \${tem[1] || ''}`;\n"
                            + "    }\n"
                            + "    if (M[1] === 'Chrome') {\n"
                            + "      tem = ua.match(/\\b(OPR|Edge)\\/(\\d+)/);\n"
                            + "      if (tem != null) {\n"
                            + "        return tem.slice(1)\n"
                            + "          .join(' ')\n"
                            + "          .replace('OPR', 'Opera');\n"
                            + "      }\n"
                            + "    }\n"
                            + "    M = M[2] ? [M[1], M[2]] : [navigator.appName, navigator.appVersion, '-?'];\n"
                            + "    if ((tem = ua.match(/version\\/(\\d+)/i)) != null) M.splice(1, 1, tem[1]);\n"
                            + "    return M.join(' ');\n"
                            + "  }\n"
                            + "\n"
                            + "  let startTime = 0;\n"
                            + "  const fpsTimes = [];\n"
                            + "  const fp10sTimes = [];\n"
                            + "\n"
                            + "  function fpsLoop(rafId) {\n"
                            + "    window.cancelAnimationFrame(rafId);\n"
                            + "    var id = window.requestAnimationFrame(() => {\n"
                            + "      const now = performance.now();\n"
                            + "      if (!startTime) startTime = now;\n"
                            + "      const dTime = +((now - startTime) / 1000).toFixed(8);\n"
                            + "      if (dTime <= 0) {\n"
                            + "        fpsLoop(id);\n"
                            + "        return;\n"
                            + "      }\n"
                            + "      const fpsRatio = dTime < 1 ? dTime : 1;\n"
                            + "      const fp10sRatio = dTime < 10 ? dTime / 10 : 1;\n"
                            + "\n"
                            + "      if (fpsTimes.length > 0 && fpsTimes[0] <= now - 1000) {\n"
                            + "        fpsTimes.shift();\n"
                            + "      }\n"
                            + "      if (fp10sTimes.length > 0 && fp10sTimes[0] <= now - 1000 * 10) {\n"
                            + "        fp10sTimes.shift();\n"
                            + "      }\n"
                            + "      fpsTimes.push(now);\n"
                            + "      fp10sTimes.push(now);\n"
                            + "\n"
                            + "      try {\n"
                            + "        const fps = +(fpsTimes.length / fpsRatio).toFixed(1);\n"
                            + "\n"
                            + "        self.mhySdkAnalysis.fps = fps;\n"
                            + "        self.mhySdkAnalysis.fp10s = +(fp10sTimes.length / (fp10sRatio * 10)).toFixed(1);\n"
                            + "\n"
                            + "        if (fpsTimes.length > 1) {\n"
                            + "          const frameTime = +((now - fpsTimes[0]) / 1000).toFixed(8);\n"
                            + "          if (!self.mhySdkAnalysis.aFps) self.mhySdkAnalysis.aFps = fps;\n"
                            + "          self.mhySdkAnalysis.aFps = +((self.mhySdkAnalysis.aFps * dTime + fps * frameTime) / (dTime + frameTime)).toFixed(1);\n"
                            + "        }\n"
                            + "\n"
                            + "        if (self.mhySdkAnalysis.fps < 15) self.mhySdkAnalysis.lFps15++;\n"
                            + "        if (self.mhySdkAnalysis.fps < 30) self.mhySdkAnalysis.lFps30++;\n"
                            + "        if (self.mhySdkAnalysis.fps < 45) self.mhySdkAnalysis.lFps45++;\n"
                            + "      } catch (e) {\n"
                            + "      }\n"
                            + "\n"
                            + "      fpsLoop(id);\n"
                            + "    });\n"
                            + "  }\n"
                            + "\n"
                            + "  if (!self.mhySdkAnalysis) {\n"
                            + "    self.mhySdkAnalysis = {\n"
                            + "      browserVersion: getBrowserVersion(),\n"
                            + "      get performanceTiming() {\n"
                            + "        return self.performance.timing;\n"
                            + "      },\n"
                            + "      aFps: 0,\n"
                            + "      lFps15: 0,\n"
                            + "      lFps30: 0,\n"
                            + "      lFps45: 0,\n"
                            + "      fp10s: 0,\n"
                            + "      fps: 0\n"
                            + "    };\n"
                            + "  }\n"
                            + "\n"
                            + "  fpsLoop();\n"
                            + "}(window));\n", null
                )
                // The snapshot is requested right after injection, so this report carries the
                // counters as they stand then, plus the page's `performance.timing`.
                generateFpsParamAndUpload(
                    webView,
                    commonParam = generateCommonParam("wp-02", webViewLaunchId, webViewType)
                )
            }

            //performance end
        }
    }

    /**
     * Reports FPS measured by the caller: `average` and the threshold string go into the payload
     * as-is, and `fpsSampleType` is marked native.
     */
    fun fpsStatisticsNative(
        webView: WebView?,
        average: Long,
        lowFpsArrayString: String,
        webViewLaunchId: String,
        webViewType: Int
    ) {

        if (m__m?.isRedirect(6) == true) {
            m__m?.invocationDispatch(
                6,
                this,
                *arrayOf<Any?>(webView, average, lowFpsArrayString, webViewLaunchId, webViewType)
            )
            return
        } else {

            com.landaRen.support.utils.LogUtils.v("fpsStatisticsNative:" + average + "," + lowFpsArrayString + "," + webViewLaunchId + "," + webViewType + "," + enableTrack)
            if (enableTrack) {
                // `nativeData = true` makes the callback use the supplied `average` and
                // `lowFpsArrayString` instead of the page's `fp10s` and `lFps` counters.
                generateFpsParamAndUpload(
                    webView,
                    nativeData = true,
                    average = average,
                    lowFpsArrayString = lowFpsArrayString,
                    commonParam = generateCommonParam("wp-03", webViewLaunchId, webViewType)
                )
                // A second report under the same event id follows, with the page-sampled figures.
                // The two are told apart only by `fpsSampleType` (native vs js).
                fpsStatisticsJS(webView, webViewLaunchId, webViewType)
            }

            //fpsStatisticsNative end
        }
    }

    /**
     * Uploads the page's current `mhySdkAnalysis` figures. It only yields data once `performance`
     * has injected the sampler into this WebView; otherwise reading the snapshot in the callback
     * fails and the exception is only logged.
     */
    @JvmStatic
    fun fpsStatisticsJS(webView: WebView?, webViewLaunchId: String, webViewType: Int) {
        //fpsStatisticsJS start

        if (m__m?.isRedirect(7) == true) {
            m__m?.invocationDispatch(
                7,
                null,
                *arrayOf<Any?>(webView, webViewLaunchId, webViewType)
            )
            return
        } else {

            com.landaRen.support.utils.LogUtils.v("fpsStatisticsJS:" + webViewLaunchId + "," + webViewType + "," + enableTrack)
            if (enableTrack) {
                generateFpsParamAndUpload(
                    webView,
                    commonParam = generateCommonParam("wp-03", webViewLaunchId, webViewType)
                )
            }

            //fpsStatisticsJS end
        }
    }

    /**
     * webview 在点击时调用
     */
    @JvmStatic
    fun beforeWebViewClick(webViewLaunchId: String, webViewType: Int) {
        //beforeWebViewClick start

        if (m__m?.isRedirect(3) == true) {
            m__m?.invocationDispatch(
                3,
                null,
                *arrayOf<Any?>(webViewLaunchId, webViewType)
            )
            return
        } else {

            com.landaRen.support.utils.LogUtils.v("beforeWebViewClick:" + webViewLaunchId + "," + webViewType + "," + enableTrack)
            if (enableTrack) {
                // Click events carry only the common fields.
                val param = generateCommonParam("wp-00", webViewLaunchId, webViewType)
                com.landaren.combo.tracer.ComboTracker.logWebEvent(param)
            }
            //beforeWebViewClick end
        }
    }

    /**
     * webview 在加载错误时调用
     */
    @JvmStatic
    fun webLoadError(errorMsg: String, webViewLaunchId: String, webViewType: Int) {
        //webLoadError start

        if (m__m?.isRedirect(8) == true) {
            m__m?.invocationDispatch(
                8,
                null,
                *arrayOf<Any?>(errorMsg, webViewLaunchId, webViewType)
            )
            return
        } else {

            com.landaRen.support.utils.LogUtils.v("webLoadError:" + errorMsg + "," + webViewLaunchId + "," + webViewType + "," + enableTrack)
            if (enableTrack) {
                // Same common fields, plus the caller's error text under `exceptionCause`.
                val param = generateCommonParam("wp-10", webViewLaunchId, webViewType)
                param.put(
                    EXCEPTION_CAUSE,
                    errorMsg
                )
                com.landaren.combo.tracer.ComboTracker.logWebEvent(param)
            }
            //webLoadError end
        }
    }

    /**
     * Builds IDs such as `wlaunch-<launchId>-1`, then `-2`, and so on. Because the increment runs
     * under the class lock, concurrent callers never get the same number within one process.
     */
    @JvmStatic
    fun generateWebViewId(): String {
        //generateWebViewId start

        synchronized(
            com.torvinor.support.basewebview.track.WebViewTracker::class.java,
            {
                if (m__m?.isRedirect(2) == true) return m__m?.invocationDispatch(
                    2, null,
                    *arrayOf<Any>()
                ) as String
                val id = "wlaunch-" + launchId + "-" + webViewID++
                return id
            })
        //generateWebViewId end
    }

    /**
     * Decides once per call whether this device reports. Every early return leaves `enableTrack`
     * false: a missing or empty divisor, an empty cleaned device ID, an unparsable or zero
     * divisor. Calling `init` again can turn tracking on but never off.
     */
    fun init() {
        if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, *emptyArray<Any>())
            return
        }

        com.landaRen.support.utils.LogUtils.v("init")
        val config = com.landaren.combo.config.ConfigCenter.prodConfig().config
        // `toString` lets the config hold either a number or a string. It is parsed as a double
        // and truncated, so "10.7" becomes 10.
        val divisorStr = config["webview_track_divisor"]?.toString()
        if (divisorStr != null && divisorStr.isNotEmpty()) {
            val deviceID = com.landaren.combo.info.SDKInfo.deviceId()
            // Keeps only ASCII letters, digits and spaces, so the sum below depends on those
            // characters alone.
            val noPunctuationDeviceID = deviceID.replace("[^A-Za-z0-9 ]".toRegex(), "")
            if (noPunctuationDeviceID.isEmpty()) {
                return
            }
            val divisor = try {
                divisorStr.toDouble().toInt()
            } catch (e: NumberFormatException) {
                return
            }

            if (divisor == 0) {
                return
            }

            // 设备 ID 各字符编码之和，用于按 divisor 抽样
            val hash = try {
                var sum = 0
                for (i in 0 until noPunctuationDeviceID.length) {
                    // Adds the UTF-16 code of each character. For example, "ab-1" becomes "ab1",
                    // which sums to 97 + 98 + 49 = 244.
                    sum += noPunctuationDeviceID[i].toInt()
                }
                sum
            } catch (e: Exception) {
                return
            }
            // Only devices whose sum is a multiple of the divisor are tracked: 244 % 4 == 0
            // enables tracking, 244 % 5 does not. A larger divisor samples fewer devices.
            if (hash % divisor == 0) {
                this.enableTrack = true
            }
        }
    }

    /**
     * Builds a fresh JSONObject on each call, so callers may add fields to it without affecting
     * other events.
     */
    private fun generateCommonParam(
        eventId: String,
        webViewLaunchId: String,
        webViewType: Int
    ): JSONObject {
        //generateCommonParam start

        if (m__m?.isRedirect(9) == true) return m__m?.invocationDispatch(
            9, this,
            *arrayOf<Any?>(eventId, webViewLaunchId, webViewType)
        ) as JSONObject

        val param = JSONObject()
        // Whole seconds since the epoch, sent as a string.
        val now = System.currentTimeMillis() / 1000
        param.put("logTime", now.toString()) // 时间戳s
        param.put("performanceType", "webview") // 上报性能类型
        param.put("appLaunchId", launchId) // 启动 ID
        param.put("webViewLaunchId", webViewLaunchId) // WebView ID
        param.put("webViewType", webViewType)
        param.put("eventId", eventId)
        // Heap in use (`totalMemory` minus `freeMemory`) is in bytes, and integer division gives
        // whole MiB: 268435456 bytes becomes "256".
        param.put("usedMemory", ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1048576).toString()) // M
        return param
        //generateCommonParam end
    }

    /**
     * Reads the page's `mhySdkAnalysis`, reshapes it and merges it into `commonParam`, then
     * uploads from the asynchronous `evaluateJavascript` callback. Callers return before the
     * upload happens, and a null WebView only logs.
     */
    private fun generateFpsParamAndUpload(
        webView: WebView?,
        nativeData: Boolean = false,
        average: Long = 0,
        lowFpsArrayString: String = "",
        commonParam: JSONObject
    ) {
        //generateFpsParamAndUpload start

        if (m__m?.isRedirect(10) == true) {
            m__m?.invocationDispatch(
                10,
                this,
                *arrayOf<Any?>(webView, nativeData, average, lowFpsArrayString, commonParam)
            )
            return
        } else {

            if (webView != null) {
                // `JSON.stringify` makes the page return the object's JSON text. The WebView
                // passes that result back encoded as a JSON string.
                webView.evaluateJavascript("javascript:JSON.stringify(window.mhySdkAnalysis)",
                    object : ValueCallback<String> {
                        // The callback object has its own `m__m`, checked with index 0
                        // independently of the outer object's.
                        var m__m: RuntimeDirector? = null

                        override fun onReceiveValue(s: String?) {

                            if (m__m?.isRedirect(0) == true) {
                                m__m?.invocationDispatch(0, this, s)
                                return
                            } else {
                                try {
                                    // Strips the string encoding of the returned value: backslash
                                    // escapes are removed and the leading quote dropped before
                                    // parsing. A null or non-object result throws and ends in the
                                    // catch below.
                                    val jsonStr = s!!.replace("\\", "").substring(1)
                                    com.landaRen.support.utils.LogUtils.v("Javascript call back:" + jsonStr)
                                    var json = JSONObject(jsonStr)
                                    // 移除不用的字段
                                    json.remove(JS_KEY_FPS)
                                    // The raw per-second values are dropped. Only the 10-second
                                    // average and the low-FPS counters, held by the following
                                    // removals, feed the payload.
                                    json.remove(JS_KEY_A_FPS)
                                    val aFps10s = json.remove(JS_KEY_A_FPS_10)
                                    val fps15Less = json.remove(JS_KEY_L_FPS_15)
                                    val fps30Less = json.remove(JS_KEY_L_FPS_30)
                                    val fps45Less = json.remove(JS_KEY_L_FPS_45)

                                    // The native branch ignores the page counters just read and
                                    // uses the caller's figures.
                                    if (nativeData) {
                                        json.put(
                                            AVERAGE_FPS,
                                            average.toString()
                                        )
                                        json.put(
                                            LOW_FPS_ARRAY,
                                            lowFpsArrayString
                                        )
                                        json.put(
                                            FPS_SAMPLE_TYPE,
                                            SAMPLE_TYPE_NATIVE
                                        )
                                    } else {
                                        json.put(
                                            AVERAGE_FPS,
                                            aFps10s
                                        )
                                        // Joins the counters for below 15, below 30 and below 45
                                        // FPS, such as "3:10:42".
                                        json.put(
                                            LOW_FPS_ARRAY,
                                            "${fps15Less}:${fps30Less}:${fps45Less}"
                                        )
                                        json.put(
                                            FPS_SAMPLE_TYPE,
                                            SAMPLE_TYPE_JS
                                        )
                                    }
                                    // `getJSONObject` throws if the snapshot lacks
                                    // `performanceTiming`, in which case nothing is uploaded.
                                    val performanceTiming =
                                        json.getJSONObject(JS_KEY_A_PERFORMANCE)
                                    var performanceTimingKeys = performanceTiming.keys()
                                    while (performanceTimingKeys.hasNext()) {
                                        val key = performanceTimingKeys.next()
                                        // Flattens each timing field to the top level so it sits
                                        // beside the FPS fields in the event.
                                        json.put(key, performanceTiming[key])
                                    }
                                    json.remove(JS_KEY_A_PERFORMANCE)

                                    // The URL is read when the callback runs, so it reflects the
                                    // page loaded at that moment.
                                    json.put(WEB_VIEW_URL, webView.url) // 访问 URL

                                    performanceTimingKeys = json.keys()

                                    while (performanceTimingKeys.hasNext()) {
                                        val key = performanceTimingKeys.next()
                                        // Copies every remaining snapshot field, including
                                        // `browserVersion`, into `commonParam`. A snapshot key
                                        // equal to a common key overwrites it.
                                        commonParam.put(key, json[key])
                                    }
                                    //JS callback end
                                    com.landaren.combo.tracer.ComboTracker.logWebEvent(commonParam)

                                } catch (e: Exception) {
                                    // Any parse or shape failure is logged, and that event is
                                    // dropped without retry.
                                    com.landaRen.support.utils.LogUtils.d("generateFpsParamAndUpload exception,msg is " + e)
                                }
                            }
                        }
                    })
            } else
                com.landaRen.support.utils.LogUtils.d("generateFpsParamAndUpload webview,null")
        }
    }
}
