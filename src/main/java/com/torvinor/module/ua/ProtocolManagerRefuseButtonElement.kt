/*
 * Refuse-button callback for "Combo.Protocol" that opens the confirm dialog instead of closing the
 * interface.
 */
package com.torvinor.module.ua

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

class ProtocolManagerRefuseButtonElement(private val presenter: BasePresenter) : (JSONObject, INormalCallback?) -> Unit {
    override fun invoke(params: JSONObject, callback: INormalCallback?) {
        ConfirmManager.showConfirmUI(presenter, "Combo.Protocol")
    }
}
