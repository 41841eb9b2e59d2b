/*
 * Splits a "module_method" string at its first underscore into moduleName and methodName, keeping
 * the params text and an index; path() joins the two names back together. For example, "a_b_c"
 * gives module "a" and method "b_c".
 */
package com.landaren.combo.base

class InvokePath(val moduleName: String, val methodName: String,val params: String, val index: Int) {
    fun path() = "${moduleName}_$methodName"

    companion object {
        fun fromPath(invokePath: String, params: String?, index: Int = -1): InvokePath {
            // Empty input or input with no underscore throws, and null params become an empty
            // string.
            if (invokePath == "") {
                throw RuntimeException("invokeFuncName must not be empty.")
            }
            if (!invokePath.contains('_')) {
                throw RuntimeException("cannot parse invokeFuncName: $invokePath to method call.")
            }
            val moduleName = invokePath.substring(0, invokePath.indexOf("_"))
            val methodName = invokePath.substring(invokePath.indexOf("_") + 1, invokePath.length)
            return InvokePath(moduleName, methodName, params ?: "",  index)
        }
    }
}
