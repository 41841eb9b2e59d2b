/*
 * Reads identity details of the running app from PackageManager through static companion helpers
 * that need only a Context. Each lookup catches its own failure, logs it through LogUtils and
 * returns a fixed fallback instead of throwing. The signing-certificate digest uses the API level
 * to pick the signer query, then passes the first signer's bytes to a private MD5-to-hex routine.
 */
package com.torvinor.support.base.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.text.TextUtils
import com.landaRen.support.utils.LogUtils
import java.security.MessageDigest

class ApkUtils {
    companion object {
        fun getPackageName(context: Context): String {
            return context.packageName
        }

        fun getAppName(context: Context): String {
            // Any lookup failure yields the literal "Unknown" rather than an empty string.
            return try {
                val packageManager: PackageManager = context.packageManager
                val packageInfo = packageManager.getApplicationInfo(context.packageName, 0)
                packageManager.getApplicationLabel(packageInfo).toString()
            } catch (e: Exception) {
                LogUtils.d("getPackageName", e)
                "Unknown"
            }
        }

        fun getVersionName(context: Context): String {
            var versionName: String?
            try {
                val packageManager = context.packageManager
                val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
                // 获取版本号
                versionName = packageInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                LogUtils.d("getVersionName", e)
                versionName = ""
            }
            // Both a null versionName and the "" set by the catch become "Unknown", so the
            // non-null assertion below always holds.
            if (TextUtils.isEmpty(versionName)) {
                versionName = "Unknown"
            }
            return versionName!!
        }
        fun getVersionCode(context: Context): Int {
            var versionCode = 0
            try {
                val packageManager = context.packageManager
                val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
                // 获取版本号
                versionCode = packageInfo.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                LogUtils.d("getVersionCode", e)
            }
            // A missing package and a real version code of 0 both come back as -99, so callers
            // cannot tell them apart.
            if (versionCode == 0) {
                versionCode = -99
            }
            return versionCode
        }

        @SuppressLint("PackageManagerGetSignatures")
        fun getSignature(context: Context): String {
            var md5 = ""
            try {
                // From API 28 the signing-certificate query is used; older releases fall back to
                // the signatures flag.
                val signatures: Array<Signature> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                    val signingInfo = packageInfo.signingInfo
                    signingInfo.apkContentsSigners
                } else {
                    val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
                    packageInfo.signatures
                }
                // Only the first signer is digested; an empty array throws here, and the catch
                // leaves md5 as "".
                val signature = signatures[0].toByteArray()
                md5 = bytes2MD5(signature)
            } catch (e: Exception) {
                LogUtils.w("getSignature", e)
            }

            return md5
        }
        /**
         * Returns the lowercase hex MD5 of the bytes, 32 characters long, or "" if the digest
         * cannot be computed.
         */
        private fun bytes2MD5(byteStr: ByteArray): String {
            val buffer = StringBuffer()
            try {
                val md5 = MessageDigest.getInstance("MD5")
                md5.reset()
                md5.update(byteStr)
                val byteArray = md5.digest()
                for (b in byteArray) {
                    // Masking with 0xFF turns a signed byte such as -1 into 255, so the result is
                    // "ff" rather than a negative value.
                    val i = b.toInt() and 0xFF
                    // Values below 16 get a leading zero, e.g. 10 gives "a" and is written as
                    // "0a", so every byte takes exactly two characters.
                    if (Integer.toHexString(i).length == 1) {
                        buffer.append("0").append(Integer.toHexString(i))
                    } else {
                        buffer.append(Integer.toHexString(i))
                    }
                }
            } catch (e: Exception) {
                LogUtils.w("bytes2MD5", e)
            }
            return buffer.toString()
        }
    }
}
