/*
 * Measures a WebView's frame rate while started. A Choreographer frame callback counts frames, and
 * every 10 seconds a background thread posts a report to the main thread. That report either
 * passes native fps and jank values to WebViewTracker or falls back to its JS-side statistics.
 * startTimer and closeTimer only act when tracking is enabled, apart from closeTimer always ending
 * the looper thread, and hasStart makes repeated calls to either one no-ops.
 */
package com.torvinor.support.basewebview.track

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.Choreographer
import android.webkit.WebView

import com.landaRen.support.utils.LogUtils

class FPSTimer(webView: WebView, webViewID: String, webViewType: Int) {

    private lateinit var timerRunnable: Runnable
    private lateinit var mainThreadRunnable: Runnable
    private lateinit var timerHandler: Handler
    private var mainThreadHandler: Handler = Handler(Looper.getMainLooper())
    private var fpsCounter: FPSFrameCallback = FPSFrameCallback()
    private var hasStart = false
    private var fpsCountThread: HandlerThread? = null

    init {
        LogUtils.v("init")
        mainThreadRunnable = Runnable {
            fpsCounter.getFpsData({ fps, jank ->
                WebViewTracker.fpsStatisticsNative(
                    webView,
                    fps,
                    jank,
                    webViewID,
                    webViewType
                )
            }, {
                WebViewTracker.fpsStatisticsJS(webView, webViewID, webViewType)
            })
        }
        // Gives the timer its own looper thread, so the 10-second scheduling stays off the UI
        // thread and only the report itself runs on the main thread.
        val fpsCountThread = HandlerThread("FPSCount")
        fpsCountThread.start()
        this.fpsCountThread = fpsCountThread
        timerHandler = Handler(fpsCountThread.looper)
        // Every 10 seconds, hands the FPS report to the main thread and reschedules itself
        timerRunnable = object : Runnable {
            override fun run() {
                mainThreadHandler.post(mainThreadRunnable)
                timerHandler.postDelayed(this, 10000L)
            }
        }
    }

    fun closeTimer() {
        fpsCountThread?.quitSafely()
        fpsCountThread = null
        if (WebViewTracker.enableTrack()) {
            LogUtils.v("closeTimer,$hasStart")

            if (!hasStart) {
                return
            }
            timerHandler.removeCallbacks(timerRunnable)
            Choreographer.getInstance().removeFrameCallback(fpsCounter)
            // Sends one final report so that frames counted since the last 10-second tick are
            // still reported when the timer stops.
            mainThreadHandler.post(mainThreadRunnable)
            hasStart = false

        }// end if
    }

    fun startTimer() {
        if (WebViewTracker.enableTrack()) {
            LogUtils.v("startTimer,$hasStart")
            if (hasStart) {
                return
            }
            hasStart = true
            if (fpsCountThread == null) {
                val thread = HandlerThread("FPSCount")
                thread.start()
                fpsCountThread = thread
                timerHandler = Handler(thread.looper)
            }
            // The first report comes 10 seconds after starting, and timerRunnable reschedules each
            // later one itself.
            timerHandler.postDelayed(
                timerRunnable,
                10000L
            )
            Choreographer.getInstance().postFrameCallback(fpsCounter)
        }// end if
    }
}
