/*
 * Stand-in for the Tieba share SDK's dialog helpers (outside code, not served): shows the progress
 * dialog again for a new share while its activity is alive.
 */
package tieba.baidu.com.tiebasharesdk.internal;

import android.app.Activity;
import android.app.ProgressDialog;

public class DialogUtils {
    public static void updateProgressDialog(ProgressDialog dialog, Activity activity) {
        if (!dialog.isShowing() && !activity.isFinishing()) {
            dialog.show();
        }
    }
}
