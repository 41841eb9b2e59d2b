package com.landaren.combo.interf

/**
 * The push module, as other modules reach it.
 */
interface IPushModuleInternal : IComboModuleInterfaceRoot
