package com.landaren.combo.base

/**
 * A module's dispatcher: takes the calls the game routes to its module by method name.
 */
interface IComboDispatcher {
    /**
     * Runs the method; its answer goes back through a callback for the given index.
     */
    fun invoke(functionName: String, params: String?, index: Int)

    /**
     * Runs the method and returns its answer.
     */
    fun invokeReturn(functionName: String, params: String?): String
}
