/*
 * Gives the parent consent event fixed numeric codes: STAGE marks each step of the parent email
 * flow, and TYPE marks whether the flow began from register or login.
 */
package com.landaren.platform.account.oversea.sdk.internal.report

/**
 * Stage and type codes of the parent consent event.
 */
internal object ParentConsentUIEvent {
    /**
     * Each entry states its code explicitly, so reordering or inserting entries leaves existing
     * codes unchanged.
     */
    enum class STAGE(val code: Int) {
        PARENT_CONSENT_PAGE_DISPLAY(1),
        ENTER_PARENT_EMAIL(2),
        CLICK_NEXT_AFTER_PARENT_EMAIL(3),
        VIEW_PARENT_CONSENT_PROCESS_GUIDE(4),
        PARENT_EMAIL_CONFIRMATION_POPUP_DISPLAY(5),
        PARENT_EMAIL_CONFIRMATION_POPUP_CONFIRM(6),
        PARENT_EMAIL_CONFIRMATION_POPUP_CANCEL(7),
        PARENT_REQUEST_SENT_PAGE_DISPLAY(8),
        RESEND_EMAIL(9),
        CLOSE_WINDOW(10),
        UPDATE_PARENT_EMAIL(11),
    }

    enum class TYPE(val code: Int) {
        REGISTER(1),
        LOGIN(2)
    }
}
