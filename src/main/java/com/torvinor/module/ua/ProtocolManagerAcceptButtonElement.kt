/*
 * Accept-button callback for the "Combo.Protocol" interface: it reports acceptance with the stored
 * uid and token, then closes that interface.
 */
package com.torvinor.module.ua

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

class ProtocolManagerAcceptButtonElement(
    private val presenter: BasePresenter, private val uid: String?, private val token: String?
) : (JSONObject, INormalCallback?) -> Unit {
    override fun invoke(params: JSONObject, callback: INormalCallback?) {
        presenter.accept(uid, token)
        ReplaceableUIManager.closeUserInterface("Combo.Protocol")
    }
}
