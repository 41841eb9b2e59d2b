/*
 * Gson model for one picture notice: its id, mode, image and link.
 */
package com.torvinor.module.notice.entity

class PicEntity {
    var id = 0
    var mode = 0
    var img: String = ""
    var url: String = ""
}
