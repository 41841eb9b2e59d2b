/*
 * Owns the single local HTTP server and a dedicated worker thread on which every start and stop
 * request runs. init must come first to create the server; until it succeeds, start and stop post
 * tasks that find no server and do nothing. All work is posted to one looper, so starts and stops
 * run in the order they were requested, off the caller's thread.
 */
package com.torvinor.support.localhttp

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import com.torvinor.framework.utils.ComboLog

internal class LocalHttpManager private constructor() {

    private var isInit: Boolean = false

    /**
     * Volatile because init writes it on the calling thread and posted tasks read it on the worker
     * thread.
     */
    @Volatile
    private var server: WiMoTransferServer? = null

    private var workHandler: Handler? = null

    fun setServer(server: WiMoTransferServer?) {
        this.server = server
    }

    fun getServer(): WiMoTransferServer? {
        return server
    }

    fun setWorkHandler(workHandler: Handler?) {
        this.workHandler = workHandler
    }

    fun getWorkHandler(): Handler? {
        return workHandler
    }

    init {
        val mThread = HandlerThread("local_http_thread")
        mThread.start()
        // 初始化单线程线处理器对象
        workHandler = Handler(mThread.looper)
    }

    fun setInit(init: Boolean) {
        isInit = init
    }

    fun isInit(): Boolean {
        return isInit
    }

    /**
     * 初始化本地服务
     */
    fun init(context: Context) {
        // If construction throws, isInit stays false, so a later call tries again.
        if (isInit()) return
        try {
            setServer(WiMoTransferServer(context))
            setInit(true)
        } catch (e: Exception) {
            ComboLog.e("local http key store failed", e)
        }
    }

    /**
     * 启动本地服务
     */
    fun start() {
        workHandler?.post(object : Runnable {
            override fun run() {
                try {
                    // Skips a second start while the server is already running.
                    if (getServer()?.isAlive == true) {
                        ComboLog.w("server is alive")
                        return
                    }
                    getServer()?.start()
                } catch (e: Exception) {
                    ComboLog.d("start server failed", e)
                }
            }
        })
    }

    fun stop() {
        workHandler?.post(object : Runnable {
            override fun run() {
                try {
                    getServer()?.stop()
                } catch (e: Exception) {
                    ComboLog.d("stop server failed", e)
                }
            }
        })

    }

    internal object LocalHttpHolder {
        val instance = LocalHttpManager()
    }

    companion object {

        val instance: LocalHttpManager = LocalHttpHolder.instance
    }
}
