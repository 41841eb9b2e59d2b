/*
 * Callback for DeviceLimitActivity to report a destroy that had no recorded click.
 */
package com.landaren.combo

interface IDeviceLimitActivityListener {
    fun onAbnormalClose()
}
