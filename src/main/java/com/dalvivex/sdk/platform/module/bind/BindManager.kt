/*
 * Runs the flow that binds a guest account to a full account. A single shared instance opens SDK
 * screens by putting a screen class name into the "model" extra of an Intent for SdkActivity,
 * started from the current activity. guestBindAccount stores the caller's BindCallback, and later
 * screens report the result back through callbackSuccess or callbackFailed. The notice text is
 * shared state that other screens read through getNotice. needBindEmail uses the current account
 * and the product configuration to decide whether an email-binding reminder is due.
 */
package com.dalvivex.sdk.platform.module.bind

import android.app.Activity
import android.content.Intent
import android.text.TextUtils

import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.support.ToastUtils
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.callback.BindCallback
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.init.InitManager

class BindManager private constructor() {

    companion object {

        /**
         * A lazily created holder object backs this field, so every caller gets the same
         * BindManager and therefore the same stored callback and notice.
         */
        var instance: BindManager = BindManagerHolder.holder
    }

    /**
     * guestBindAccount sets this and replaces it on every call, so only the most recent caller
     * hears the result. When it is null, results are dropped.
     */
    private var callback: BindCallback? = null

    /**
     * Starts as the default notice string and is reset to that string on each guestBindAccount
     * call.
     */
    private var notice: String? = OSTools.getString("guest_bind_account_notice")

    private object BindManagerHolder {

        val holder: BindManager = BindManager()
    }

    fun bindEmail() {
        val config: SdkConfig = SdkConfig.getInstance()
        // An account without a mobile number goes straight to the email-binding screen, and an
        // account with one goes to phone verification first. The value names a screen class, not a
        // user name.
        val userName: String = if (TextUtils.isEmpty(config.getCurrentAccountEntity().mobile)) "com.dalvivex.sdk.platform.module.bind.BindEmailActivity" else "com.dalvivex.sdk.platform.module.bind.VerifyPhoneActivity"
        val activity: Activity = ComboApplication.getCurrentActivity()
        val intent: Intent = Intent(activity, SdkActivity::class.java)
        intent.putExtra("model", userName)
        intent.putExtra("bind_email_source", 2)
        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
        intent.setFlags(335544320)
        activity.startActivity(intent)
    }

    /**
     * Opens the success screen and passes it the bound username for display, plus the three
     * identifiers that the screen later hands back through callbackSuccess.
     */
    fun bindSuccessTips(username: String, guestId: String?, aid: String?, token: String?) {
        val activity: Activity = ComboApplication.getCurrentActivity()
        val intent: Intent = Intent(activity, SdkActivity::class.java)
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.bind.BindSuccessTipsActivity")
        intent.putExtra("username", username)
        intent.putExtra("guest_id", guestId)
        intent.putExtra("aid", aid)
        intent.putExtra("token", token)
        intent.setFlags(335544320)
        activity.startActivity(intent)
    }

    /**
     * Does nothing when no callback was registered.
     */
    fun callbackFailed() {
        if (this.callback != null) {
            callback!!.onFailed("bind failed")
        }
    }

    fun callbackSuccess(guestId: String?, aid: String?, token: String?) {
        if (this.callback != null) {
            callback!!.onSuccess(guestId, aid, token)
        }
    }

    /**
     * Resets the notice to its default before anything else, so a notice from an earlier call
     * never carries over. If the SDK is not initialised, only an error is logged: the callback is
     * stored but is not called here.
     */
    fun guestBindAccount(callback: BindCallback?) {
        setNotice(OSTools.getString("guest_bind_account_notice"))
        this.callback = callback
        if (!InitManager.isInit()) {
            LogUtils.e("invoke guestBindPhone but is not init before!")
        } else {
            val config: SdkConfig = SdkConfig.getInstance()
            // only guest accounts can be bound
            if (config.getCurrentAccountEntity() != null &&
                config.getCurrentAccountEntity().type == AccountEntity.TYPE_GUEST) {
                val activity: Activity = ComboApplication.getCurrentActivity()
                val intent: Intent = Intent(activity, SdkActivity::class.java)
                intent.putExtra("model", "com.dalvivex.sdk.platform.module.bind.BindSelectActivity")
                intent.setFlags(335544320)
                activity.startActivity(intent)
            } else {
                ToastUtils.show(OSTools.getString("guest_bind_failed"))
            }
        }
    }

    fun guestBindAccount(callback: BindCallback?, notice: String?) {
        // The first overload resets the notice, so the custom notice is assigned afterwards to
        // override it. The screen has already been started by then, and a null notice replaces the
        // default.
        this.guestBindAccount(callback)
        this.notice = notice
    }

    fun getNotice(): String? {
        return notice
    }

    fun setNotice(notice: String?) {
        this.notice = notice
    }

    /**
     * Returns true only when the current account is of type 2, has a name but no email, and the
     * config's "email_bind_remind" is the Boolean true. Every other case ends at the final return
     * false.
     */
    fun needBindEmail(): Boolean {
        val config: SdkConfig = SdkConfig.getInstance()
        if (config.getCurrentAccountEntity() == null) {
            return false
        } else {
            if (config.getCurrentAccountEntity().type == AccountEntity.TYPE_ACCOUNT &&
                !TextUtils.isEmpty(config.getCurrentAccountEntity().name) &&
                TextUtils.isEmpty(config.getCurrentAccountEntity().email) &&
                ConfigCenter.prodConfig().config.containsKey("email_bind_remind") &&
                ConfigCenter.prodConfig().config.get("email_bind_remind") is Boolean &&
                (ConfigCenter.prodConfig().config.get("email_bind_remind") as Boolean)!!) {
                // A Boolean true under "disable_email_bind_skip" makes the reminder due at once
                // and ignores the interval. A missing or non-Boolean value counts as false.
                val flagSkip: Boolean =
                    if (ConfigCenter.prodConfig().config.containsKey(
                            "disable_email_bind_skip") && ConfigCenter.prodConfig()
                            .config.get("disable_email_bind_skip") is Boolean) {
                        ConfigCenter.prodConfig().config
                            .get("disable_email_bind_skip") as Boolean
                    } else {
                        false
                    }
                if (flagSkip) {
                    return true
                } else {
                    // The timestamp of the last reminder is stored per account, keyed by uid.
                    val key: String = "oversea_bind_email_dialog_time_" + config.getCurrentAccountEntity().uid
                    if (!ConfigCenter.prodConfig().config.containsKey("email_bind_remind_interval")) {
                        // Without an interval setting, the reminder is never due.
                        return false
                    } else {
                        var temp: Any? = ConfigCenter.prodConfig().config.get("email_bind_remind_interval")
                        // Integer intervals are widened so that both Int and Double config values
                        // reach the same comparison.
                        if (temp is Int) {
                            temp = temp.toDouble()
                        }
                        if (temp is kotlin.Double) {
                            // the interval is given in days since the last reminder
                            val validHr: kotlin.Double = Math.floor(temp)
                            val bindCacheMs: Long = PreferenceTools.getLong(ComboApplication.getContext(), key)
                            // Days elapsed since the stored timestamp. Example: with an interval
                            // of 3 and a timestamp 2 days old, 2.0 < 3.0 gives false. With a
                            // timestamp 4 days old, 4.0 gives true.
                            val bindHr: kotlin.Double = (System.currentTimeMillis() - bindCacheMs).toDouble() / (1000.0 * 60 * 60 * 24)
                            return if (bindHr < validHr) {
                                false
                            } else {
                                true
                            }
                        } else {
                            // An interval of any other type makes the reminder due.
                            return true
                        }
                    }
                }
            }
        }
        return false
    }
}
