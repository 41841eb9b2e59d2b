/*
 * Builds and shows the "Common.Confirm" interface. showConfirmUI registers ConfirmUIEvent as the
 * default implementation and a ConfirmActivityListener. It then fills the interface's elements
 * manager with a notice, a left exit button and a right reread button, each labelled from a
 * UPTools string key, and only then shows it. The exit button records a refusal on the given
 * presenter and closes both this interface and the one named by lastUIId.
 */
package com.torvinor.module.ua

import com.torvinor.module.ua.utils.UPTools
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

object ConfirmManager{

    /**
     * When set and isRedirect(n) is true, the method for slot n is passed to invocationDispatch
     * with its arguments and its own body is skipped: 0 is showConfirmUI, 1 the notice, 2 the exit
     * button, 3 the reread button.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    fun showConfirmUI(presenter : BasePresenter, lastUIId : String){
        //rebuild by RuntimeDirector auto code

        if (m__m != null && m__m!!.isRedirect(0)) {
            m__m!!.invocationDispatch(0, this, presenter, lastUIId)
            return
        }

//rebuild by RuntimeDirector auto code end


        val uiManager = ReplaceableUIManager

        //动态注册默认源
        uiManager.registerDefaultInterfaceImpl(ConfirmUIEvent())

        //获取实例，注册监听
        val interfaceEvent = uiManager.getInterfaceEvent("Common.Confirm")
        interfaceEvent.registerActivityLikeListener(ConfirmActivityListener())

        val elementsManager = interfaceEvent.elementsManager()

        // All three elements go onto the same elements manager before showUserInterface, so they
        // are in place when the interface is displayed.
        registerNotice(elementsManager)
        registerExitButton(elementsManager, presenter, lastUIId)
        registerRereadButton(elementsManager)

        uiManager.showUserInterface("Common.Confirm")
    }

    /**
     * The notice shows the text for key "user_agreement_refuse_tips", and its click callback is
     * the NoticeElement object.
     */
    private fun registerNotice(elementsManager: IElementsManager) {
        //rebuild by RuntimeDirector auto code

        if (m__m != null && m__m!!.isRedirect(1)) {
            m__m!!.invocationDispatch(1, this, elementsManager)
            return
        }

//rebuild by RuntimeDirector auto code end


        //通知
        val noticeElement = ComboElementFactory.baseElement(
            id = "Common.Confirm.Notice",
            callback = NoticeElement,
            text = UPTools.getString("user_agreement_refuse_tips"),
            visible = true,
            null
        )
        elementsManager.registerElement(noticeElement)
    }

    /**
     * On the path that is not redirected, presenter.refuse() calls UserAgreementHandler.onRefuse
     * with the presenter's uid and sets isFinished. A later refuseAndDestroy on that presenter
     * then does not refuse a second time.
     */
    private fun registerExitButton(elementsManager: IElementsManager, presenter: BasePresenter, lastUIId : String) {
        //rebuild by RuntimeDirector auto code

        if (m__m != null && m__m!!.isRedirect(2)) {
            m__m!!.invocationDispatch(2, this, elementsManager, presenter, lastUIId)
            return
        }

//rebuild by RuntimeDirector auto code end


        //退出游戏
        val clickCallback = { _: JSONObject, _: INormalCallback? ->
            presenter.refuse()

            val manager = ReplaceableUIManager
            //关闭UI
            manager.closeUserInterface("Common.Confirm")
            manager.closeUserInterface(lastUIId)
        }
        // The click callback ignores its JSON and INormalCallback arguments. It refuses first,
        // then closes "Common.Confirm" and after it lastUIId.
        val exitButtonElement = ComboElementFactory.baseElement(
            id = "Common.Confirm.LeftButton",
            callback = clickCallback,
            text = UPTools.getString("exit"),
            visible = true,
            null
        )
        elementsManager.registerElement(exitButtonElement)
    }

    /**
     * The reread button is labelled with key "re_read", and its click behaviour comes entirely
     * from the RereadElement callback.
     */
    private fun registerRereadButton(elementsManager: IElementsManager) {
        //rebuild by RuntimeDirector auto code

        if (m__m != null && m__m!!.isRedirect(3)) {
            m__m!!.invocationDispatch(3, this, elementsManager)
            return
        }

//rebuild by RuntimeDirector auto code end


        //重新阅读
        val rereadButtonElement = ComboElementFactory.baseElement(
            id = "Common.Confirm.RightButton",
            callback = RereadElement,
            text = UPTools.getString("re_read"),
            visible = true,
            null
        )
        elementsManager.registerElement(rereadButtonElement)
    }
}
