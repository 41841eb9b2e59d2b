/*
 * Shares text, images and links to Twitter by building a TweetComposer intent and launching the
 * Twitter composer activity directly. Twitter gives no result back, so fakeCallback infers success
 * from the host activity's lifecycle. It marks a share as started and registers this object as a
 * lifecycle observer, and onResume reports success once the activity has been paused and then
 * resumed. The image branches first resolve the image to a local path with FetchFileTask and
 * compose the tweet inside its callback. init configures the Twitter SDK with a key and secret
 * read from manifest meta-data.
 */
package com.landaren.sora.share.twitter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.landaren.sora.share.core.FetchFileTask
import com.landaren.sora.share.core.Platform
import com.landaren.sora.share.core.ShareData
import com.landaren.sora.share.core.ShareManager
import com.landaren.hoyolab.share.common.utils.Utils
import com.twitter.sdk.android.core.DefaultLogger
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterConfig
import com.twitter.sdk.android.tweetcomposer.TweetComposer
import java.io.File
import java.net.MalformedURLException
import java.net.URL

/**
 * Observes the host activity's lifecycle only after fakeCallback registers it, and uses the two
 * flags below to turn a pause/resume pair into a success event.
 */
class TwitterPlatform : Platform, LifecycleObserver {

    /**
     * Set by fakeCallback and cleared by the resume that reports success; a pause while this is
     * unset never produces a callback.
     */
    private var mShareStart: Boolean = false
    private var mActivityPaused: Boolean = false

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // Opening the composer pauses the host activity, which is the first half of the success
        // signal.
        mActivityPaused = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Both flags are needed. A resume without a preceding pause, such as the event a newly
        // added observer receives when the activity is already resumed, must not count as success.
        // Both flags are then reset so that one share reports only once.
        if (mShareStart && mActivityPaused) {
            mShareStart = false
            mActivityPaused = false
            ShareManager.dispatchShareSuccess()
        }
    }

    internal fun fakeCallback(activity: Activity) {
        mShareStart = true
        // Clearing the pause flag ensures that only a pause occurring after this call counts.
        mActivityPaused = false
        if (activity is AppCompatActivity) {
            activity.lifecycle.addObserver(this)
        } else {
            ShareManager.dispatchShareSuccess()
        }
    }

    override fun identity(): String = "4"

    override fun init(context: Context) {
        // The values come from the manifest meta-data keys TwitterKey and TwitterSecret and are
        // passed to TwitterAuthConfig as the consumer key and secret.
        val albumId = Utils.getMetaDataString(
                context,
                "TwitterKey"
        )
        val albumSecret = Utils.getMetaDataString(
                context,
                "TwitterSecret"
        )
        val config = TwitterConfig.Builder(context)
                .logger(DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(
                        TwitterAuthConfig(
                                albumId,
                                albumSecret))
                .debug(true)
                .build()
        Twitter.initialize(config)
    }

    override fun share(activity: Activity, shareType: String, data: ShareData) {
        when (shareType) {
            "1" -> {
                val builder = TweetComposer.Builder(activity)
                        .text(data.content)
                startTwitter(activity, builder, shareType)
                // Text shares report through fakeCallback right after launching; returning here
                // skips the unsupported dispatch at the end of share().
                if (builder.createIntent().action == Intent.ACTION_SEND) fakeCallback(activity)
                return
            }
            "2" -> {
                val img = data.img ?: run {
                    ShareManager.dispatchShareFailure(-2, "图片加载失败")
                    return
                }
                // The image is fetched for the Twitter package with a maxSize of 3145728L. An
                // empty or null path fails with -2 before any intent is built.
                FetchFileTask(
                        activity,
                        packageName = arrayListOf("com.twitter.android"),
                        maxSize = 3145728L,
                        convertToFile = true,
                        callback = { path ->
                            if (path.isNullOrEmpty()) {
                                ShareManager.dispatchShareFailure(
                                        -2,
                                        "图片加载失败")
                                return@FetchFileTask
                            }
                            var uri: Uri? = Uri.parse(path)
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && !path.isNullOrEmpty()) {
                                // On versions below N, the raw path is replaced by the URI from
                                // Utils.getFileUrlIgnoreVersion for the Twitter package; a null
                                // result from it fails with -2.
                                uri = Utils.getFileUrlIgnoreVersion(activity, File(path), arrayListOf("com.twitter.android"))
                            }
                            if (uri == null) {
                                ShareManager.dispatchShareFailure(-2, "image convert to file failure")
                                return@FetchFileTask
                            }

                            val builder = TweetComposer.Builder(activity)
                                    .image(uri)
                            if (!TextUtils.isEmpty(data.content)) {
                                // Text is optional for image tweets and is added only when it is
                                // non-empty.
                                builder.text(data.content)
                            }
                            startTwitter(activity, builder, shareType)
                            if (builder.createIntent().action == Intent.ACTION_SEND) fakeCallback(activity)
                        }
                ).execute(img)
                return
            }
            "3" -> {
                val url = try {
                    URL(data.link)
                } catch (e: MalformedURLException) {
                    ShareManager.dispatchShareFailure(-2, "Invalid link. ${data.link}")
                    return
                }
                val img = data.img
                if (img != null) {
                    // With an image, the tweet carries the image, text and link; without one, it
                    // carries only text and link. The link is parsed once with java.net.URL, and a
                    // string that is not a well-formed absolute URL fails with -2.
                    FetchFileTask(
                            activity,
                            arrayListOf("com.twitter.android"),
                            3145728L,
                            convertToFile = true,
                            callback = {
                                if (TextUtils.isEmpty(it)) {
                                    ShareManager.dispatchShareFailure(
                                            -2,
                                            "Cannot get url for image. $img")
                                    return@FetchFileTask
                                }
                                var uri: Uri? = Uri.parse(it)
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && !it.isNullOrEmpty()) {
                                    uri = Utils.getFileUrlIgnoreVersion(activity, File(it), arrayListOf("com.twitter.android"))
                                }
                                if (uri == null) {
                                    ShareManager.dispatchShareFailure(-2, "image convert to file failure")
                                    return@FetchFileTask
                                }
                                val builder = TweetComposer.Builder(activity)
                                        .image(uri)
                                        .text(data.content)
                                        .url(url)
                                startTwitter(activity, builder, shareType)
                                if (builder.createIntent().action == Intent.ACTION_SEND) fakeCallback(activity)
                            }
                    ).execute(img)
                } else {
                    val builder = TweetComposer.Builder(activity)
                            .text(data.content)
                            .url(url)
                    startTwitter(activity, builder, shareType)
                    if (builder.createIntent().action == Intent.ACTION_SEND) fakeCallback(activity)
                }
                return
            }
            "5" -> {
                // Twitter composes only one image. With autoDegrade, the request is re-run as type
                // "2" with just the first image and the content, so the title and link are not
                // carried over.
                if (data.autoDegrade) {
                    val firstImage = data.images?.firstOrNull()
                    val shareData = ShareData(content = data.content, img = firstImage)
                    share(activity, "2", shareData)
                    return
                } else {
                    ShareManager.dispatchUnSupport(shareType, "Twitter don't support multi-picture!")
                    return
                }
            }
        }
        // Reached only by types without a branch, since every handled branch returns before this
        // line.
        ShareManager.dispatchUnSupport(shareType, "twitter do not support this type")
    }

    internal fun startTwitter(activity: Activity, builder: TweetComposer.Builder, shareType: String) {
        // When createIntent yields ACTION_SEND, the composer is launched; any other action is
        // reported through the uninstalled event.
        val intent = builder.createIntent()
        return if (intent.action == Intent.ACTION_SEND) {
            // 指定 twitter app
            intent.setClassName("com.twitter.android", "com.twitter.composer.ComposerActivity")
            activity.startActivity(intent)
        } else {
            ShareManager.dispatchUninstalled()
        }
    }

}
