/*
 * Prepares images for sharing: it downloads network images or encodes bitmaps and caches them
 * under a "shareImage" folder in the app cache, each file named by the MD5 hex of a key.
 * saveNetImgToFile and saveBitmapToFile both build the target through getTempFileJPG and write it
 * with byteArrayToFile, returning an absolute path. That path can then go to getFileUrl, which on
 * API 24+ turns it into a FileProvider content URI readable by the listed packages.
 * compressByQuality picks between lossless PNG and a binary search over JPEG quality to land near
 * a byte limit.
 */
package com.landaren.hoyolab.share.common.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

internal object Utils {

    /**
     * Manifest meta-data key that may name the FileProvider authority; without it getFileUrl falls
     * back to packageName + ".fileProvider".
     */
    const val META_KEY_FILE_PROVIDER = "ShareFileProvider"

    @JvmStatic
    fun getMetaDataString(context: Context, key: String): String? {
        context.packageManager?.run {
            // Meta-data values may be any type, so toString turns an integer value into its text
            // form; a missing key or bundle yields null.
            return getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)?.let {
                it.metaData?.get(key)?.toString()
            }
        }
        return null
    }

    /**
     * 将inputstream转byte[]
     */
    private fun inputStreamToByte(inputStream: InputStream): ByteArray? {
        return try {
            val bos = ByteArrayOutputStream()
            var len: Int
            // Reads one byte per call until read returns -1; any exception yields null rather than
            // a partial array.
            while (inputStream.read().also { len = it } != -1) {
                bos.write(len)
            }
            bos.toByteArray().also {
                bos.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 将byte[]转为十六进制字符串
     */
    fun toHex(byteArray: ByteArray): String {
        val hexBuilder = StringBuilder()
        for (b in byteArray) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff" instead of
            // a sign-extended "ffffffff"; a single digit like "a" is padded to "0a", so each byte
            // gives exactly two characters.
            val hex = Integer.toHexString(0xFF and b.toInt())
            if (hex.length == 1) {
                hexBuilder.append("0").append(hex)
            } else {
                hexBuilder.append(hex)
            }
        }
        return hexBuilder.toString()
    }

    /**
     *返回md5字符串
     */
    @Throws(NoSuchAlgorithmException::class)
    fun md5(str: String): String {
        val md5 = MessageDigest.getInstance("MD5")
        // The 16-byte digest becomes a 32-character hex string.
        val byteArray = md5.digest(str.toByteArray())
        return toHex(byteArray)
    }

    /**
     * 根据url获取网络图片byte[]
     */
    fun getNetImgByteArray(url: String?): ByteArray? {
        var inputStream: InputStream? = null
        var conn: HttpURLConnection? = null
        try {
            val uri = URL(url)
            conn = uri.openConnection() as HttpURLConnection

            // Only HTTP 200 yields a stream; other status codes, malformed URLs and I/O errors
            // leave inputStream null, so null is returned.
            if (conn.responseCode == 200) {
                inputStream = conn.inputStream
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        try {
            inputStream ?: return null

            return inputStreamToByte(inputStream)
        } finally {
            runCatching { inputStream?.close() }
            conn?.disconnect()
        }
    }

    /**
     * 将byte[]文件数据写入文件
     * @param data byte[]
     * @param dest 写入文件路径
     */
    private fun byteArrayToFile(data: ByteArray, dest: File) {
        FileOutputStream(dest).use {
            it.write(data)
            it.flush()
        }
    }

    private fun getTempImageDir(context: Context): String {
        val tempFile = File(context.cacheDir, "shareImage")
        if (!tempFile.exists()) {
            tempFile.mkdirs()
        }
        return tempFile.absolutePath
    }

    /**
     * 文件名为url的md5值，目前只为jpg
     */
    private fun getTempFileJPG(context: Context, url: String): File {
        // The same url always maps to the same file name, which lets saveNetImgToFile reuse an
        // earlier download.
        return File(getTempImageDir(context), "${md5(url)}.jpg")
    }

    /**
     * 保存bitmap到本地
     * @param context 上下文
     * @param bitmap bitmap
     */
    fun saveBitmapToFile(context: Context, bitmap: Bitmap): String? {
        // With Long.MAX_VALUE the PNG attempt always fits, so the bytes are lossless PNG despite
        // the .jpg name, and the bitmap is recycled afterwards.
        val byteArray =
            compressByQuality(bitmap, Long.MAX_VALUE, true)
                ?: return null

        // The fixed key "bitmap" means every call overwrites the same cache file.
        val dest = getTempFileJPG(context, "bitmap")

        byteArrayToFile(byteArray, dest)
        return dest.absolutePath
    }

    /**
     * Like saveBitmapToFile, but the bytes are kept under maxByteSize where quality allows, and
     * the bitmap stays usable.
     */
    fun saveBitmapToFile(context: Context, bitmap: Bitmap, maxByteSize: Long): String? {
        val dest = getTempFileJPG(context, "bitmap")
        byteArrayToFile(compressByQuality(bitmap, maxByteSize, false), dest)
        return dest.absolutePath
    }

    /**
     * A file within maxByteSize is returned as it is; a larger image is decoded and written,
     * compressed by quality, beside it under the MD5 of its path and the limit.
     */
    fun compress(path: String, maxByteSize: Long): String {
        val file = File(path)
        if (file.length() <= maxByteSize) {
            return path
        }
        val bitmap = BitmapFactory.decodeFile(path) ?: throw IOException("cannot decode $path")
        val dest = File(file.parentFile, "${md5(path + maxByteSize)}.jpg")
        byteArrayToFile(compressByQuality(bitmap, maxByteSize, true), dest)
        return dest.absolutePath
    }

    /**
     * A JPEG (or an empty path) is returned as it is; another image is written as a JPEG to the
     * share cache. An image that cannot be decoded gives an empty path.
     */
    fun convertToJpeg(context: Context, path: String): String {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        if (path.isEmpty() || options.outMimeType == "image/jpeg") {
            return path
        }
        val bitmap = BitmapFactory.decodeFile(path) ?: return ""
        val dest = getTempFileJPG(context, path)
        FileOutputStream(dest).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        bitmap.recycle()
        return dest.absolutePath
    }

    /**
     * 保存网络图片到本地
     * @param url web图片url
     */
    fun saveNetImgToFile(context: Context, url: String?): String? {
        val uri = url ?: return null
        val dest = getTempFileJPG(context, uri)
        // A nonempty cached file skips the download; an empty file left by a failed attempt is
        // fetched again.
        if (dest.exists() && dest.length() > 0) {
            return dest.absolutePath
        }
        if (!dest.exists()) {
            dest.createNewFile()
        }

        getNetImgByteArray(uri)?.let {
            byteArrayToFile(it, dest)
        } ?: return null

        return dest.absolutePath
    }

    /**
     * 根据质量去压缩, 图片不变形，只是质量压缩到规定的大小
     * quality（0--100）
     * 100的时候压缩表示不压缩，压缩过的bitmap的大小为result bytes
     *
     */
    fun compressByQuality(src: Bitmap, maxByteSize: Long, recycle: Boolean): ByteArray {
        val baos = ByteArrayOutputStream()
        // Lossless PNG at quality 100 is tried first and returned unchanged if it fits
        // maxByteSize.
        src.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val result: ByteArray
        if (baos.size().toLong() <= maxByteSize) {
            result = baos.toByteArray()
        } else {
            baos.reset()

            // 压缩到最小，bitmap最小
            src.compress(Bitmap.CompressFormat.JPEG, 0, baos)
            // 如果压缩到最小还是大于maxByteSize，那么直接返回最小的结果
            if (baos.size().toLong() >= maxByteSize) {
                result = baos.toByteArray()
            } else {
                // 二分法寻找最可能的结果
                var st = 0
                var end = 100
                var mid = 0
                // Binary search over quality 0..100: for example, if quality 50 exceeds the limit,
                // end becomes 49; the loop stops on an exact size match or when st meets end.
                while (st < end) {
                    mid = (st + end) / 2
                    baos.reset()
                    src.compress(Bitmap.CompressFormat.JPEG, mid, baos)
                    val len = baos.size().toLong()
                    if (len == maxByteSize) {
                        break
                    } else if (len > maxByteSize) {
                        end = mid - 1
                    } else {
                        st = mid + 1
                    }
                }
                // If the last step lowered end, the buffer holds the oversized output for mid, so
                // it is re-encoded at the lower of st and end, never below 0.
                if (end == mid - 1) {
                    baos.reset()
                    src.compress(Bitmap.CompressFormat.JPEG, maxOf(minOf(st, end), 0), baos)
                }
                result = baos.toByteArray()
            }
        }
        // With recycle true the source bitmap is freed, so callers must not draw it afterwards.
        if (recycle && !src.isRecycled) {
            src.recycle()
        }

        return result
    }

    fun file2byte(tradeFile: File?): ByteArray? {
        return try {
            val fis = FileInputStream(tradeFile)
            val bos = ByteArrayOutputStream()
            val b = ByteArray(1024)
            var n: Int
            while (fis.read(b).also { n = it } != -1) {
                bos.write(b, 0, n)
            }
            fis.close()
            bos.close()
            bos.toByteArray()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            null
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The content URI of the file on every version, readable by the listed packages; null when the
     * file does not exist.
     */
    fun getFileUrlIgnoreVersion(context: Context, file: File, toPackage: List<String>): Uri? {
        if (!file.exists()) return null
        val fileProvider = getMetaDataString(context, META_KEY_FILE_PROVIDER) ?: "${context.packageName}.fileProvider"
        val fileUri = FileProvider.getUriForFile(context, fileProvider, file)
        for (targetPackage in toPackage) {
            context.grantUriPermission(targetPackage, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        return fileUri
    }

    fun getFileUrl(context: Context?, file: File, toPackage: List<String>): String? {
        if (!file.exists()) return null
        // 7.0一下设备允许直接访问
        if (Build.VERSION.SDK_INT < 24) {
            return file.absolutePath
        }
        context ?: return file.absolutePath

        val fileProvider = getMetaDataString(
            context,
            META_KEY_FILE_PROVIDER
        ) ?: "${context.packageName}.fileProvider"

        var fileUri: Uri = FileProvider.getUriForFile(
            context,

            fileProvider,
            file
        )
        // Each listed package gets read access to the content URI; an empty list grants nothing.
        for (targetPackage in toPackage) {
            context.grantUriPermission(
                targetPackage,
                fileUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
        return fileUri.toString()
    }
}
