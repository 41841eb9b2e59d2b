/*
 * Hosts the Facebook share or Messenger dialog in its own activity so dialog results come back
 * through onActivityResult. doShare packs the content, share type and Messenger flag into the
 * launch intent; onCreate reads them, registers this activity as the callback and shows the
 * dialog. Every outcome is reported to ShareManager and then finishes the activity.
 */
package com.landaren.sora.share.facebook

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareContent
import com.facebook.share.widget.MessageDialog
import com.facebook.share.widget.ShareDialog
import com.landaren.sora.share.core.ShareManager

/**
 * Facebook分享中转界面
 */
class FacebookShareActivity : FragmentActivity(), FacebookCallback<Sharer.Result> {

    /**
     * Created on first use; the dialog registers against it in onCreate, and results forwarded in
     * onActivityResult reach onSuccess, onCancel or onError through it.
     */
    private val mCallbackManager: CallbackManager by lazy { CallbackManager.Factory.create() }

    companion object {
        private const val KEY_CONTENT = "facebook_share_content"
        private const val KEY_SHARE_MESSENGER = "facebook_share_messenger"
        private const val KEY_SHARE_TYPE = "facebook_share_type"

        fun doShare(
            activity: Activity,
            content: ShareContent<*, *>,
            shareType: String,
            shareToMessenger: Boolean = false
        ) {
            val intent = Intent(activity, FacebookShareActivity::class.java)
            intent.putExtra(KEY_SHARE_TYPE, shareType)
            intent.putExtra(KEY_SHARE_MESSENGER, shareToMessenger)
            // The cast needs the content to be Parcelable so it can travel in the intent extras.
            intent.putExtra(KEY_CONTENT, content as Parcelable)
            activity.startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mCallbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCancel() {
        ShareManager.dispatchShareCancel()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing content extra ends the activity with failure code -2 before any dialog is
        // created.
        val shareContent = intent.getParcelableExtra<ShareContent<*, *>>(KEY_CONTENT)
        if (shareContent == null) {
            ShareManager.dispatchShareFailure(-2, "分享内容异常")
            finish()
            return
        }

        val shareMessenger = intent.getBooleanExtra(KEY_SHARE_MESSENGER, false)
        val shareDialog = if (shareMessenger)
            MessageDialog(this)
        else
            ShareDialog(this)
        shareDialog.registerCallback(mCallbackManager, this)

        // Start is dispatched only after the dialog is shown; content the dialog cannot show is
        // reported as unsupported under the original share type, or Unknown if absent.
        if (shareDialog.canShow(shareContent)) {
            shareDialog.show(shareContent)
            ShareManager.dispatchShareStart()
        } else {
            val shareType = intent.getStringExtra(KEY_SHARE_TYPE)
            ShareManager.dispatchUnSupport(shareType ?: "Unknown", "分享数据类型不支持")
            finish()
        }
    }

    override fun onError(error: FacebookException?) {
        ShareManager.dispatchShareFailure(-1, error?.message ?: "Unknown")
        finish()
    }

    override fun onSuccess(result: Sharer.Result?) {
        ShareManager.dispatchShareSuccess()
        finish()
    }
}
