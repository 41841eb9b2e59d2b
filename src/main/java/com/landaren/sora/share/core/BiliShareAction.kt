/*
 * Describes a share-to-Bili request by its type and text; shareDynamic creates a DynamicAction,
 * which always uses the MIX type.
 */
package com.landaren.sora.share.core

/**
 *## 分享到bili入口
 */
open class BiliShareAction(val shareType: BiliShareType) {

    var shareText = ""

    enum class BiliShareType {
        MIX, SKETCH
    }

    companion object {

        fun shareDynamic(): DynamicAction = DynamicAction()

    }
}
