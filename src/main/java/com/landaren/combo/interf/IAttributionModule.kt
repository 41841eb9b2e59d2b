package com.landaren.combo.interf

/**
 * The attribution module, as the game reaches it.
 */
interface IAttributionModule : IAttributionModuleInternal
