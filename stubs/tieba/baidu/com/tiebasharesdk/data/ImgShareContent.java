/*
 * Stand-in for the Tieba share SDK's share content (outside code, not served): a text and an
 * image, given as a bitmap or as a file path. It is complete when it holds any of them.
 */
package tieba.baidu.com.tiebasharesdk.data;

import android.graphics.Bitmap;

import tieba.baidu.com.tiebasharesdk.internal.ImageUtils;

public class ImgShareContent {
    private final String mText;
    private final Bitmap mImg;
    private final String mImgPath;

    public ImgShareContent(String text, Bitmap img, String imgPath) {
        mText = text;
        mImg = img;
        mImgPath = imgPath;
    }

    public String getText() {
        return mText;
    }

    public Bitmap getImg() {
        return mImg;
    }

    public String getImgPath() {
        return mImgPath;
    }

    public boolean checkArgs() {
        return mImg != null || !ImageUtils.isEmpty(mImgPath) || !ImageUtils.isEmpty(mText);
    }
}
