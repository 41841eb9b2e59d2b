/*
 * Wraps an in-memory Bitmap as an ImageEntity for sharing. From it the class builds thumbnail
 * bytes and a local path or URI. It has no remote address, so getRemoteUrl returns an empty
 * string.
 */
package com.landaren.sora.share.core

import android.content.Context
import android.graphics.Bitmap
import com.landaren.hoyolab.share.common.utils.Utils
import java.io.File

/**
 * bitmap类型的内容
 */
class BitmapImage(private val mBitmap: Bitmap) : ImageEntity {
    override fun buildThumbData(context: Context): ByteArray {
        return Utils.compressByQuality(mBitmap, 32 * 1000L, false)
    }

    override fun getBitmap(context: Context): Bitmap? {
        return mBitmap
    }

    override fun getFileUrl(context: Context, useFileProvider: Boolean, pkgList: List<String>, fileLimit: Long, jpegOnly: Boolean): String? {
        // The bitmap is saved under fileLimit first, and a failed save returns null. Without a
        // file provider the raw path is returned. Otherwise the path goes through Utils.getFileUrl
        // for pkgList, or null comes back if the file no longer exists.
        val path = Utils.saveBitmapToFile(context, mBitmap, fileLimit)
            ?: return null
        if (!useFileProvider) {
            // 直接返回存储到本地的文件地址
            return path
        }
        val file = File(path)
        return if (file.exists()) {
            Utils.getFileUrl(context, file, pkgList)
        } else {
            null
        }
    }

    override fun getRemoteUrl(context: Context): String {
        return ""
    }
}
