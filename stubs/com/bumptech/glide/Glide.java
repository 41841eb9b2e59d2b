/*
 * Stand-in for the Glide image loader (not served here): a small working loader for the members
 * the SDK calls. with(context).load(url).into(target) reads the image on a background thread
 * (HTTP GET, or any URL java.net can open), decodes it with BitmapFactory (a GIF decodes to its
 * first frame) and hands the drawable, or the failure, to the target on the main thread.
 */
package com.bumptech.glide;

import android.content.Context;

public final class Glide {

    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context.getApplicationContext());
    }
}
