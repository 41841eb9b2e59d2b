/*
 * Which page logs are not sent, as the client config says under "h5log_report_filter": a list of
 * rules, each a map of field values. A log is filtered when it has every field of one rule with
 * the same value.
 */
package com.landaren.combo.trace

import com.landaren.combo.config.ConfigCenter

object H5LogReportFilterConfig {
    private const val CONFIG_KEY = "h5log_report_filter"

    fun needFilter(log: Map<String, Any?>): Boolean {
        val rules = ConfigCenter.prodConfig().config[CONFIG_KEY] as? List<*> ?: return false
        return rules.any { rule ->
            rule is Map<*, *> && rule.isNotEmpty() &&
                    rule.all { (key, value) -> log[key]?.toString() == value?.toString() }
        }
    }
}
