/*
 * Keeps a BillingClient connected and runs callbacks that wait for a connection. connect starts a
 * connection unless the client is already connected or connecting; the callback variant also
 * queues its callback. Queued callbacks are drained both when setup finishes, whatever the result,
 * and when the service disconnects. A failed setup or a disconnect schedules a reconnect on a
 * single worker thread after a delay that grows by five seconds each time and resets to five
 * seconds on success.
 */
package com.dalvivex.sdk.platform.module.pay.google.base

import android.os.SystemClock
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.landaRen.support.utils.LogUtils
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class GoogleStartConnect : BillingClientStateListener {

  /**
   * Set by either connect overload and read later by syncCallback and reconnect.
   */
  private lateinit var billingClient: BillingClient
  private var interval = 1000 * 5L
  private val originalInterval = 1000 * 5L
  /**
   * One worker thread with an unbounded queue, so reconnect tasks run one after another, each
   * sleeping its own delay.
   */
  private val pool: ExecutorService = ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue(), ThreadPoolExecutor.DiscardPolicy())


  /**
   * Each queued callback is invoked once and then removed.
   */
  private val callbacks = mutableListOf<((BillingClient) -> Unit?)?>()

  fun connect(billingClient: BillingClient) {
    this.billingClient = billingClient
    if (billingClient.connectionState == BillingClient.ConnectionState.CONNECTED || billingClient.connectionState == BillingClient.ConnectionState.CONNECTING) {
      return
    }
    LogUtils.d("BillingClient Start connection...")
    billingClient.startConnection(this)
  }

  fun connect(billingClient: BillingClient, callback: ((BillingClient) -> Unit?)?) {
    this.billingClient = billingClient
    // The same lock guards syncCallback, so adding and draining callbacks cannot interleave.
    synchronized(this) {
      if (billingClient.connectionState != BillingClient.ConnectionState.CONNECTED &&
        billingClient.connectionState != BillingClient.ConnectionState.CONNECTING
      ) {
        if (callback != null) {
          this@GoogleStartConnect.callbacks.add(callback)
        }
        LogUtils.d("BillingClient wait connection...")
        billingClient.startConnection(this)
      } else {
        // A client that is still CONNECTING also gets its callback at once, before setup has
        // finished.
        callback?.invoke(billingClient)
      }
    }
  }

  override fun onBillingServiceDisconnected() {
    LogUtils.d("onBillingServiceDisconnected")
    h5Log("BillingClient disconnected, reconnecting...")
    // On a disconnect, callbacks receive a client that is not connected.
    syncCallback()
    reconnect()
  }

  override fun onBillingSetupFinished(billingResult: BillingResult) {
    val responseCode = billingResult.responseCode
    val debugMessage = billingResult.debugMessage
    LogUtils.d("onBillingSetupFinished  $responseCode $debugMessage")

    // Callbacks are drained before the response code is checked, so they also run after a failed
    // setup.
    syncCallback()
    if (responseCode == BillingClient.BillingResponseCode.OK) {
      // reset retry interval
      this.interval = originalInterval
      h5Log("BillingClient connected (code=$responseCode)")
    } else {
      LogUtils.w("BillingClient setup failed ($responseCode: $debugMessage), reconnecting")
      h5Log("BillingClient setup failed (code=$responseCode: $debugMessage), reconnecting")
      reconnect()
    }
  }

  private fun syncCallback() {
    synchronized(this) {
      val iterator = this.callbacks.iterator()
      while (iterator.hasNext()) {
        iterator.next()?.invoke(billingClient)
        iterator.remove()
      }
    }
  }

  private fun reconnect() {
    pool.submit {
      // Example: the first retry sleeps 5000 ms, then interval becomes 10000. The next retry
      // sleeps 10000 ms, then interval becomes 15000.
      SystemClock.sleep(this.interval)
      // The no-callback overload is used, so nothing new is queued, and the call does nothing if
      // the client is connected or connecting.
      connect(billingClient)
      this.interval += this.originalInterval
    }
  }

  private fun h5Log(content: String) {
    val data = KibanaDataReportUtils.create()
    data["scene"] = "BillingClientRebuild"
    KibanaDataReportUtils.handleMessage(data, content)
  }

}
