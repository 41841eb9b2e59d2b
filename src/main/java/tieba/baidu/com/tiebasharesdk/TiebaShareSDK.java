/*
 * Holds the SDK's shared static state and the entry points for sharing images. init stores the
 * application, activity, app id and player id, sets the logger tag, and starts an InitTask that
 * reports to an InitResultListener. shareContent requires that init has run and that the content
 * is complete. It then runs a ShareImageTask when an image or path is given, or falls back to an
 * intent share. Callbacks and the debug flag are set through static setters before sharing.
 */
package tieba.baidu.com.tiebasharesdk;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;

import tieba.baidu.com.tiebasharesdk.common.log.SdkLogger;
import tieba.baidu.com.tiebasharesdk.internal.DialogUtils;
import tieba.baidu.com.tiebasharesdk.internal.ImageUtils;
import tieba.baidu.com.tiebasharesdk.internal.InitTask;
import tieba.baidu.com.tiebasharesdk.internal.ShareImageTask;
import tieba.baidu.com.tiebasharesdk.internal.ShareIntentHelper;
import tieba.baidu.com.tiebasharesdk.data.ImgShareContent;

public class TiebaShareSDK {
    public static boolean mIsDebug;
    static boolean mIsInit;
    public static Application mApplication;
    public static String mAppId;
    /**
     * Activity given to init; it hosts the progress dialog and the intent share.
     */
    static Activity mContext;
    static InitCallBack mInitCallBack;
    private static String mPlayerId;
    static TiebaShareCallBack mTiebaShareCallBack;
    /**
     * Created on the first share without a callback, then reused and refreshed through DialogUtils
     * on later shares.
     */
    static ProgressDialog mProgressDialog;

    /**
     * Returns early on a null application or context, leaving mIsInit false so every later
     * shareContent call is rejected.
     */
    public static void init(Application application, Activity context, String appId, String playerId) {
        if (application == null)
            return;
        if (context == null)
            return;
        // Set before InitTask runs, so shareContent checks only that init was called, not how
        // InitTask ended.
        mIsInit = true;
        mApplication = application;
        mContext = context;
        mAppId = appId;
        mPlayerId = playerId;
        SdkLogger.setTag("tieba.baidu.com.tiebasharesdk");
        InitTask initTask = new InitTask(mPlayerId, mAppId);
        initTask.setInitResultListener(new InitResultListener());
        initTask.execute();
    }

    public static void setInitCallBack(InitCallBack initCallBack) {
        mInitCallBack = initCallBack;
    }

    public static void setIsDebug(boolean isDebug) {
        mIsDebug = isDebug;
    }

    public static void setTiebaShareCallBack(TiebaShareCallBack tiebaShareCallBack) {
        mTiebaShareCallBack = tiebaShareCallBack;
    }

    public static void shareContent(ImgShareContent imgShareContent) {
        if (!mIsInit) {
            SdkLogger.logError("sdk初始化失败");
            return;
        }
        if (imgShareContent == null || !imgShareContent.checkArgs()) {
            SdkLogger.logError("分享内容不完整");
            return;
        }
        ShareImageTask imageTask = null;
        // An in-memory image takes precedence when both an image and a path are present.
        if (imgShareContent.getImg() != null) {
            imageTask = new ShareImageTask(imgShareContent.getImg());
        } else if (!ImageUtils.isEmpty(imgShareContent.getImgPath())) {
            imageTask = new ShareImageTask(imgShareContent.getImgPath());
        }

        // Progress goes to the share callback's onStart when one is set, and to the dialog
        // otherwise.
        if (imageTask != null) {
            if (mTiebaShareCallBack != null) {
                mTiebaShareCallBack.onStart();
            } else {
                // Without a callback, show a progress dialog while sharing
                if (mProgressDialog == null)
                    mProgressDialog = ProgressDialog.show(mContext, "", "分享中", true, false, null);
                else
                    DialogUtils.updateProgressDialog(mProgressDialog, mContext);
            }
            imageTask.setShareResultListener(new ShareResultListener(imgShareContent));
            imageTask.execute();
        } else {
            // With neither image nor path, the content goes straight to the intent share with no
            // progress shown.
            ShareIntentHelper.shareWithIntent(mContext, imgShareContent, null);
        }
    }
}
