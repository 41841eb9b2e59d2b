/*
 * Adapts a remote image URL to ImageEntity. Every accessor except getRemoteUrl first obtains a
 * local file path from Utils.saveNetImgToFile and derives its result from that file. Each returns
 * null when no usable file results.
 */
package com.landaren.sora.share.core

import android.content.Context
import android.graphics.Bitmap
import com.landaren.hoyolab.share.common.utils.Utils
import android.graphics.BitmapFactory
import java.io.File

/**
 * @param mUrl 网络图片地址
 */
class UrlImage(private val mUrl: String) : ImageEntity {

    override fun getRemoteUrl(context: Context): String = mUrl
    override fun getBitmap(context: Context): Bitmap? {
        val file = Utils.saveNetImgToFile(context, mUrl)
        if (file != null && File(file).exists()) {
            return BitmapFactory.decodeFile(file)
        }
        return null
    }

    override fun buildThumbData(context: Context): ByteArray? {
        val file = Utils.saveNetImgToFile(context, mUrl)
        if (file != null && File(file).exists()) {
            val imgFile = File(file)
            // Files over 32000 bytes are decoded and passed to compressByQuality with 32000 as the
            // limit. For example, a 50000-byte file is recompressed, while a 20000-byte file is
            // returned as its raw bytes.
            return if (imgFile.length() > 32000) { //图片大小大于32K，则进行压缩
                val bitmap = BitmapFactory.decodeFile(imgFile.absolutePath)
                Utils.compressByQuality(bitmap, 32000, true)
            } else {
                Utils.file2byte(imgFile)
            }
        }
        return null
    }

    override fun getFileUrl(
        context: Context,
        useFileProvider: Boolean,
        pkgList: List<String>,
        fileLimit: Long,
        jpegOnly: Boolean
    ): String? {
        val path = Utils.saveNetImgToFile(context, mUrl) ?: return null
        val compressed = Utils.compress(path, fileLimit)
        // Without a FileProvider the compressed path is returned as is, possibly null. With one,
        // the path is converted by Utils.getFileUrl, but only if the file exists.
        if (!useFileProvider) {
            return compressed
        }
        if (compressed != null) {
            val file = File(compressed)
            if (file.exists()) {
                return Utils.getFileUrl(context, file, pkgList)
            }
        }
        return null
    }
}
