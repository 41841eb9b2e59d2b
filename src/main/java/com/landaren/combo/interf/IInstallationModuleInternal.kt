/*
 * Adds an APK move step that returns a nullable path, plus handling of install activity results.
 */
package com.landaren.combo.interf

interface IInstallationModuleInternal : IInstallationModule {

    fun moveApk(): String?

    fun handleInstallActivityResult(requestCode: Int, resultCode: Int)
}
