/*
 * Downloads a URL to a file path, checks the file's MD5 and reports the result on the main thread.
 * Each start call first runs on a dedicated HandlerThread. There it reuses an existing file whose
 * MD5 matches, or else deletes the file and enqueues an OkHttp request. The response body is
 * written and hashed on OkHttp's callback thread. Every outcome goes through back, which posts the
 * success flag and the caller's md5 to the main looper, and each failure is logged and reported
 * through kibanaReport.
 */
package com.landaren.combo.font

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.TextUtils
import com.torvinor.support.base.getMd5
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.trace.KibanaDataReport
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class DownloadHelper private constructor() {
    /**
     * Shared client; resetKeepAliveConnectTime replaces it, so only calls created afterwards use
     * the new pool.
     */
    var mOkHttpClient: OkHttpClient = OkHttpClient().newBuilder()
        .connectTimeout(40L, TimeUnit.SECONDS)
        .readTimeout(60L, TimeUnit.SECONDS)
        .connectionPool(ConnectionPool(5, 20L, TimeUnit.SECONDS))
        .writeTimeout(60L, TimeUnit.SECONDS)
        .build()
    private val mMainHanlder = Handler(Looper.getMainLooper())
    private val md5Handler: Handler

    /**
     * Holds the single instance exposed as instance; the constructor is private.
     */
    private object DownloadHolder {
        val holder = DownloadHelper()
    }

    companion object {
        val instance = DownloadHolder.holder
    }

    /**
     * This thread is never quit, and its looper runs the file checks and deletes from start and
     * clean one at a time, in posting order.
     */
    init {
        val thead = HandlerThread("sdk_download_md5")
        thead.start()
        md5Handler = Handler(thead.looper)
    }

    /**
     * @param keepAliveTime second
     */
    fun resetKeepAliveConnectTime(keepAliveTime: Int) {
        // Rebuilds the client with a pool of five idle connections kept for keepAliveTime seconds;
        // for example, 30 keeps them for 30 seconds.
        mOkHttpClient = mOkHttpClient.newBuilder()
            .connectionPool(ConnectionPool(5, keepAliveTime.toLong(), TimeUnit.SECONDS))
            .build()
    }

    fun start(url: String, path: String, md5: String?, callback: (Boolean, String?) -> Unit) {
        // Lowercased only for the comparisons below; callbacks still receive md5 exactly as
        // passed.
        val innerMd5 = md5?.lowercase()
        val file = File(path)
        md5Handler.post {
            if (file.exists()) {
                // With a null or empty md5, an existing file is never reused: it is deleted and
                // downloaded again.
                if (!TextUtils.isEmpty(innerMd5)) {
                    if (getMd5(file) == innerMd5) {
                        back(true, md5, callback)
                        return@post
                    }
                }
                file.delete()
            } else {
                if (!file.parentFile.exists()) {
                    file.parentFile.mkdirs()
                }
            }

            val request = Request.Builder().url(url).build()
            val call = mOkHttpClient.newCall(request)
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    kibanaReport("download file $url failed , path is $path,md5 is $innerMd5,the exception is $e")
                    back(false, md5, callback)
                }

                override fun onResponse(call: Call, response: Response) {
                    // Only status 200 counts; any other code, including other 2xx codes, reports
                    // failure.
                    if (response.code != 200) {
                        response.close()
                        kibanaReport(
                            "download file $url failed , path is $path,md5 is $innerMd5,the " +
                                "code is ${response.code} and the msg is ${response.message}"
                        )
                        back(false, md5, callback)
                        return
                    }
                    val buffer = ByteArray(2048)
                    var len: Int
                    val inputStream = response.body?.byteStream()
                    if (null == inputStream) {
                        back(false, md5, callback)
                        return
                    }
                    val f = File(path)
                    // Overwrites the file at path, or creates it if it is absent.
                    val fileOutputStream = FileOutputStream(f)
                    try {
                        len = inputStream.read(buffer)
                        while (len != -1) {
                            fileOutputStream.write(buffer, 0, len)
                            len = inputStream.read(buffer)
                        }
                        fileOutputStream.flush()
                        fileOutputStream.close()
                        inputStream.close()
                        // The hash is taken after the stream is flushed and closed, so it covers
                        // every byte written.
                        val downloadMd5 = getMd5(f)
                        // A null or empty md5 has nothing to check the download against.
                        if (TextUtils.isEmpty(innerMd5) || downloadMd5 == innerMd5) {
                            back(true, md5, callback)
                        } else {
                            kibanaReport(
                                "md5 is not right,url is $url,md5 is $innerMd5," +
                                    "the download md5 is $downloadMd5,the path is $path"
                            )

                            back(false, md5, callback)
                        }
                    } catch (e: IOException) {
                        runCatching { fileOutputStream.close() }
                        runCatching { inputStream.close() }
                        kibanaReport("save file io exception $e")
                        back(false, md5, callback)
                    }
                }
            })
        }
    }

    /**
     * Queued on the same thread as start's checks, so it runs after any start posted before it;
     * errors are only printed.
     */
    fun clean(path: String) {
        md5Handler.post {
            try {
                val f = File(path)
                if (f.exists()) {
                    f.delete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Whichever thread finished the work, callers always get the result on the main thread.
     */
    private fun back(isSuccess: Boolean, md5: String?, callback: (Boolean, String?) -> Unit) {
        mMainHanlder.post {
            callback.invoke(isSuccess, md5)
        }
    }

    /**
     * Writes the message to the debug log and reports it under the key DownloadHelper.
     */
    private fun kibanaReport(msg: String) {
        LogUtils.d("kibanaReport :${msg}")
        KibanaDataReport.instance.report(hashMapOf("DownloadHelper" to msg))
    }
}
