package com.dalvivex.sdk.platform.common.mvp

/**
 * Marks the network side of an SDK screen: a model runs the requests its presenter asks for and
 * hands back their Observables.
 */
interface BaseMvpModel
