package com.landaren.combo.interf

/**
 * The user agreement module: shows the agreement and reports what the user did.
 */
interface IUAModule : IComboModuleInterfaceRoot {

    fun show(callback: IUACallback?)

    interface IUACallback {
        fun onShown()

        fun onSkip(reason: String)

        fun onAccept()

        fun onRefuse()
    }
}
