/*
 * Click handler that only dismisses the EnsureTipsDialog it was constructed with.
 */
package com.torvinor.module.platform

import android.view.View
import com.torvinor.module.platform.view.EnsureTipsDialog

class LoginVerifyFailureDismissListener(private val notice: EnsureTipsDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        notice.dismiss()
    }
}
