/*
 * Carries the details of a share action and flattens them into a Parcel so they can pass between
 * Android components. writeToParcel writes each property in declaration order and hands shareType
 * and content to their own writers. createFromParcel reads the values back in that same order, so
 * the two methods must always change together.
 */
package com.landaren.hoyolab.share.common.bean

import android.os.Parcel
import android.os.Parcelable

/**
 *@Description 点击分享后需要传递的bean
 */
data class HoYoLabShareActionBean(
    var shareType: ShareType = ShareType.MIX,
    var title: String = "",
    var content: ContentBean = ContentBean(),
    var postId: String = "",//帖子postID
    var classifyId: String = "",//分类id
    var topicIds: List<String> = listOf(), //话题id集合
    var packageName:String="",
    var shouldError:Boolean=false,
    var displayName:String=""
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<HoYoLabShareActionBean> {
        override fun createFromParcel(parcel: Parcel): HoYoLabShareActionBean {
            // Reads fields in exactly the sequence writeToParcel writes them. Reordering either
            // side would shift every later value into the wrong property.
            return HoYoLabShareActionBean(
                ShareType.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readParcelable(ContentBean::class.java.classLoader)!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createStringArrayList()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<HoYoLabShareActionBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        shareType.writeToParcel(parcel, flags)
        parcel.writeString(title)
        parcel.writeParcelable(content, flags)
        parcel.writeString(postId)
        parcel.writeString(classifyId)
        parcel.writeStringList(topicIds)
        parcel.writeString(packageName)
        // The Boolean is stored as an int: 1 for true and 0 for false. The reader treats any
        // non-zero value as true.
        parcel.writeInt(if (shouldError) 1 else 0)
        parcel.writeString(displayName)
    }
}
