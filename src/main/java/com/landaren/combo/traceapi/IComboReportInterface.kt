package com.landaren.combo.traceapi

import android.content.Context

/**
 * Takes the SDK's trace events and reports them.
 */
interface IComboReportInterface<T> {
    fun init(context: Context)

    fun recordEvent(event: T)
}
