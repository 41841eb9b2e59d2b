/*
 * Contract for passing collected attributes onward as a single JSON string.
 */
package com.landaren.aerial.core.api

interface IAttrReporter {

    fun reportAttribute(json: String)
}
