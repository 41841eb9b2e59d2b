package com.landaren.platform.account.oversea.sdk.manager.callback

/** The email binding page: bound, closed with a code, cancelled or failed. */
interface IBindEmailCallback {
    fun onSuccess() {}
    fun onClose(code: Int) {}
    fun onCancel() {}
    fun onFailure(code: Int, msg: String?) {}
}

/** The third-party binding page. */
interface IBindThirdCallback {
    fun onSuccess()
    fun onClose(code: Int)
}

/** The email sign-up page; onSuccess gets the account and an auth ticket to sign in with. */
interface IEmailRegisterCallback {
    fun onSuccess(account: String, authTicket: String)
    fun onClose(code: Int)
}

/** The password reset page. */
interface IForgotPasswordCallback {
    fun onSuccess(account: String)
    fun onClose(code: Int)
}

/** The risk check page. */
interface IRiskVerifyCallback {
    fun onVerifySuccess()
    fun onClose(code: Int)
}

/** The Twitter sign-in page; onSuccess gets the access token. */
interface ITwitterSignInWebCallback {
    fun onSuccess(accessToken: String)
    fun onFailure()
}

/** The Vietnamese real-name page. */
interface IVNRealnameCallback {
    fun onSuccess()
    fun onClose(code: Int)
}

/** The age check page. */
sealed interface AgeVerifyWebViewAction {
    data class Close(val code: Int) : AgeVerifyWebViewAction
}

/** What the risk check page itself tells its web view: verified, or closed with a code. */
interface IRiskVerifyWebCallback {
    fun onVerifySuccess()
    fun onClose(code: Int)
}

/** What the Twitter sign-in page tells its web view. */
interface ITwitterSignInCallback {
    fun onSuccess(accessToken: String)
    fun onClose(code: Int)
    fun onError()
    fun onShowErrorPage()
}

/** What the Vietnamese real-name page tells its web view. */
interface IVNRealnameWebViewCallback {
    fun onSuccess()
    fun onClose(code: Int)
}
