/*
 * Binds the guest to the existing account typed on BindAccountActivity, as the select screen does.
 */
package com.dalvivex.sdk.platform.module.bind

class BindAccountPresenter(view: BindAccountActivity) : BindSelectPresenter(view, view::startMMT)
