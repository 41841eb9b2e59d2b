package com.landaren.combo.interf

/**
 * The share module, as other modules reach it.
 */
interface IShareModule : IComboModuleInterfaceRoot
