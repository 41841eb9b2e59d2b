package com.torvinor.module.ua

import android.content.Intent
import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector

abstract class BasePresenter(currentInterfaceId: String, @JvmField val uid: String?) : BaseInterfacePresenter(currentInterfaceId) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    @JvmField
    var isFinished = false
    @JvmField
    var isAccepted = false

    fun accept(uid: String?, token: String?) {
        //rebuild by RuntimeDirector auto code

        if (m__m != null && m__m!!.isRedirect(0)) {
            m__m!!.invocationDispatch(0, this, uid, token)
            return
        }

//rebuild by RuntimeDirector auto code end


        UserAgreementHandler.getInstance().onAccept(uid)
        isFinished = true
        isAccepted = true
    }

    fun refuse() {
        //rebuild by RuntimeDirector auto code

        if (m__m != null && m__m!!.isRedirect(1)) {
            m__m!!.invocationDispatch(1, this)
            return
        }

//rebuild by RuntimeDirector auto code end


        UserAgreementHandler.getInstance().onRefuse(uid)
        isFinished = true
    }

    fun onActivityFinish() {
        //rebuild by RuntimeDirector auto code

        if (m__m != null && m__m!!.isRedirect(2)) {
            m__m!!.invocationDispatch(2, this)
            return
        }

//rebuild by RuntimeDirector auto code end


        UserAgreementHandler.getInstance().onActivityFinish(isAccepted)
    }

    override fun onDestroy() {
        //rebuild by RuntimeDirector auto code

        if (m__m != null && m__m!!.isRedirect(3)) {
            m__m!!.invocationDispatch(3, this)
            return
        }

//rebuild by RuntimeDirector auto code end


        refuseAndDestroy()
    }

    open fun refuseAndDestroy() {
        //rebuild by RuntimeDirector auto code

        if (m__m != null && m__m!!.isRedirect(4)) {
            m__m!!.invocationDispatch(4, this)
            return
        }

//rebuild by RuntimeDirector auto code end


        super.onDestroy()
        // 未做选择就被销毁时视为拒绝（客户端类型 8 除外）
        if (!isFinished && SDKInfo.getClientType() != 8) {
            refuse()
        }
    }

    /**
     * 显示用户协议
     */
    fun showUserAgreement() {
        //rebuild by RuntimeDirector auto code

        if (m__m != null && m__m!!.isRedirect(5)) {
            m__m!!.invocationDispatch(5, this)
            return
        }

//rebuild by RuntimeDirector auto code end


        showAgreement(1)
    }

    /**
     * 显示隐私协议
     */
    fun showUserPrivacy() {
        //rebuild by RuntimeDirector auto code

        if (m__m != null && m__m!!.isRedirect(6)) {
            m__m!!.invocationDispatch(6, this)
            return
        }

//rebuild by RuntimeDirector auto code end


        showAgreement(2)
    }

    fun showAgreement(type: Int) {
        //rebuild by RuntimeDirector auto code

        if (m__m != null && m__m!!.isRedirect(7)) {
            m__m!!.invocationDispatch(7, this, type)
            return
        }

//rebuild by RuntimeDirector auto code end


        val activity = ComboApplication.getCurrentActivity()
        if (activity != null) {
            // 跳转到web页面
            val intent = Intent(activity, WebActivity::class.java)
            intent.putExtra("agreement_type", type)
            activity.startActivity(intent)
        } else {
            ComboLog.e("can not find current activity when show agreement with type $type")
        }
    }

}
