/*
 * Gson-mapped page of picture notices, holding the list and a total count.
 */
package com.torvinor.module.notice.entity

class PicRootEntity {
    var list: List<PicEntity>? = null
    var total = 0
}
