package com.landaren.platform.sdk.devicefp.bean

/**
 * What the fingerprint service wants collected: the names of the extra device properties.
 */
data class ConfigInfo(val propertiesList: ArrayList<String>)
