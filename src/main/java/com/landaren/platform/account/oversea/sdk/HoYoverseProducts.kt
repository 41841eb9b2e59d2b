/*
 * Lists product identifiers, each paired with a short string code, and turns a code back into its
 * constant. Null or unknown codes fall back to DEFAULT.
 */
package com.landaren.platform.account.oversea.sdk

enum class HoYoverseProducts(val productName: String) {
    DEFAULT("default"),
    HOYOLAB("hoyolab"),
    HONKAI_IMPACT_3RD("bh3"),
    HONKAI_STAR_RAIL("hkrpg"),
    GENSHIN_IMPACT("hk4e"),
    TEARS_OF_THEMIS("nxx"),
    ZENLESS_ZONE_ZERO("nap"),
    ABC("abc");

    companion object {
        /**
         * Each recognised code is matched explicitly. The string "default" reaches DEFAULT only
         * through the else branch, the same way null does.
         */
        fun fromName(name: String?): HoYoverseProducts {
            return when (name) {
                "hoyolab" -> HOYOLAB
                "bh3" -> HONKAI_IMPACT_3RD
                "hkrpg" -> HONKAI_STAR_RAIL
                "hk4e" -> GENSHIN_IMPACT
                "nxx" -> TEARS_OF_THEMIS
                "nap" -> ZENLESS_ZONE_ZERO
                "abc" -> ABC
                else -> DEFAULT
            }
        }
    }
}
