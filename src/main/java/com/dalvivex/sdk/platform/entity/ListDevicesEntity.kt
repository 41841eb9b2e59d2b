/*
 * Carries a list of device entries and a latest_id value across Android Parcels. writeToParcel and
 * the Parcel constructor must handle the fields in the same order. The nested CREATOR rebuilds
 * instances, and both it and the outer class check their own RuntimeDirector before running their
 * normal body.
 */
package com.dalvivex.sdk.platform.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import java.util.ArrayList

class ListDevicesEntity() : Parcelable {
    /**
     * Reads in the order writeToParcel writes: the typed list first, then the long. If devices was
     * written as null, createTypedArrayList returns null here.
     */
    constructor(parcel: Parcel) : this() {
        devices = parcel.createTypedArrayList(DeviceInfoEntity.Companion.CREATOR)
        latestId = parcel.readLong()
    }

    companion object {
        @JvmField
        val CREATOR: CREATOR = CREATOR()

        /** 热修复运行时，非空时按方法序号转发调用 */
        @JvmField
        var m__m: RuntimeDirector? = null
    }


    /**
     * Writes devices before latestId. Any added field must be appended at the same spot in both
     * this method and the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (m__m?.isRedirect(4) == true) {
            m__m?.invocationDispatch(4, this, parcel, flags)
            return
        }
        parcel.writeTypedList(devices)
        parcel.writeLong(latestId)
    }

    override fun describeContents(): Int {
        if (m__m?.isRedirect(5) == true) {
            return m__m?.invocationDispatch(5, this, *ArrayHelper.EMPTY) as Int
        }

        return 0
    }

    class CREATOR() : Parcelable.Creator<ListDevicesEntity> {
        override fun createFromParcel(parcel: Parcel): ListDevicesEntity {
            // This m__m is the nested CREATOR's own companion field, not the outer one, so its
            // indices 0 and 1 do not clash with the outer getter's 0 and 1.
            if (m__m?.isRedirect(0) == true) {
                return m__m?.invocationDispatch(0, this, parcel) as ListDevicesEntity
            }
            return ListDevicesEntity(parcel)
        }

        override fun newArray(size: Int): Array<ListDevicesEntity?> {
            if (m__m?.isRedirect(1) == true) {
                return m__m?.invocationDispatch(1, this, size) as Array<ListDevicesEntity?>
            }
            return arrayOfNulls(size)
        }

        companion object {
            /** 热修复运行时，非空时按方法序号转发调用 */
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    var devices: ArrayList<DeviceInfoEntity>? = arrayListOf<DeviceInfoEntity>()
        get() {
            if (m__m?.isRedirect(0) == true) {
                return m__m?.invocationDispatch(0, this, *ArrayHelper.EMPTY) as ArrayList<DeviceInfoEntity>?
            }
            return field
        }

        set(value) {
            if (m__m?.isRedirect(1) == true) {
                m__m?.invocationDispatch(1, this, value)
                return
            }

            field = value
        }

    @SerializedName("latest_id")
    @Expose
    var latestId = 0L
        get() {
            if (m__m?.isRedirect(2) == true) {
                return m__m?.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Long
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(3) == true) {
                m__m?.invocationDispatch(3, this, value)
                return
            }

            field = value
        }
}
