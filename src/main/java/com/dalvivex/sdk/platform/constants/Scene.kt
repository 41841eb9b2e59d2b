package com.dalvivex.sdk.platform.constants

/**
 * Where an order is being finished: in the payment just made, or in a later retry of an order
 * left unfinished.
 */
enum class Scene {
    Pay,
    PayRetry
}
