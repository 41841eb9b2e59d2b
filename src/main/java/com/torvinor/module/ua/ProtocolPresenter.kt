package com.torvinor.module.ua

/**
 * The presenter of the game's agreement screen ("Combo.Protocol"), bound to the user it is shown
 * for (none for the game's own agreement).
 */
class ProtocolPresenter(
    currentInterfaceId: String, uid: String?
) : BasePresenter(currentInterfaceId, uid) {

    /** The minors' agreement page. */
    fun showMinorAgreement() = showAgreement(4)

    /** The third parties' privacy page. */
    fun showThirdPrivacy() = showAgreement(5)
}
