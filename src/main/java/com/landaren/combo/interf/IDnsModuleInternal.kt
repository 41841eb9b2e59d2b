package com.landaren.combo.interf

/**
 * The DNS module, as other modules reach it.
 */
interface IDnsModuleInternal : IComboModuleInterfaceRoot
