package com.landaren.combo

import android.os.Bundle
import com.torvinor.module.platform.view.EnsureTwoBtnLayout
import com.torvinor.support.base.BaseUIEventActivity
import org.json.JSONObject

/**
 * The page of the common two-button confirm ("Common.Confirm" when the game draws no UI of its
 * own): the notice and two buttons from the event's elements, each button running its element.
 */
class ConfirmActivity : BaseUIEventActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val left = findElementById("Common.Confirm.LeftButton")
        val right = findElementById("Common.Confirm.RightButton")
        setContentView(EnsureTwoBtnLayout(this, findElementById("Common.Confirm.Notice")?.text.orEmpty(), left?.text.orEmpty(), right?.text.orEmpty()).apply {
            leftCallback = { left?.invocation?.invoke(JSONObject(), null) }
            rightCallback = { right?.invocation?.invoke(JSONObject(), null) }
        })
    }
}
