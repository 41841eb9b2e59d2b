package com.landaren.platform.account.oversea.sdk.manager

/**
 * Domain region enumeration.
 *
 * This enum represents the geographic region of the backend infrastructure.
 */
enum class DomainRegion(val value: String) {
    /** Singapore region */
    SG("SG"),

    /** United States region */
    US("US"),

    /** European region */
    EU("EU");

    companion object {
        /**
         * Parses a region string to DomainRegion enum.
         *
         * @param region The region string value (case-insensitive)
         * @return The matching DomainRegion, or null if no match found
         */
        fun fromValue(region: String?): DomainRegion? =
            region?.let { reg ->
                entries.find { it.value.equals(reg, ignoreCase = true) }
            }
    }
}
