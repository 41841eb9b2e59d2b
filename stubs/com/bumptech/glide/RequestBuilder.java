/*
 * Stand-in for Glide's request builder (see Glide): into loads the image and decodes it off the
 * main thread, then calls the target on the main thread.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.request.target.SimpleTarget;

import java.io.InputStream;
import java.net.URL;

public final class RequestBuilder<T> {

    private final Context context;
    private final String url;

    RequestBuilder(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public <Y extends SimpleTarget<T>> Y into(Y target) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
                // a missing or unreadable image is a failed load
            }
            Bitmap result = bitmap;
            main.post(() -> {
                if (result == null) {
                    target.onLoadFailed(null);
                } else {
                    target.onResourceReady((T) new BitmapDrawable(context.getResources(), result), null);
                }
            });
        }, "glide-load").start();
        return target;
    }
}
