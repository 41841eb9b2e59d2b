/*
 * An image to share, whatever its source (a local file, a remote URL or a bitmap). A platform asks
 * it for what it can take: thumbnail bytes, a bitmap, a local path or content URI no larger than
 * maxSize bytes, or the remote address.
 */
package com.landaren.sora.share.core

import android.content.Context
import android.graphics.Bitmap

interface ImageEntity {

    fun buildThumbData(context: Context): ByteArray?

    fun getBitmap(context: Context): Bitmap?

    /**
     * With useFileProvider the file is handed out as a content URI readable by the packages of
     * packageName; otherwise as its path. maxSize defaults to no limit.
     */
    fun getFileUrl(
        context: Context,
        useFileProvider: Boolean,
        packageName: List<String>,
        maxSize: Long = Long.MAX_VALUE,
        jpegOnly: Boolean = false
    ): String?

    fun getRemoteUrl(context: Context): String?
}
