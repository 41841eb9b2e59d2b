/*
 * Serves files over HTTP on a fixed port of this device alone (127.0.0.1). Paths under /font/
 * are read from the font directory on disk, and every other path is read from the sdk folder in
 * the app assets. Each reply is a chunked 200 response with permissive CORS headers. A request
 * that fails the path checks still gets that response, only with a null stream.
 */
package com.torvinor.support.localhttp

import android.content.Context
import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.font.ComboFontManager
import fi.iki.elonen.NanoHTTPD
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

/**
 * 项目: TorviNor
 * 包名: com.torvinor.support.localhttp
 * Local Http Server
 */
internal class WiMoTransferServer(private val mContext: Context) : NanoHTTPD("127.0.0.1", PORT) {

    override fun serve(session: IHTTPSession?): Response {
        ComboLog.d("serve:${Thread.currentThread()}|${session?.uri}")
        var inputStream: InputStream? = null
        // 字体文件请求
        if (session != null && session.uri != null && session.uri.startsWith("/font/")) {
            val fontParentPath = ComboFontManager.getFontParentPath(mContext)
            // 构造字体文件对象
            val lTestFile = File(
                "${fontParentPath}${
                    session.uri.replaceFirst(
                        "/font/",
                        ""
                    )
                }"
            )
            // 只允许读取字体目录内的文件
            val fontDir = File("$fontParentPath").canonicalPath
            // Canonical paths resolve '..' and links first. Adding the separator stops a sibling
            // directory whose name merely begins with the font directory's name from matching. For
            // example, /font/a.ttf maps to the font path followed by a.ttf.
            try {
                if (lTestFile.canonicalPath.startsWith(fontDir + File.separator)) {
                    // 创建输入流
                    inputStream = FileInputStream(lTestFile)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else {
            try {
                // 只允许读取 sdk 资源目录内的文件
                val uri = session?.uri
                if (uri == null || isInsideAssetDir(uri)) {
                    inputStream = mContext.assets.open("sdk${uri}")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // 返回传入流的分块响应
        val res = newChunkedResponse(Response.Status.OK, "", inputStream)
        // 增加跨域响应头
        res.addHeader("Access-Control-Allow-Origin", "*")
        res.addHeader("Access-Control-Allow-Headers", "X-Requested-With")
        res.addHeader("Access-Control-Allow-Methods", "PUT,POST,GET,DELETE,OPTIONS")
        return res
    }

    private fun isInsideAssetDir(uri: String): Boolean {
        // Rejects the path if any segment, split on either kind of slash, is exactly '..'. For
        // example, /a/../b gives false.
        return uri.split('/', '\\').none { it == ".." }
    }

    @Throws(IOException::class)
    override fun start() {
        super.start()
        ComboLog.d("start")
    }

    override fun stop() {
        super.stop()
        ComboLog.d("stop")
    }

    companion object {
        //服务器端口
        const val PORT = 1221
    }
}
