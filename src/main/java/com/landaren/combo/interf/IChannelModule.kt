/*
 * Defines what a channel's account integration must supply on top of the internal account module.
 * The game can query login facts such as real-name and mobile binding, and start binding or
 * verification flows that report back through IAccountModule result callbacks. Forum, user center
 * and customer service each have a has* check alongside an open call. LogoutType and ExitType tell
 * the caller how a logout or exit should reach the game. registerNotifyCallback lets the game hear
 * about bind-state changes.
 */
package com.landaren.combo.interf

interface IChannelModule : IAccountModuleInternal {

    /**
     * The caller branches on these values to decide whether to tell the game about a logout at
     * all, and whether to wait for a dialog first.
     */
    enum class LogoutType {
        LOGOUT_NOT_LOGIN,           //登出操作之前未登录
        LOGOUT_TYPE_NO_IMPLEMENT,   //登出操作的实现方式尚未定义，或不需要对外部游戏进行通知。
        LOGOUT_TYPE_NOT_DIALOG,     //登出操作需要外通知登出，但对外部不弹窗，而是弹完界面后与外部通信退出登入。
        LOGOUT_TYPE_OPEN_DIALOG,    //登出操作需要外通知登出，但对外部弹窗，弹窗后等弹窗结果再对外通知。
        LOGOUT_OPEN_LOGIN           //删除账号后，渠道要求打开登录页面
    }

    /**
     * This mirrors LogoutType for exit, but has no "not logged in" or "open login" case.
     */
    enum class ExitType {
        EXIT_TYPE_NO_IMPLEMENT,     //退出操作的实现方式尚未定义，或不需要对外部游戏进行通知。
        EXIT_TYPE_NOT_DIALOG,     //退出操作需要外通知退出，但对外部不弹窗，而是弹完界面后与外部通信退出登入。
        EXIT_TYPE_OPEN_DIALOG    //退出操作需要外通知退出，但对外部弹窗，弹窗后等弹窗结果再对外通知。
    }

    /**
     * 打开扫码登录
     */
    fun openScanCode(params: String)

    /**
     * 是否实名
     */
    fun isAccountRealName(): Boolean

    /**
     * 是否绑定手机号
     */
    fun isAccountBindMobile(): Boolean

    /**
     * 账号名
     */
    fun getAccountName(): String

    /**
     * 账号名（例：萌**）
     */
    fun getAsteriskAccountName(): String

    /**
     * Returns the LogoutType branch that the caller must follow for this channel.
     */
    fun logoutType(): LogoutType

    /**
     * Returns the ExitType branch that the caller must follow for this channel.
     */
    fun exitType(): ExitType

    /**
     * 是否是云游戏
     */
    fun isRunningCloud(): Boolean = false

    /**
     * 绑定实名
     */
    fun bindRealName(callback: IAccountModule.IResultCallback)

    /**
     * 绑定手机号
     */
    fun bindMobile(callback: IAccountModule.IResultCallback)

    /**
     * 绑定邮箱。
     */
    fun bindEmail(callback: IAccountModule.IResultCallback)

    /**
     * 验证邮箱
     */
    fun verifyEmail(callback: IAccountModule.IResultCallback)

    /**
     * 跳转到个人信息界面。
     */
    fun openPersonalInfo()

    /**
     * 是否有论坛按钮
     */
    fun hasForum(): Boolean

    /**
     * 使用渠道用户中心的论坛接口。
     */
    fun openForum()

    /**
     * 是否有用户中心
     */
    fun hasUserCenter(): Boolean

    /**
     * 使用渠道用户中心
     */
    fun openUserCenter(callback: IAccountModule.IUserCenterCallback)

    /**
     * This is the counterpart to openUserCenter and dismisses the channel user center.
     */
    fun closeUserCenter()

    /**
     * 是否有客服系统
     */
    fun hasCustomerService(): Boolean

    /**
     * 使用渠道客服系统
     */
    fun openCustomerService()

    /**
     * 注册回调，在bindState改变的时候回调给外部游戏。
     */
    fun registerNotifyCallback(callback: IAccountModule.IMiHoYoSDKNotifyCallback)

    /**
     * 获取绑定的状态
     */
    fun getBindState(): String

    /**
     * 是否有扫码登录
     */
    fun hasScanLogin(): Boolean

    /**
     * 额外在MDK之外需要传给渠道的数据
     */
    fun extensionCreateOrderParams(): Map<String, Any>?

}
