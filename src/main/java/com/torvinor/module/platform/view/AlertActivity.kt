package com.torvinor.module.platform.view

import android.os.Bundle
import com.torvinor.support.base.BaseUIEventActivity

/**
 * The page of the common alert ("Common.Alert" when the game draws no UI of its own): an
 * AlertLayout, which reads its texts and actions from the event's elements.
 */
class AlertActivity : BaseUIEventActivity() {
    override fun onCreateSafe(savedInstanceState: Bundle?) {
        super.onCreateSafe(savedInstanceState)
        setContentView(AlertLayout(this))
    }
}
