/*
 * Stand-in for the HoYoLAB share SDK's share action (the maker's separate SDK, not rebuilt here).
 * It gathers the share and hands it to the installed HoYoLAB app with a send intent: the title and
 * text as extras, the images as streams, the links appended to the text. It reports the start,
 * then success once the app has been opened, or error 1 when no app takes the intent.
 */
package com.landaren.hoyolab.share.core.action;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.landaren.hoyolab.share.common.bean.ContentBean;
import com.landaren.hoyolab.share.common.bean.LinkBean;
import com.landaren.hoyolab.share.common.bean.ShareType;
import com.landaren.hoyolab.share.core.listener.HoYoShareStatusListener;

import java.util.ArrayList;
import java.util.List;

public class HoYoLabShareAction {

    private static final String HOYOLAB_PACKAGE = "com.landaren.hoyolab";
    private static final int ERROR_NO_APP = 1;

    private final Activity activity;
    private ShareType shareType = ShareType.MIX;
    private String title = "";
    private ContentBean content = new ContentBean();
    private String displayName = "";
    private String postId = "";
    private List<String> topicIds = new ArrayList<>();

    public HoYoLabShareAction(Activity activity) {
        this.activity = activity;
    }

    public boolean isHoYoLABInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(HOYOLAB_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public HoYoLabShareAction setShareType(ShareType shareType) {
        this.shareType = shareType;
        return this;
    }

    public HoYoLabShareAction setTitle(String title) {
        this.title = title;
        return this;
    }

    public HoYoLabShareAction setContent(ContentBean content) {
        this.content = content;
        return this;
    }

    public HoYoLabShareAction setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public HoYoLabShareAction setPostId(String postId) {
        this.postId = postId;
        return this;
    }

    public HoYoLabShareAction setTopicIds(List<String> topicIds) {
        this.topicIds = topicIds;
        return this;
    }

    public void share(HoYoShareStatusListener listener) {
        StringBuilder text = new StringBuilder(content.getText());
        for (LinkBean link : content.getLinkBean()) {
            text.append('\n').append(link.getLinkContent()).append(' ').append(link.getLinkUrl());
        }
        ArrayList<Uri> images = new ArrayList<>();
        for (String img : content.getImg()) {
            images.add(Uri.parse(img));
        }
        Intent intent = new Intent(images.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        intent.setPackage(HOYOLAB_PACKAGE);
        intent.setType(images.isEmpty() ? "text/plain" : "image/*");
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        intent.putExtra("share_type", shareType.name());
        intent.putExtra("display_name", displayName);
        intent.putExtra("post_id", postId);
        intent.putStringArrayListExtra("topic_ids", new ArrayList<>(topicIds));
        if (images.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, images.get(0));
        } else if (images.size() > 1) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
        }
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            listener.onShareError(ERROR_NO_APP);
            return;
        }
        listener.onShareStart();
        activity.startActivity(intent);
        listener.onShareSuccess();
    }
}
