/*
 * Holds a shared article's link URL and its text, and makes them Parcelable by writing the two
 * strings in a fixed order and reading them back in that order.
 */
package com.landaren.hoyolab.share.common.bean

import android.os.Parcel
import android.os.Parcelable

/**
 *@Description 文章分享的链接
 */
data class LinkBean(
    var linkUrl:String="",
    var linkContent:String=""
):Parcelable{
    companion object CREATOR : Parcelable.Creator<LinkBean> {
        override fun createFromParcel(parcel: Parcel): LinkBean {
            // The first string read becomes linkUrl and the second becomes linkContent, matching
            // the order in writeToParcel.
            return LinkBean(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<LinkBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(linkUrl)
        parcel.writeString(linkContent)
    }
}
