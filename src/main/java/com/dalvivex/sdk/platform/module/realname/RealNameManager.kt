/*
 * Opens the real-name verification page through WebManager and records, per account uid, whether
 * that check is still pending for the account. The three open variants load the same URL from
 * MDKOverSeaDomain with the same arguments and title, and differ only in the activity class name
 * they pass along; openBrowser hands off to VerifyWebManager instead. The pending-uid set lives in
 * the companion object, so it is shared by every instance: markVnRealName writes to it and
 * needVnRealName reads from it.
 */
package com.dalvivex.sdk.platform.module.realname

import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.other.passport.VerifyWebManager
import com.dalvivex.sdk.platform.module.web.WebManager

internal class RealNameManager {

    companion object {

        @JvmField
        @Volatile
        var INSTANCE: RealNameManager? = null

        fun getInstance(): RealNameManager {
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: run {
                    val instance = RealNameManager()
                    INSTANCE = instance
                    instance
                }
            }
            return INSTANCE!!
        }

        /** The accounts whose login still owes the Vietnamese real-name check, by uid. */
        private val vnRealNameUids = java.util.Collections.synchronizedSet(HashSet<String>())

        @JvmStatic
        fun markVnRealName(account: AccountEntity, required: Boolean) {
            // Because the store is a set, marking the same uid twice keeps one entry, and clearing
            // a uid that was never marked does nothing.
            if (required) vnRealNameUids.add(account.uid) else vnRealNameUids.remove(account.uid)
        }

        @JvmStatic
        fun needVnRealName(account: AccountEntity): Boolean = vnRealNameUids.contains(account.uid)
    }

    fun open() {
        WebManager.getInstance().load(
            MDKOverSeaDomain.getVietnamRealNameUrl(),
            "com.dalvivex.sdk.platform.module.login.AccountLoginActivity",
            null,
            7,
            OSTools.getString("title_realname")
        )
    }

    fun openFromSelectUi() {
        WebManager.getInstance().load(
            MDKOverSeaDomain.getVietnamRealNameUrl(),
            "com.dalvivex.sdk.platform.module.login.SelectUiActivity",
            null,
            7,
            OSTools.getString("title_realname")
        )
    }

    fun openFromMore() {
        WebManager.getInstance().load(
            MDKOverSeaDomain.getVietnamRealNameUrl(),
            "com.dalvivex.sdk.platform.module.login.MoreLoginActivity",
            null,
            7,
            OSTools.getString("title_realname")
        )
    }

    fun openBrowser(needGuardian: Boolean) {
        VerifyWebManager.openKoreaRealNameWeb(needGuardian)
    }
}
