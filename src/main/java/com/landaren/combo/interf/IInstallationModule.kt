/*
 * Declares APK install and delete by file path, with the install outcome sent through an
 * IInvokeCallback.
 */
package com.landaren.combo.interf

import com.landaren.combo.base.IInvokeCallback

interface IInstallationModule : IComboModuleInterfaceRoot, IGameLifecycle {

    fun installApk(apkPath: String, callback: IInvokeCallback)

    fun deleteApk(apkPath: String)

    object InvokeName {
        const val INSTALL_APK = "install_apk"
        const val DELETE_APK = "delete_apk"
        const val MOVE_APK = "move_apk"
    }
}
