package com.landaren.combo.info

/**
 * The systems a third-party cloud game reports, by the name it uses.
 */
enum class ThirdPartyCloudClientType(val typeStr: String) {
    DOUYIN_IOS("ios"),
    DOUYIN_ANDROID("android"),
    DOUYIN_UNKNOWN("unknown")
}
