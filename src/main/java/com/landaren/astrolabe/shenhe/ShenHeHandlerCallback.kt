/*
 * Handles messages on a ShenHe handler, chosen by message code: 0 builds the storage, 1 saves one
 * event, and 2 uploads a batch and schedules the next upload. All codes run on one handler, and 1
 * and 2 do nothing while storage is still null, so 0 has to be handled first. Code 2 keeps a timer
 * loop going: every run posts the next one after config.timeInterval, on success and on error
 * alike. Stored rows are deleted only when the upload reports success.
 */
package com.landaren.astrolabe.shenhe

import android.os.Handler
import android.os.Message
import com.landaren.astrolabe.log.log
import com.landaren.astrolabe.network.ICallback
import com.landaren.astrolabe.network.RequestManager
import com.landaren.astrolabe.shenhe.monitor.Monitor
import com.landaren.astrolabe.utils.Device
import org.json.JSONArray
import org.json.JSONObject

internal class ShenHeHandlerCallback(private val shenHe: ShenHe): Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        when(msg.what){
            // create the storage
            0->{
                // Each code 0 message replaces any storage that already exists.
                shenHe.storage = ShenheStorage(shenHe.context, shenHe.businessID, shenHe.config)
            }
            // save one event
            1->{
                // Messages whose obj is not a DBEvent are ignored.
                if(msg.obj is DBEvent){
                    shenHe.storage?.saveData(msg.obj as DBEvent)
                }
            }
            // report stored events, then schedule the next report
            2->{
                try {
                    val readyDatas = shenHe.storage?.queryData(shenHe.config.reportSize)
                    log.i("Shenhe", "readyDatas size: ${readyDatas?.size}")
                    // With no rows or no network nothing is sent, and the rows stay stored for a
                    // later cycle.
                    if (!readyDatas.isNullOrEmpty() && Device.isNetworkAvailable()) {
                        val array = JSONArray()
                        for (d in readyDatas) {
                            try {
                                // Events with empty or non-JSON content are left out of the
                                // upload. They are still in readyDatas, so they are deleted with
                                // the batch on success.
                                if (d.content.isNotEmpty()) {
                                    array.put(JSONObject(d.content))
                                }
                            }catch (e:Exception){
                                log.w("Shenhe", "shenhe jsonobject error: $e")
                            }
                        }
                        RequestManager.instance.buildInternalCall(shenHe.config.reportUrl, array, object: ICallback {
                            override fun onFail(message: String, exception: Exception?) {
                                log.e("Shenhe", "shenhe report fail: $message, $exception")
                            }

                            // Only this success path deletes the sent rows; on failure they stay
                            // stored and are queried again next cycle.
                            override fun onSuccess(message: String) {
                                log.i("Shenhe", "shenhe report success: $message")
                                shenHe.storage?.run {
                                    delData(readyDatas)
                                    fillWithStorage()
                                }
                            }
                        })
                    }
                    // This repost keeps the periodic report going; without it, reporting would
                    // stop after one run.
                    shenHe.handler?.sendMessageDelayed(Message.obtain(shenHe.handler, 2, null), shenHe.config.timeInterval)
                }catch (e:Exception){
                    log.e("Shenhe", "handlerCallback WHAT_REPORT failed", e)
                    Monitor.instance.monitorException("shenhe_looper_exception", e)
                    // Also reposted on error, so one failed run does not end the loop.
                    shenHe.handler?.sendMessageDelayed(Message.obtain(shenHe.handler, 2, null), shenHe.config.timeInterval)
                }
            }
        }
        // Returning true marks every message as handled, including unknown codes.
        return true
    }

}
