/*
 * Shares to WhatsApp through Android send intents targeted at its package, as one Platform
 * implementation that reports outcomes through ShareManager. share picks a branch by shareType
 * code. Text is sent directly. An image is first turned by FetchFileTask into a string parsed as a
 * URI, then sent from that task's callback. A multi-image request can fall back to the image
 * branch using the first image. Before launching, the text and image branches check that an
 * activity in the target package accepts the intent, and report an uninstalled target otherwise.
 */
package com.landaren.sora.share.whatsapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.landaren.sora.share.core.FetchFileTask
import com.landaren.sora.share.core.Platform
import com.landaren.sora.share.core.ShareData
import com.landaren.sora.share.core.ShareManager

class WhatsAppPlatform : Platform {

    companion object {
        const val Whatsapp_PACKAGE = "com.whatsapp"
    }

    override fun identity(): String {
        return "10"
    }

    override fun init(context: Context) {
    }

    override fun share(activity: Activity, shareType: String, data: ShareData) {
        when (shareType) {
            // 文本
            "1" -> {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.setPackage(Whatsapp_PACKAGE)
                intent.putExtra(Intent.EXTRA_SUBJECT, data.title)
                intent.putExtra(Intent.EXTRA_TEXT, data.content)  //描述
                // Unlike the image branch, this branch dispatches no start or success event after
                // launching.
                if (activity.packageManager.resolveActivity(intent, 0) != null) {
                    activity.startActivity(intent)
                } else {
                    //没安装或者禁用
                    ShareManager.dispatchUninstalled()
                }
            }
            // 图片
            "2" -> {

                val image = data.img
                // A null image fails at once with code -2, the same code used when file conversion
                // fails.
                if (image == null) {
                    ShareManager.dispatchShareFailure(
                        -2,
                        "image cannot be null"
                    )
                } else {
                    FetchFileTask(
                        activity, arrayListOf(Whatsapp_PACKAGE)
                    ) {
                        // A null result from the task is reported as a conversion failure, and no
                        // intent is built.
                        if (it == null) {
                            ShareManager.dispatchShareFailure(
                                -2,
                                "image convert to file failure"
                            )
                            return@FetchFileTask
                        }

                        // 组装分享请求
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.type = "image/*"
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(it))
                        // Text is attached only when content is non-null and non-empty.
                        data.content?.run {
                            if (this.isNotEmpty()) {
                                intent.putExtra(Intent.EXTRA_TEXT, this)
                            }
                        }
                        intent.setPackage(Whatsapp_PACKAGE)
                        if (activity.packageManager.resolveActivity(intent, 0) != null) {
                            activity.startActivity(intent)
                            // Start and success are dispatched right after startActivity returns,
                            // so success means WhatsApp was launched, not that the user finished
                            // sharing.
                            ShareManager.dispatchShareStart()
                            ShareManager.dispatchShareSuccess()
                        } else {
                            ShareManager.dispatchUninstalled()
                        }
                    }.execute(image)
                }

            }
            // 多图：可降级为单图分享
            "5" -> {
                // With autoDegrade, the first image is re-shared through the image branch with an
                // empty title. If images is null or empty, img is null, which ends in the -2
                // failure there.
                if (data.autoDegrade) {
                    val img = data.images?.firstOrNull()
                    val shareData = ShareData("", data.content, img);
                    share(activity, "2", shareData)
                } else
                    ShareManager.dispatchUnSupport(
                        shareType,
                        "WhatsApp don't support multi-picture!"
                    )
            }
            else -> {
                ShareManager.dispatchUnSupport(
                    shareType,
                    "Whatsapp do not support this kind of ShareContent."
                )
            }
        }
    }
}
