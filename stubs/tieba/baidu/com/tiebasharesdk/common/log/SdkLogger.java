/*
 * Stand-in for the Tieba share SDK's logger (outside code, not served): errors go to the Android
 * log under the tag set by init.
 */
package tieba.baidu.com.tiebasharesdk.common.log;

import android.util.Log;

public class SdkLogger {
    private static String sTag = "TiebaShareSDK";

    public static void setTag(String tag) {
        sTag = tag;
    }

    public static void logError(String message) {
        Log.e(sTag, message);
    }
}
