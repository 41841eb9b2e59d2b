package com.landaren.combo.interf

/**
 * The watermark module, as other modules reach it.
 */
interface IWaterMarkModuleInternal : IComboModuleInterfaceRoot
