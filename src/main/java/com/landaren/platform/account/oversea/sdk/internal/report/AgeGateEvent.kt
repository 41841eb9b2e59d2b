/*
 * Constants for age-gate tracking events: the event name, its action id, the numbered stages of
 * the age-check flow, and whether the check runs during registration or login.
 */
package com.landaren.platform.account.oversea.sdk.internal.report

internal object AgeGateEvent {
    const val NAME = "ageGate"
    const val ACTION_ID = 1017

    /**
     * Each stage carries a fixed code from 1 to 15 in flow order. Keep the explicit code stable
     * rather than relying on ordinals, which start at 0 and would be off by one.
     */
    enum class STAGE(val code: Int) {
        TRIGGER_AGE_GATE(1), // 1、年龄心智，触发年龄封禁（ageGate）
        AGE_VERIFICATION_POPUP_DISPLAY(2), // 2、年龄心智，年龄验证弹窗页面展现（ageGate）
        AGE_VERIFICATION_POPUP_CONTINUE(3), // 3、年龄心智，年龄验证弹窗点击继续按钮（ageGate）
        AGE_VERIFICATION_POPUP_CANCEL(4), // 4、年龄心智，年龄验证弹窗点击取消按钮（ageGate）
        BIRTHDAY_SELECTION_PAGE_DISPLAY(5), // 5、年龄心智，填写生日页面展现（ageGate）
        BIRTHDAY_SELECTION_PAGE_NEXT(6), // 6、年龄心智，填写生日页面点击下一步按钮（ageGate）
        BIRTHDAY_SELECTION_PAGE_BACK(7), // 7、年龄心智，填写生日页面点击返回按钮（ageGate）
        BIRTHDAY_CONFIRMATION_POPUP_DISPLAY(8), // 8、年龄心智，填写生日确认弹窗展现（ageGate）
        BIRTHDAY_CONFIRMATION_POPUP_CONFIRM(9), // 9、年龄心智，填写生日确认弹窗点击确认按钮（ageGate）
        BIRTHDAY_CONFIRMATION_POPUP_CANCEL(10), // 10、年龄心智，填写生日确认弹窗点击取消按钮（ageGate）
        AGE_VERIFIED_CONTINUE_PROCESS(11), // 11、年龄心智，年龄计算通过，继续走登录/注册流程（ageGate）
        AGE_REQUIREMENT_NOT_MET(12), // 12、年龄心智，年龄计算不通过，不允许用户继续进行登录/注册操作（ageGate）
        OTHER_ERRORS(13), // 13、年龄心智，其他错误（ageGate）
        SHOW_FAIL_ALERT(14), // 14、注册登录失败错误码按钮点击弹窗展现（ageGate）
        AGE_APPEAL(15), // 15、封挂后点击弹窗按钮跳转到 客服页 （ageGate）
    }

    /**
     * Tells whether the age check happens in the registration flow (code 1) or the login flow
     * (code 2).
     */
    enum class TYPE(val code: Int) {
        REGISTER(1),
        LOGIN(2)
    }
}
