/*
 * The kind of a HoYoLAB share: a post mixing text, images and links, a picture post, or a comment
 * on a post. It travels in a Parcel as its ordinal.
 */
package com.landaren.hoyolab.share.common.bean

import android.os.Parcel
import android.os.Parcelable

enum class ShareType : Parcelable {
    MIX, PIC, COMMENT;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(ordinal)
    }

    companion object CREATOR : Parcelable.Creator<ShareType> {
        override fun createFromParcel(parcel: Parcel): ShareType {
            return values()[parcel.readInt()]
        }

        override fun newArray(size: Int): Array<ShareType?> {
            return arrayOfNulls(size)
        }
    }
}
