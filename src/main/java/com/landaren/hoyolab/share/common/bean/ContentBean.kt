/*
 * Parcelable holder for shared content: text, image strings and link entries, all empty by
 * default.
 */
package com.landaren.hoyolab.share.common.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ContentBean(
    var text: String = "",
    var img: List<String> = listOf(),
    var linkBean: List<LinkBean> = arrayListOf()
) : Parcelable
