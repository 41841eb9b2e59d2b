/*
 * Removes the current signed-in account, with the path chosen by account type. Type 0 is left
 * alone. Type 3 first asks the server to delete the guest, and only after the server replies does
 * it drop the local guest record. Every other type drops the local record by uid and reports
 * success at once. Both paths read the account from SdkConfig again when they delete, not from a
 * value captured earlier.
 */
package com.dalvivex.sdk.platform.module.unregister

import com.dalvivex.sdk.platform.callback.UnRegisterCallback
import com.dalvivex.sdk.platform.common.db.dao.AccountEntityDao
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import rx.Subscriber

object UnRegisterManager {
    /**
     * Shared DAO that removeCurrentAccount uses for both the guest deletion and the uid deletion.
     */
    val ACCOUNT_ENTITY_DAO: AccountEntityDao = AccountEntityDaoImpl()

    @JvmStatic
    fun unRegister(callback: UnRegisterCallback?) {
        // With no current account the method returns early, and the callback is never called.
        val accountEntity = SdkConfig.getInstance().currentAccountEntity ?: return

        when (accountEntity.type) {
            // type 0 is left untouched
            0 -> return
            // guest accounts are deleted on the server first
            AccountEntity.TYPE_GUEST -> guestDelete(callback)
            else -> {
                removeCurrentAccount(false)
                // The local deletion above runs synchronously, so the callback fires only after
                // the record is removed.
                callback?.onSuccess()
            }
        }

    }

    private fun guestDelete(callback: UnRegisterCallback?) {
        val map = HashMap<String, Any?>()
        // The request map carries the device id and the current uid as guest_id, and completeSign
        // signs it before it is sent.
        map["device"] = SdkConfig.getInstance().gameConfig.deviceId
        map["guest_id"] = SdkConfig.getInstance().currentAccountEntity?.uid
        UnRegisterService.guestDelete(HttpCompleteUtils.completeSign(map)).subscribe(object : Subscriber<Any?>() {
            override fun onCompleted() {
            }

            override fun onError(e: Throwable?) {
            }

            // Local removal and onSuccess happen only when the service emits a value. On an error
            // or a completion without a value, the account stays stored and the callback is not
            // called.
            override fun onNext(t: Any?) {
                removeCurrentAccount(true)
                callback?.onSuccess()
            }
        })
    }


    /**
     * Guest removal deletes the guest record without needing a uid. Other removals need a non-null
     * uid, and without one nothing is deleted.
     */
    private fun removeCurrentAccount(isGuest: Boolean) {
        if (isGuest) {
            if (null != SdkConfig.getInstance().currentAccountEntity) {
                ACCOUNT_ENTITY_DAO.deleteGuestAccountEntity()
            }
        } else {
            SdkConfig.getInstance().currentAccountEntity?.uid?.let { ACCOUNT_ENTITY_DAO.deleteByUid(it) }
        }
    }
}
