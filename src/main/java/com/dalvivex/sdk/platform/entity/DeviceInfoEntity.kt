/*
 * Carries one device record that Gson fills from device_id, device_model, device_name and
 * created_at, and that Android can pass between components as a Parcelable. writeToParcel and the
 * Parcel constructor move the five fields in one fixed order. The nested CREATOR, exposed as the
 * static CREATOR field, rebuilds instances from a Parcel and makes typed arrays. Each accessor
 * first checks the class's RuntimeDirector for its own index and returns the dispatched result
 * when redirected. Getters use even indices, each setter uses the odd index after its getter, and
 * the two parcel methods use 10 and 11.
 */
package com.dalvivex.sdk.platform.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class DeviceInfoEntity : Parcelable {
    @JvmField
    var client = -1

    @Expose
    @SerializedName("device_id")
    @JvmField
    var deviceId: String? = ""

    @Expose
    @SerializedName("device_model")
    @JvmField
    var deviceModel: String? = ""

    @Expose
    @SerializedName("device_name")
    @JvmField
    var deviceName: String? = ""

    /**
     * Kept as a Long exactly as read from created_at; this class does no unit conversion.
     */
    @Expose
    @SerializedName("created_at")
    @JvmField
    var createdTime: Long = 0

    constructor()
    /**
     * Reads in exactly the order writeToParcel writes: int client, long createdTime, then
     * deviceId, deviceModel and deviceName. Adding or reordering a field means changing both
     * methods, or every later read picks up the wrong value. readString may return null, which the
     * nullable string fields accept.
     */
    constructor(parcel: Parcel) {
        client = parcel.readInt()
        createdTime = parcel.readLong()
        deviceId = parcel.readString()
        deviceModel = parcel.readString()
        deviceName = parcel.readString()
    }

    /**
     * flags reaches only the dispatcher; the local write ignores it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val m = m__m
        if (m != null && m.isRedirect(10)) {
            m.invocationDispatch(10, this, parcel, flags)
            return
        }
        parcel.writeInt(client)
        parcel.writeLong(createdTime)
        parcel.writeString(deviceId)
        parcel.writeString(deviceModel)
        parcel.writeString(deviceName)
    }

    override fun describeContents(): Int {
        val m = m__m
        if (m != null && m.isRedirect(11)) {
            return m.invocationDispatch(11, this, *ArrayHelper.EMPTY) as Int
        }
        // Returns 0 because none of the fields is a file descriptor.
        return 0
    }

    fun getClient(): Int {
        val m = m__m
        if (m != null && m.isRedirect(0)) {
            return m.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Int
        }
        return client
    }

    fun getCreatedTime(): Long {
        val m = m__m
        if (m != null && m.isRedirect(2)) {
            return m.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Long
        }
        return createdTime
    }

    fun getDeviceId(): String? {
        val m = m__m
        if (m != null && m.isRedirect(4)) {
            return m.invocationDispatch(4, this, *ArrayHelper.EMPTY) as String?
        }
        return deviceId
    }

    fun getDeviceModel(): String? {
        val m = m__m
        if (m != null && m.isRedirect(6)) {
            return m.invocationDispatch(6, this, *ArrayHelper.EMPTY) as String?
        }
        return deviceModel
    }

    fun getDeviceName(): String? {
        val m = m__m
        if (m != null && m.isRedirect(8)) {
            return m.invocationDispatch(8, this, *ArrayHelper.EMPTY) as String?
        }
        return deviceName
    }

    fun setClient(client: Int) {
        val m = m__m
        // Each setter is a single expression, so either the dispatcher receives the value or the
        // field is assigned, never both.
        if (m != null && m.isRedirect(1)) m.invocationDispatch(1, this, client) else this.client = client
    }

    fun setCreatedTime(createdTime: Long) {
        val m = m__m
        if (m != null && m.isRedirect(3)) m.invocationDispatch(3, this, createdTime) else this.createdTime = createdTime
    }

    fun setDeviceId(deviceId: String?) {
        val m = m__m
        if (m != null && m.isRedirect(5)) m.invocationDispatch(5, this, deviceId) else this.deviceId = deviceId
    }

    fun setDeviceModel(deviceModel: String?) {
        val m = m__m
        if (m != null && m.isRedirect(7)) m.invocationDispatch(7, this, deviceModel) else this.deviceModel = deviceModel
    }

    fun setDeviceName(deviceName: String?) {
        val m = m__m
        if (m != null && m.isRedirect(9)) m.invocationDispatch(9, this, deviceName) else this.deviceName = deviceName
    }

    /**
     * createFromParcel hands the Parcel to the secondary constructor, and newArray returns an
     * array of size null slots. Its own director keeps indices 0 and 1 apart from the outer
     * class's.
     */
    class CREATOR : Parcelable.Creator<DeviceInfoEntity> {
        override fun createFromParcel(parcel: Parcel): DeviceInfoEntity {
            val m = m__m
            return if (m != null && m.isRedirect(0)) {
                m.invocationDispatch(0, this, parcel) as DeviceInfoEntity
            } else DeviceInfoEntity(parcel)
        }

        override fun newArray(size: Int): Array<DeviceInfoEntity?> {
            val m = m__m
            return if (m != null && m.isRedirect(1)) {
                m.invocationDispatch(1, this, size) as Array<DeviceInfoEntity?>
            } else arrayOfNulls<DeviceInfoEntity?>(size)
        }

        companion object {
            // Hotfix hook: when set, redirected calls are dispatched through it
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    companion object {
        // Hotfix hook: when set, redirected calls are dispatched through it
        @JvmField
        var m__m: RuntimeDirector? = null

        @JvmField
        val CREATOR: CREATOR = CREATOR()
    }
}
