/*
 * Adapts a generic share request to the HoYoLAB share action and relays that action's status
 * callbacks to ShareManager. share() first checks that the HoYoLAB app is installed, then picks a
 * branch by the shareType string. Text and link requests build a MIX action directly. Single-image
 * and multi-image requests first resolve their images through FetchFileTask or MultiImagesTask and
 * share from those callbacks. Type "4" copies a post or comment bean into the action. Every branch
 * passes this platform as the listener, so the four on* callbacks below are how each share reports
 * start, success, cancel and error.
 */
package com.landaren.sora.share.hoyolab

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.landaren.hoyolab.share.common.bean.ContentBean
import com.landaren.hoyolab.share.common.bean.LinkBean
import com.landaren.hoyolab.share.common.bean.ShareType
import com.landaren.hoyolab.share.core.action.HoYoLabShareAction
import com.landaren.hoyolab.share.core.listener.HoYoShareStatusListener
import com.landaren.sora.share.core.CommentBean
import com.landaren.sora.share.core.FetchFileTask
import com.landaren.sora.share.core.ImageEntity
import com.landaren.sora.share.core.MultiImagesTask
import com.landaren.sora.share.core.MysShareBean
import com.landaren.sora.share.core.Platform
import com.landaren.sora.share.core.PostBean
import com.landaren.sora.share.core.ShareData
import com.landaren.sora.share.core.ShareManager
import java.io.File

/**
 * Implements both the generic Platform contract and the HoYoLAB status listener, so one instance
 * starts a share and also receives its outcome.
 */
class HoyolabPlatform : Platform, HoYoShareStatusListener {

    override fun identity(): String = "14"

    /**
     * No setup is done here, and nothing in share() depends on this having run.
     */
    override fun init(context: Context) {
    }

    override fun onShareCancel() {
        ShareManager.dispatchShareCancel()
    }

    override fun onShareError(errorCode: Int) {
        // The HoYoLAB error code is forwarded unchanged and also put into the message, so code 3
        // becomes "share error 3".
        ShareManager.dispatchShareFailure(errorCode, "share error $errorCode")
    }

    override fun onShareStart() {
        ShareManager.dispatchShareStart()
    }

    override fun onShareSuccess() {
        ShareManager.dispatchShareSuccess()
    }

