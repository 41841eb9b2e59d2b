/*
 * Stand-in for the Tieba share SDK's share listener (outside code, not served): once
 * ShareImageTask has the image file (null when it failed), it closes the progress dialog, shares
 * the content with that image by intent and tells the game's TiebaShareCallBack.
 */
package tieba.baidu.com.tiebasharesdk;

import tieba.baidu.com.tiebasharesdk.common.log.SdkLogger;
import tieba.baidu.com.tiebasharesdk.data.ImgShareContent;
import tieba.baidu.com.tiebasharesdk.internal.ShareIntentHelper;

public class ShareResultListener {
    private final ImgShareContent mContent;

    public ShareResultListener(ImgShareContent content) {
        mContent = content;
    }

    public void onResult(String imagePath) {
        if (TiebaShareSDK.mProgressDialog != null && TiebaShareSDK.mProgressDialog.isShowing()) {
            TiebaShareSDK.mProgressDialog.dismiss();
        }
        boolean success = imagePath != null;
        if (success) {
            ShareIntentHelper.shareWithIntent(TiebaShareSDK.mContext, mContent, imagePath);
        } else {
            SdkLogger.logError("image not available");
        }
        if (TiebaShareSDK.mTiebaShareCallBack != null) {
            TiebaShareSDK.mTiebaShareCallBack.onShareResult(success, success ? imagePath : "image not available");
        }
    }
}
