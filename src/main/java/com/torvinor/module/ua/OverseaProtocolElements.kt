/*
 * What the elements of the overseas agreement dialog ("Combo.OverseaProtocol") do, and how it is
 * shown: as OverseaProtocolActivity, with its accept tip as a toast.
 */
package com.torvinor.module.ua

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.IUILifecycle
import com.torvinor.openapi.ComboApplication
import org.json.JSONObject

/** Texts and check boxes: a tap changes nothing by itself. */
object OverseaProtocolTitleElement : (JSONObject, INormalCallback?) -> Unit {
    override fun invoke(params: JSONObject, callback: INormalCallback?) = Unit
}

object OverseaProtocolNoticeElement : (JSONObject, INormalCallback?) -> Unit {
    override fun invoke(params: JSONObject, callback: INormalCallback?) = Unit
}

object OverseaProtocolSimpleElement : (JSONObject, INormalCallback?) -> Unit {
    override fun invoke(params: JSONObject, callback: INormalCallback?) = Unit
}

/** The user agreement link opens the agreement page. */
class OverseaProtocolUserAgreementHyperLinkElement(
    private val presenter: OverseaProtocolPresenter
) : (JSONObject, INormalCallback?) -> Unit {
    override fun invoke(params: JSONObject, callback: INormalCallback?) = presenter.showUserAgreement()
}

/** The privacy link opens the privacy policy page. */
class OverseaProtocolUserPrivacyHyperLinkElement(
    private val presenter: OverseaProtocolPresenter
) : (JSONObject, INormalCallback?) -> Unit {
    override fun invoke(params: JSONObject, callback: INormalCallback?) = presenter.showUserPrivacy()
}

/** "Common.Toast" as a short system toast of its notice. */
class OverseaProtocolDefaultToast : AbstractComboUIEvent<IUILifecycle>("Common.Toast") {
    override fun getLifecyclePresenter(): IUILifecycle = IUILifecycle.NONE

    override fun show() {
        val text = findElementById("Common.Toast.Notice")?.text ?: return
        Toast.makeText(ComboApplication.getContext(), text, Toast.LENGTH_SHORT).show()
    }

    override fun close() = Unit
}

/** The dialog as OverseaProtocolActivity over the current screen. */
class OverseaProtocolDefaultProtocol(
    private val presenter: BasePresenter
) : BaseActivityComboUIEvent<IUILifecycle>("Combo.OverseaProtocol") {
    override fun getLifecyclePresenter(): IUILifecycle = presenter

    override fun closeActivity(activity: Activity) = activity.finish()

    override fun show() {
        ComboApplication.getCurrentActivity()?.let {
            val intent = Intent(it, OverseaProtocolActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(it, intent)
        }
    }
}
