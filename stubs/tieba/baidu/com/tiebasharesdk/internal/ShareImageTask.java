/*
 * Stand-in for the Tieba share SDK's image task (outside code, not served): off the main thread
 * it makes the image a file to share (a bitmap is written as PNG to the app's cache, a path must
 * name an existing file), then gives that file's path, or null, to the listener on the main
 * thread.
 */
package tieba.baidu.com.tiebasharesdk.internal;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import tieba.baidu.com.tiebasharesdk.ShareResultListener;
import tieba.baidu.com.tiebasharesdk.TiebaShareSDK;

public class ShareImageTask {
    private final Bitmap mImg;
    private final String mImgPath;
    private ShareResultListener mListener;

    public ShareImageTask(Bitmap img) {
        mImg = img;
        mImgPath = null;
    }

    public ShareImageTask(String imgPath) {
        mImg = null;
        mImgPath = imgPath;
    }

    public void setShareResultListener(ShareResultListener listener) {
        mListener = listener;
    }

    public void execute() {
        new Thread(() -> {
            final String path = imageFile();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mListener != null) {
                    mListener.onResult(path);
                }
            });
        }).start();
    }

    private String imageFile() {
        if (mImg == null) {
            return new File(mImgPath).isFile() ? mImgPath : null;
        }
        File file = new File(TiebaShareSDK.mApplication.getCacheDir(), "tieba_share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            return mImg.compress(Bitmap.CompressFormat.PNG, 100, out) ? file.getPath() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
