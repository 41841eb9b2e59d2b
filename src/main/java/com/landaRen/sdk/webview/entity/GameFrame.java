/*
 * Holds a rectangle as four public ints (x, y, width, height) that DialogCarrier.setFrame passes
 * on to its dialog. Every accessor first reads the static m__m. When it is non-null and isRedirect
 * returns true for that accessor's own index, the call goes to invocationDispatch and the field is
 * not touched. Getters use even indices and setters odd ones: x uses 0 and 1, y 2 and 3, width 4
 * and 5, height 6 and 7.
 */
package com.landaRen.sdk.webview.entity;

import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class GameFrame {
    /**
     * Shared by every instance; while it stays null, all accessors read and write the fields
     * directly.
     */
    public static RuntimeDirector m__m;
    public int height;
    public int width;
    public int x;
    public int y;

    /**
     * Stores the values as given with no range check, so negative or zero sizes are kept
     * unchanged.
     */
    public GameFrame(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            // The dispatch result is cast to Integer and unboxed, so a null or non-Integer return
            // throws here.
            return ((Integer) runtimeDirector.invocationDispatch(6, this, ArrayHelper.EMPTY)).intValue();
        }
        return this.height;
    }

    public int getWidth() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return ((Integer) runtimeDirector.invocationDispatch(4, this, ArrayHelper.EMPTY)).intValue();
        }
        return this.width;
    }

    public int getX() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return ((Integer) runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY)).intValue();
        }
        return this.x;
    }

    public int getY() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return ((Integer) runtimeDirector.invocationDispatch(2, this, ArrayHelper.EMPTY)).intValue();
        }
        return this.y;
    }

    public void setHeight(int height) {
        RuntimeDirector runtimeDirector = m__m;
        // When redirected, the field is left unchanged; the dispatched call receives the new value
        // boxed as an Integer and decides what happens to it.
        if (runtimeDirector == null || !runtimeDirector.isRedirect(7)) {
            this.height = height;
        } else {
            runtimeDirector.invocationDispatch(7, this, Integer.valueOf(height));
        }
    }

    public void setWidth(int width) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(5)) {
            this.width = width;
        } else {
            runtimeDirector.invocationDispatch(5, this, Integer.valueOf(width));
        }
    }

    public void setX(int x) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(1)) {
            this.x = x;
        } else {
            runtimeDirector.invocationDispatch(1, this, Integer.valueOf(x));
        }
    }

    public void setY(int y) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(3)) {
            this.y = y;
        } else {
            runtimeDirector.invocationDispatch(3, this, Integer.valueOf(y));
        }
    }
}
