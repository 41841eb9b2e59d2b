/*
 * Shares an image stored at a local file path. It can turn that file into thumbnail bytes, a
 * decoded Bitmap, or a shareable path or URI. Every method that reads the file returns null when
 * the file does not exist, and there is never a remote URL.
 */
package com.landaren.sora.share.core

import android.content.Context
import android.graphics.Bitmap
import com.landaren.hoyolab.share.common.utils.Utils
import android.graphics.BitmapFactory
import android.text.TextUtils
import java.io.File

/**
 * 　本地文件路径类型的内容
 */
class FileImage(file: File) : ImageEntity {

    private val mFile: File = file

    constructor(filePath: String) : this(File(filePath))

    override fun buildThumbData(context: Context): ByteArray? {
        if (!mFile.exists()) {
            return null
        }
        // 文件大小超过限制，压缩图片到合适大小
        return if (mFile.length() > (32 * 1000L)) {
            val bitmap = BitmapFactory.decodeFile(mFile.absolutePath)
            Utils.compressByQuality(bitmap, 32 * 1000L, true)
        } else {
            Utils.file2byte(mFile)
        }
    }

    override fun getBitmap(context: Context): Bitmap? {
        if (!mFile.exists()) {
            return null
        }
        return BitmapFactory.decodeFile(mFile.absolutePath)
    }

    override fun getFileUrl(context: Context, useFileProvider: Boolean, pkgList: List<String>, fileLimit: Long, jpegOnly: Boolean): String? {
        if (!mFile.exists()) {
            return null
        }
        // A compression failure yields an empty path. When jpegOnly is set, JPEG conversion runs
        // on that result first. An empty path then turns into a null return at the isEmpty check
        // below.
        var filePath = try {
            Utils.compress(mFile.absolutePath, fileLimit)
        } catch (e: Exception) {
            ""
        }
        if (jpegOnly) {
            filePath = Utils.convertToJpeg(context, filePath)
        }
        if (TextUtils.isEmpty(filePath)) {
            return null
        }
        val file = File(filePath)
        return if (useFileProvider) {
            Utils.getFileUrl(context, file, pkgList)
        } else {
            filePath
        }
    }

    override fun getRemoteUrl(context: Context): String? {
        return null
    }
}
