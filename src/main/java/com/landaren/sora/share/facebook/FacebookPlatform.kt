/*
 * Turns a ShareData into Facebook share content according to the share type and hands it to
 * FacebookShareActivity, which shows the dialog. Image types first resolve their files through
 * background tasks and build photo content inside the completion callbacks, so the activity is
 * only started once every file is ready. Plain text and any unlisted type are reported to
 * ShareManager as unsupported, and missing images report failure code -2.
 */
package com.landaren.sora.share.facebook

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.landaren.sora.share.core.FetchFileTask
import com.landaren.sora.share.core.ImageEntity
import com.landaren.sora.share.core.MultiImagesTask
import com.landaren.sora.share.core.Platform
import com.landaren.sora.share.core.ShareData
import com.landaren.sora.share.core.ShareManager
import java.io.File

class FacebookPlatform : Platform {

    override fun identity(): String {
        return "8"
    }

    override fun init(context: Context) {

    }

    /**
     * Each handled branch returns, so reaching the final dispatchUnSupport means the type matched
     * no branch.
     */
    override fun share(activity: Activity, shareType: String, data: ShareData) {
        when (shareType) {
            // plain text
            "1" -> {
                ShareManager.dispatchUnSupport(shareType, "Facebook cannot share plaint text!")
                return
            }
            // single image
            "2" -> {
                val imgPath = data.img
                if (imgPath != null) {
                    // The callback receives the fetched file as a path string, or null when
                    // nothing could be fetched, which is reported as failure -2.
                    FetchFileTask(activity, arrayListOf()) {
                        if (it == null) {
                            ShareManager.dispatchShareFailure(-2, "image is null")
                        } else {
                            var fileUri = Uri.parse(it)
                            // Before Android N the image is copied into this app's external files
                            // directory, replacing any file of the same name, unless it already is
                            // that file, and a file URI to the copy is shared; e.g. /x/y/a.png
                            // becomes <externalFilesDir>/a.png. From N on, the path is parsed as
                            // the URI unchanged.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && it.isNotEmpty()) {
                                val originFile = File(it)
                                val cacheFile = File(activity.getExternalFilesDir(null), originFile.name)
                                if (cacheFile.absolutePath != originFile.absolutePath) {
                                    originFile.copyTo(cacheFile, true)
                                }
                                fileUri = Uri.fromFile(cacheFile)
                            }

                            val shareContent = SharePhotoContent.Builder()
                                .addPhoto(SharePhoto.Builder().setImageUrl(fileUri).build())
                                .build()

                            FacebookShareActivity.doShare(activity, shareContent, shareType)
                        }

                    }.execute(imgPath)
                } else {
                    ShareManager.dispatchShareFailure(-2, "图片加载失败")
                }

                return
            }
            // link
            "3" -> {
                // The link becomes the content URL and the title is attached as the quote.
                val content = ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(data.link))
                    .setQuote(data.title)
                    .build()

                FacebookShareActivity.doShare(activity, content, shareType)
                return
            }
            // multiple images
            "5" -> {
                val images = data.images
                if (images != null) {
                    // The first lambda maps each ImageEntity to a URI; the second receives the
                    // collected list, or null, and adds one photo per URI.
                    MultiImagesTask({ imageEntity: ImageEntity ->
                        val pathUrl = imageEntity.getFileUrl(
                            activity,
                            true,
                            arrayListOf("com.facebook.katana")
                        ) ?: ""
                        // A null file URL becomes an empty string, which skips the copy below and
                        // parses to an empty URI.
                        var fileUri = Uri.parse(pathUrl)
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && pathUrl.isNotEmpty()) {
                            val originFile = File(pathUrl)
                            val cacheFile = File(activity.getExternalFilesDir(null), originFile.name)
                            if (cacheFile.absolutePath != originFile.absolutePath) {
                                originFile.copyTo(cacheFile, true)
                            }
                            fileUri = Uri.fromFile(cacheFile)
                        }

                        fileUri
                    }, { uris: List<Uri>? ->
                        if(uris == null) {
                            ShareManager.dispatchShareFailure(-2, "图片加载失败")
                        }else{
                            val shareBuilder = SharePhotoContent.Builder()
                            for (uri in uris) {
                                shareBuilder.addPhoto(SharePhoto.Builder().setImageUrl(uri).build())
                            }
                            FacebookShareActivity.doShare(activity, shareBuilder.build(), shareType)
                        }
                    }).execute(images)
                } else {
                    ShareManager.dispatchShareFailure(-2, "图片加载失败")
                }
                return
            }
        }
        ShareManager.dispatchUnSupport(shareType, "Facebook do not support this type to share!")
    }

}
