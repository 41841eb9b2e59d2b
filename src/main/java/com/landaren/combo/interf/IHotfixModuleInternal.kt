package com.landaren.combo.interf

/**
 * The hotfix module, as other modules reach it.
 */
interface IHotfixModuleInternal : IComboModuleInterfaceRoot
