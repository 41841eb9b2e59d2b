/*
 * Stand-in for the Twitter SDK's tweet composer (the Twitter SDK is an outside service, not
 * rebuilt here). Like the library, createIntent gives a send intent to the installed Twitter app
 * (text with the link appended, the image as stream) and, when no Twitter app takes it, a view
 * intent for the web composer with the text and link as query parameters.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URL;

public class TweetComposer {

    private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
    private static final String WEB_INTENT = "https://twitter.com/intent/tweet?text=%s&url=%s";

    public static class Builder {
        private final Context context;
        private String text;
        private URL url;
        private Uri imageUri;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        /**
         * A second call replaces the text, whereas the library throws IllegalStateException once
         * text is already set.
         */
        public Builder text(String text) {
            if (text == null) {
                throw new IllegalArgumentException("text must not be null.");
            }
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            if (url == null) {
                throw new IllegalArgumentException("url must not be null.");
            }
            this.url = url;
            return this;
        }

        public Builder image(Uri imageUri) {
            if (imageUri == null) {
                throw new IllegalArgumentException("imageUri must not be null.");
            }
            this.imageUri = imageUri;
            return this;
        }

        public Intent createIntent() {
            Intent intent = createTwitterIntent();
            return intent != null ? intent : createWebIntent();
        }

        Intent createTwitterIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(text)) {
                builder.append(text);
            }
            if (url != null) {
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.append(url.toString());
            }
            intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
            intent.setType("text/plain");
            if (imageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("image/jpeg");
            }
            // Flags 0 also match activities that lack the default category; the library queries
            // with MATCH_DEFAULT_ONLY.
            for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
                if (info.activityInfo.packageName.startsWith(TWITTER_PACKAGE_NAME)) {
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    return intent;
                }
            }
            return null;
        }

        Intent createWebIntent() {
            // Uri.encode gives %20 for a space, whereas the library's URL encoding gives +.
            String tweetUrl = String.format(WEB_INTENT, Uri.encode(text == null ? "" : text),
                    Uri.encode(url == null ? "" : url.toString()));
            return new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));
        }
    }
}
