package com.landaren.combo.interf

/**
 * The share module, as other modules reach it: a share given as a JSON text, answered once through
 * IShareCallback, and the platforms a share can go to.
 */
interface IShareModule : IComboModuleInterfaceRoot, IGameLifecycle {

    /**
     * The result of one share: a code (0 on success), a message and named values.
     */
    interface IShareCallback {
        fun onShareResult(code: Int, msg: String, vararg shareData: Pair<String, *>)
    }

    fun share(params: String, callback: IShareCallback)

    fun usableShareChannel(): String?
}
