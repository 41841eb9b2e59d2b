/*
 * Gson-mapped font record whose fontId is read from the JSON key font_id.
 */
package com.torvinor.support.base.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FontsEntity {
    @Expose
    @SerializedName("font_id")
    var fontId = ""
    var name = ""
    var url = ""
    var md5 = ""
}
