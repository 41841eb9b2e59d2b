package com.landaren.combo.interf

/**
 * The watermark module.
 */
interface IWaterMarkModule : IWaterMarkModuleInternal
