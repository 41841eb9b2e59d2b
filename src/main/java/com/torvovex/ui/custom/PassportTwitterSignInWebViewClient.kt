package com.torvovex.ui.custom

import com.landaren.platform.account.oversea.sdk.manager.callback.ITwitterSignInCallback
import com.landaren.platform.account.oversea.sdk.webview.webclient.TwitterSignInWebClientWrapper

/** The web client of the Twitter sign-in page in the passport's web screen. */
class PassportTwitterSignInWebViewClient(callback: ITwitterSignInCallback) : TwitterSignInWebClientWrapper(callback)
