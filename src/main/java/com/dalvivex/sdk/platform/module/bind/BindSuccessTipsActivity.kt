/*
 * Confirmation screen shown after a successful bind. It reads the username, guest id, aid and
 * token from the launching intent and shows a formatted success message. Either of its two buttons
 * reports success through BindManager.
 */
package com.dalvivex.sdk.platform.module.bind

import android.content.Intent
import android.view.View

import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.module.BaseActivity
import com.dalvivex.sdk.platform.module.other.view.GuestBindTipsLayout

class BindSuccessTipsActivity(sdkActivity: SdkActivity, intent: Intent) : BaseActivity(sdkActivity) {

    private val mLayout: GuestBindTipsLayout

    var guestId: String? = ""
    var aid: String? = ""
    var token: String? = ""

    init {
        mLayout = GuestBindTipsLayout(sdkActivity)
        guestId = intent.getStringExtra("guest_id")
        aid = intent.getStringExtra("aid")
        token = intent.getStringExtra("token")
        sdkActivity.setContentView(mLayout)
        // The "tips_bind_success" string is a format pattern, and the username is inserted into
        // it.
        val format: String = String.format(OSTools.getString("tips_bind_success"), intent.getStringExtra("username"))
        mLayout.setTipsText(format)
        mLayout.setButtonText(OSTools.getString("tips_ok"))
        mLayout.setClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Both buttons report success with the same three values. This one finishes the
                // screen first, while the close button reports first.
                mSdkActivity.finish()
                BindManager.instance.callbackSuccess(guestId, aid, token)
            }
        })
        mLayout.setCloseListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                BindManager.instance.callbackSuccess(guestId, aid, token)
                mSdkActivity.finish()
            }
        })
    }

    /**
     * Returns true unconditionally; the two buttons above are this screen's own exits.
     */
    override fun interceptBackPressed(): Boolean {
        return true
    }
}
