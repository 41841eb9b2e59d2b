/*
 * Stand-in for the Tieba share SDK's init task (outside code, not served), which would register
 * the app with Tieba's server. Here init succeeds when an app ID is given; the result reaches the
 * listener on the main thread.
 */
package tieba.baidu.com.tiebasharesdk.internal;

import android.os.Handler;
import android.os.Looper;

import tieba.baidu.com.tiebasharesdk.InitResultListener;

public class InitTask {
    private final String mAppId;
    private InitResultListener mListener;

    public InitTask(String playerId, String appId) {
        mAppId = appId;
    }

    public void setInitResultListener(InitResultListener listener) {
        mListener = listener;
    }

    public void execute() {
        final boolean success = !ImageUtils.isEmpty(mAppId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener != null) {
                mListener.onResult(success, success ? "init ok" : "no app id");
            }
        });
    }
}
