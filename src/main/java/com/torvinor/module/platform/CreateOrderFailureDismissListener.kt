/*
 * Click handler for an EnsureTipsDialog button that only dismisses the dialog it was built with.
 */
package com.torvinor.module.platform

import android.view.View
import com.torvinor.module.platform.view.EnsureTipsDialog

class CreateOrderFailureDismissListener(private val notice: EnsureTipsDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        notice.dismiss()
    }
}
