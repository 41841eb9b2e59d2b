/*
 * Stand-in for the Tieba share SDK's intent share (outside code, not served): sends the content's
 * text, and the image file when there is one (as a file: URI), with a send intent through the
 * system chooser.
 */
package tieba.baidu.com.tiebasharesdk.internal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import tieba.baidu.com.tiebasharesdk.data.ImgShareContent;

public class ShareIntentHelper {
    public static void shareWithIntent(Activity activity, ImgShareContent content, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (!ImageUtils.isEmpty(content.getText())) {
            intent.putExtra(Intent.EXTRA_TEXT, content.getText());
        }
        if (imagePath != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
            intent.setType("image/*");
        } else {
            intent.setType("text/plain");
        }
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
