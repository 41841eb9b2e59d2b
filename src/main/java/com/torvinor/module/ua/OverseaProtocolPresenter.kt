/*
 * Presenter for the overseas screen, adding nothing to BasePresenter.
 */
package com.torvinor.module.ua

class OverseaProtocolPresenter(
    currentInterfaceId: String, uid: String?
) : BasePresenter(currentInterfaceId, uid)
