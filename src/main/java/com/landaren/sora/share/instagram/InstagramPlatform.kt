/*
 * Shares an image to the app with package com.instagram.android by sending an ACTION_SEND intent.
 * For shareType "2", FetchFileTask turns data.img into a path string, and the callback builds a
 * content Uri and MIME type, then starts a chooser. For shareType "5", the share either falls back
 * to the first image or is reported unsupported. Each outcome is reported through ShareManager's
 * dispatch methods.
 */
package com.landaren.sora.share.instagram

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.landaren.sora.share.core.FetchFileTask
import com.landaren.sora.share.core.Platform
import com.landaren.sora.share.core.ShareData
import com.landaren.sora.share.core.ShareManager
import com.landaren.hoyolab.share.common.utils.Utils
import java.io.File
import java.net.URLConnection

class InstagramPlatform : Platform {
    override fun init(context: Context) {
    }

    /**
     * Any shareType other than "2" or "5" ends in dispatchUnSupport, so only these two codes reach
     * the sending path.
     */
    override fun share(activity: Activity, shareType: String, data: ShareData) {
        if (shareType == "2") {
            val img = data.img
            if (img == null) {
                ShareManager.dispatchShareFailure(-2, "image cannot be null")
                return
            }
            val fetchFileTask = FetchFileTask(
                activity, arrayListOf("com.instagram.android")
            ) {
                // A null result and an empty string both end in failure code -2, but with
                // different messages.
                if (it == null) {
                    ShareManager.dispatchShareFailure(-2, "image convert to file failure")
                } else if (it.isEmpty()) {
                    ShareManager.dispatchShareFailure(-2, "图片加载失败")
                } else {
                    var uri: Uri? = Uri.parse(it)
                    // On SDK 24 and above, the parsed string is used directly as the Uri; below
                    // 24, the Uri is rebuilt from a File at that path by Utils.
                    if (Build.VERSION.SDK_INT < 24) {
                        val fileByPath = File(it)
                        uri = Utils.getFileUrlIgnoreVersion(
                            activity, fileByPath,
                            arrayListOf("com.instagram.android")
                        )
                    }
                    if (uri == null) {
                        ShareManager.dispatchShareFailure(-2, "image convert to file failure")
                    } else {
                        var mineType = URLConnection.getFileNameMap().getContentTypeFor(uri.toString())
                        if (mineType.isNullOrEmpty()) {
                            mineType = "image/*"
                        }
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.type = mineType
                        intent.putExtra(Intent.EXTRA_STREAM, uri)
                        intent.setPackage("com.instagram.android")
                        // A null resolveActivity result means no activity in the target package
                        // accepts this intent, which is reported as uninstalled.
                        if (activity.packageManager.resolveActivity(intent, 0) != null) {
                            activity.startActivity(Intent.createChooser(intent, "Share to"))
                            ShareManager.dispatchShareStart()
                            //intent方式分享暂无法获取具体的成功状态，只能默认等同于开始分享
                            ShareManager.dispatchShareSuccess()
                        } else {
                            ShareManager.dispatchUninstalled()
                        }
                    }
                }
            }
            fetchFileTask.execute(img)
        } else if (shareType == "5") {
            if (data.autoDegrade) {
                // Falls back to sharing only the first image
                val firstImage = data.images?.firstOrNull()
                // If images is null or empty, firstImage is null, and the recursive call fails
                // with -2 "image cannot be null".
                share(activity, "2", ShareData(content = data.content, img = firstImage))
            } else {
                ShareManager.dispatchUnSupport(shareType, "Instagram don't support multi-picture!")
            }
        } else {
            ShareManager.dispatchUnSupport(shareType, "Image only!")
        }
    }

    override fun identity() = "9"
}
