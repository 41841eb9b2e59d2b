/*
 * Stand-in for the Tieba share SDK's init listener (outside code, not served): passes InitTask's
 * result on to the game's InitCallBack, when one is set.
 */
package tieba.baidu.com.tiebasharesdk;

import tieba.baidu.com.tiebasharesdk.common.log.SdkLogger;

public class InitResultListener {
    public void onResult(boolean success, String message) {
        if (!success) {
            SdkLogger.logError(message);
        }
        if (TiebaShareSDK.mInitCallBack != null) {
            TiebaShareSDK.mInitCallBack.onInitResult(success, message);
        }
    }
}
