/*
 * Holds device and channel attributes as a Gson-serialisable record, with most fields mapped to
 * snake_case JSON keys by @SerializedName; callers fill in the remaining values after
 * construction.
 */
package com.torvinor.framework.module.report

import com.google.gson.annotations.SerializedName
import com.landaren.combo.info.SDKInfo

class DeviceInfo {
    @SerializedName("device_sciX")
    var deviceSciX : Int =0
    @SerializedName("device_sciY")
    var deviceSciY : Int =0
    @SerializedName("processor_count")
    var processorCount : Int =0
    @SerializedName("ram_capacity")
    var ramCapacity : Long =0
    @SerializedName("ram_remaining")
    var ramRemaining : Long =0

    var ip = ""

    /**
     * Read from SDKInfo once, when the instance is constructed, as are channelSubid and channelId
     * below.
     */
    var plat: String = SDKInfo.getClientType().toString()

    @SerializedName("register_cps")
    var registerCps: String =""

    @SerializedName("current_cps")
    var currentCps: String =""

    @SerializedName("channel_subid")
    var channelSubid: Int =SDKInfo.subChannelId()

    @SerializedName("channel_id")
    var channelId: String =SDKInfo.getChannelId().toString()

    @SerializedName("network_type")
    var networkType: String="unknown"

    var os: String=""

    @SerializedName("device_id")
    var deviceId: String=""

    @SerializedName("bundle_id")
    var bundleId: String = ""

    @SerializedName("device_name")
    var deviceName: String = ""

    @SerializedName("device_model")
    var deviceModel: String=""

    @SerializedName("device_fp")
    var deviceFp: String=""

    @SerializedName("processor_type")
    var processorType: String=""


}