    override fun share(activity: Activity, shareType: String, data: ShareData) {
        // This action serves the install check and the "4" branch; the other branches build a
        // fresh action for each share.
        val hoyolabShareAction = HoYoLabShareAction(activity)
        if (!hoyolabShareAction.isHoYoLABInstalled()) {
            // Returning here means no branch runs, so a missing app yields only the uninstalled
            // event and never a failure.
            ShareManager.dispatchUninstalled()
            return
        }

        when (shareType) {
            "1" -> {
                HoYoLabShareAction(activity)
                        .setShareType(ShareType.MIX)
                        .setTitle(data.title)
                        .setContent(ContentBean(data.content))
                        .share(this)
            }
            "3" -> {
                // Link shares carry no plain text: the content string becomes the label of a
                // single LinkBean paired with data.link.
                HoYoLabShareAction(activity)
                        .setShareType(ShareType.MIX)
                        .setTitle(data.title)
                        .setContent(ContentBean(
                                linkBean = mutableListOf(LinkBean(data.link, data.content)))
                        )
                        .share(this)
            }
            "2" -> {
                val img = data.img
                if (img != null) {
                    // The image is resolved asynchronously and the share happens in the callback,
                    // so share() returns before HoYoLAB opens; a null path is reported as failure
                    // -2.
                    FetchFileTask(
                            activity,
                            arrayListOf("com.landaren.hoyolab"),
                            10485760L,
                            false,
                            false,
                            callback = {
                                if (it == null) {
                                    ShareManager.dispatchShareFailure(-2, "image convert to file failure")
                                } else {
                                    HoYoLabShareAction(activity)
                                            .setShareType(ShareType.PIC)
                                            .setTitle(data.title)
                                            .setContent(ContentBean(data.content, arrayListOf(Uri.fromFile(File(it)).toString())))
                                            .share(this)
                                }
                            }).execute(img)
                } else {
                    ShareManager.dispatchShareFailure(-2, "image cannot be null")
                }
            }
            "5" -> {
                val images = data.images
                if (images != null) {
                    // Each ImageEntity is turned into a URL through getFileUrl for the HoYoLAB
                    // package, with the same size limit as the single-image branch.
                    MultiImagesTask(
                            transformer = { imgObj: ImageEntity ->
                                imgObj.getFileUrl(
                                        activity,
                                        true,
                                        packageName = arrayListOf("com.landaren.hoyolab"),
                                        maxSize = 10485760L)
                            },
                            callback = {
                                if (it == null) {
                                    ShareManager.dispatchShareFailure(-2, "image convert to file failure")
                                }
                                it?.filterNotNull()?.apply {
                                    // Null entries in the result are dropped before sharing.
                                    // Inside apply, this refers to the filtered list, which is why
                                    // the listener is written as this@HoyolabPlatform.
                                    HoYoLabShareAction(activity)
                                            .setShareType(ShareType.PIC)
                                            .setTitle(data.title)
                                            .setContent(ContentBean(data.content, this))
                                            .share(this@HoyolabPlatform)
                                }
                            }).execute(images)
                } else {
                    ShareManager.dispatchShareFailure(-2, "image cannot be null")
                }
            }

            "4" -> {
                // Type "4" reuses the action from the install check and configures it one setter
                // at a time; share is called only at the end, after every setter has run.
                val mysShareBean = data.mysShareBean ?: return
                hoyolabShareAction.setDisplayName(mysShareBean.disPlayName)
                // A comment share must be a CommentBean and also sets the post id. Any other
                // shareType is treated as a post and must be a PostBean. If the cast fails,
                // failure -2 is dispatched and nothing is shared.
                if (mysShareBean.shareType == MysShareBean.ShareType.COMMENT) {
                    hoyolabShareAction.setShareType(ShareType.COMMENT)
                    val commentBean = mysShareBean as? CommentBean
                    if (commentBean != null) {
                        hoyolabShareAction.setPostId(commentBean.postId)
                        val originContent = commentBean.content.text
                        val originImg = commentBean.content.img
                        // Link entries are copied field by field into the HoYoLAB LinkBean type;
                        // an empty list stays empty.
                        val originLink = commentBean.content.linkBean.map {
                            LinkBean(it.linkUrl, it.linkContent)
                        }.toMutableList()
                        hoyolabShareAction.setContent(ContentBean(originContent, originImg, originLink))
                    } else {
                        ShareManager.dispatchShareFailure(-2, "comment bean parse error")
                        return
                    }

                } else {
                    val postBean = mysShareBean as? PostBean
                    if (postBean != null) {
                        // Only MIX and PIC map directly; any other post shareType falls back to
                        // MIX.
                        val share = when (mysShareBean.shareType) {
                            MysShareBean.ShareType.MIX -> ShareType.MIX
                            MysShareBean.ShareType.PIC -> ShareType.PIC
                            else -> ShareType.MIX
                        }
                        hoyolabShareAction.setShareType(share)
                        // Posts also set topic ids and a title, which the comment path does not
                        // set.
                        hoyolabShareAction.setTopicIds(postBean.topicIds)
                        hoyolabShareAction.setTitle(postBean.title)
                        val originContent = postBean.content.text
                        val originImg = postBean.content.img
                        val originLink = postBean.content.linkBean.map {
                            LinkBean(it.linkUrl, it.linkContent)
                        }.toMutableList()
                        hoyolabShareAction.setContent(ContentBean(originContent, originImg, originLink))
                    } else {
                        ShareManager.dispatchShareFailure(-2, "post bean parse error")
                        return
                    }
                }
                hoyolabShareAction.share(this)
            }
            else -> {
                ShareManager.dispatchUnSupport(shareType, "HoYoLAB do not support this type")
            }
        }
    }

}
