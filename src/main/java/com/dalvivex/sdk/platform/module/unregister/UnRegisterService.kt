/*
 * The server calls of an unregister: guestDelete removes the guest account the body names (its
 * device and guest_id, signed) on the SDK server; the call is sent once the Observable is
 * subscribed.
 */
package com.dalvivex.sdk.platform.module.unregister

import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.rxadapter.RxJavaObservableAdapter
import okhttp3.RequestBody
import rx.Observable

object UnRegisterService {

    fun guestDelete(body: RequestBody): Observable<out Any?> {
        val call = ComboNetClient.default()
            .requestWithUrlId("guestDelete")
            .withRequestConfig { ComboNetClient.fullCommonHeader(it.post(body)) }
            .newCall(Any::class.java)
        return RxJavaObservableAdapter.adapt(call)
    }
}
