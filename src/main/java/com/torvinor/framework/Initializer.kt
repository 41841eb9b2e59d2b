/*
 * Starts the SDK when the application is created: the app status goes to the lifecycle observers,
 * then every registered module, built-in and extern, gets init with the application.
 */
package com.torvinor.framework

import android.app.Application
import com.landaren.combo.framework.ApplicationStatus
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.framework.extern.ExternModulesManager

object Initializer {

    fun start(app: Application) {
        ApplicationStatus.ON_APP_CREATE.appCreated = ApplicationStatus.AppCreated(app)
        LifecycleManager.updateApplicationStatus(ApplicationStatus.ON_APP_CREATE)
        ModulesManager.comboModules().forEach { it.init(app) }
        ExternModulesManager.comboModules().forEach { it.init(app) }
    }
}
