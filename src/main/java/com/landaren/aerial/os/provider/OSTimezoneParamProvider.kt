/*
 * Supplies the device's standard time zone offset under the key "tz", formatted by DateTimeUtil;
 * init needs no setup.
 */
package com.landaren.aerial.os.provider

import android.content.Context
import com.landaren.aerial.core.api.IExtraParamProvider
import com.landaren.aerial.core.param.util.DateTimeUtil
import java.util.TimeZone

class OSTimezoneParamProvider : IExtraParamProvider {
    override fun getKey(): String {
        return "tz"
    }

    override fun getValue(): String? {
        TimeZone.getDefault()
        // rawOffset excludes daylight saving, so the value stays the same all year.
        return DateTimeUtil.formatOffset(TimeZone.getDefault().rawOffset)
    }

    override fun init(context: Context) {

    }

    override fun isWhiteListEnable(): Boolean {
        return true
    }
}
