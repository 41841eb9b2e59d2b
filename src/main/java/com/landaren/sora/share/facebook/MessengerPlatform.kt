/*
 * Turns share requests into Facebook Messenger generic-template content and hands that content to
 * FacebookShareActivity.doShare. The shareType string picks the layout: "1" is a title-only
 * element, "2" is an element with an image, and "3" is an element with a URL button. "5" is a
 * multi-image request, which is re-dispatched as type "2" when degrading is allowed. Missing
 * images and failed fetches go to ShareManager.dispatchShareFailure with code -2, and every other
 * type goes to dispatchUnSupport.
 */
package com.landaren.sora.share.facebook

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.facebook.share.model.ShareMessengerGenericTemplateContent
import com.facebook.share.model.ShareMessengerGenericTemplateElement
import com.facebook.share.model.SoraShareMessengerURLActionButton
import com.landaren.sora.share.core.FetchFileTask
import com.landaren.sora.share.core.Platform
import com.landaren.sora.share.core.ShareData
import com.landaren.sora.share.core.ShareManager

class MessengerPlatform : Platform {
    override fun init(context: Context) {
        // do nothing
    }

    override fun identity() = "11"

    override fun share(activity: Activity, shareType: String, data: ShareData) {
        when (shareType) {
            "1" -> {
                // The share text becomes the element title, and no image or button is attached.
                val shareGenericTemplateElement =
                    ShareMessengerGenericTemplateElement.Builder().setTitle(data.content)
                        .build()
                val shareContent = ShareMessengerGenericTemplateContent.Builder()
                    .setGenericTemplateElement(shareGenericTemplateElement)
                    .setPageId("1")
                    .build()

                FacebookShareActivity.doShare(activity, shareContent, shareType, true)
            }
            "2" -> {
                val img = data.img
                // A missing image source is rejected before any fetch starts, so FetchFileTask
                // only runs with a non-null img.
                if (img == null) {
                    ShareManager.dispatchShareFailure(-2, "图片加载失败")
                } else {
                    // The callback receives a string or null. A non-null value is parsed as a Uri
                    // and used as the element's image URL, so the share only happens after the
                    // fetch completes.
                    FetchFileTask(activity, arrayListOf("com.facebook.orca")) {
                        if (it == null) {
                            ShareManager.dispatchShareFailure(
                                -2,
                                "image is null"
                            )
                        } else {
                            val shareGenericTemplateElement =
                                ShareMessengerGenericTemplateElement.Builder()
                                    .setTitle(data.content)
                                    .setImageUrl(Uri.parse(it))
                                    .build()
                            val shareContent = ShareMessengerGenericTemplateContent.Builder()
                                .setGenericTemplateElement(shareGenericTemplateElement)
                                .setPageId("1")
                                .build()

                            FacebookShareActivity.doShare(
                                activity,
                                shareContent,
                                shareType,
                                true
                            )
                        }
                    }.execute(img)
                }

            }
            "3" -> {
                // For link shares, the title labels both the button and the element, and the
                // content becomes the subtitle. The link is parsed as a Uri and marked as a
                // Messenger extension URL.
                val actionButtonContent =
                    SoraShareMessengerURLActionButton.Builder().setTitle(data.title)
                        .setUrl(Uri.parse(data.link))
                        .setIsMessengerExtensionURL(true)
                        .build()
                val shareGenericTemplateElement =
                    ShareMessengerGenericTemplateElement.Builder().setTitle(data.title)
                        .setSubtitle(data.content)
                        .setButton(actionButtonContent)
                        .build()
                val shareContent = ShareMessengerGenericTemplateContent.Builder()
                    .setGenericTemplateElement(shareGenericTemplateElement)
                    .setPageId("1")
                    .build()
                FacebookShareActivity.doShare(activity, shareContent, shareType, true)
            }
            "5" -> {
                // With autoDegrade set, only content and the first entry of images are carried
                // into a new ShareData. If images is null or empty, img is null and the type "2"
                // branch reports failure -2.
                if (data.autoDegrade) {
                    // Degrade to a single-image share using the first image
                    share(activity, "2", ShareData(content = data.content, img = data.images?.firstOrNull()))
                } else {
                    ShareManager.dispatchUnSupport(
                        shareType,
                        "FacebookMessenger don't support multi-picture!"
                    )
                }
            }
            else -> {
                // Any shareType other than "1", "2", "3" or "5" ends up here, and no content is
                // built.
                ShareManager.dispatchUnSupport(
                    shareType,
                    "FacebookMessenger don't support this kind of ShareContent."
                )
            }
        }
    }
}
