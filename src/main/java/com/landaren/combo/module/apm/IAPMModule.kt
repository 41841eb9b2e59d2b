package com.landaren.combo.module.apm

import com.landaren.combo.interf.IComboModuleInterfaceRoot
import com.landaren.combo.interf.IGameLifecycle

/**
 * The APM module, as the framework loads it among the extern modules: the module root plus the
 * game's own stages.
 */
interface IAPMModule : IComboModuleInterfaceRoot, IGameLifecycle
