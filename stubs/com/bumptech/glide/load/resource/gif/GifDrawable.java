/*
 * Stand-in for Glide's animated GIF drawable (see com.bumptech.glide.Glide). This loader decodes a
 * GIF to its first frame as a plain bitmap drawable, so it never hands one out; the class is here
 * for the callers' type checks.
 */
package com.bumptech.glide.load.resource.gif;

import android.graphics.drawable.BitmapDrawable;

public class GifDrawable extends BitmapDrawable {

    public static final int LOOP_FOREVER = -1;

    private int loopCount = LOOP_FOREVER;
    private boolean running;

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void start() {
        running = true;
    }
}
