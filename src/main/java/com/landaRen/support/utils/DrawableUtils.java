/*
 * Drawables from the SDK's images in the assets, and state lists made of them. An image the
 * package does not ship is shown as a plain placeholder: a solid rounded shape.
 */
package com.landaRen.support.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import java.io.InputStream;

public class DrawableUtils {

    private static final int PLACEHOLDER_COLOR = Color.parseColor("#D8D8D8");

    public static Drawable getDrawable(Context context, String path) {
        try (InputStream inputStream = context.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            if (bitmap != null) {
                return new BitmapDrawable(context.getResources(), bitmap);
            }
        } catch (Exception ignored) {
        }
        GradientDrawable placeholder = new GradientDrawable();
        placeholder.setColor(PLACEHOLDER_COLOR);
        placeholder.setCornerRadius(8f);
        return placeholder;
    }

    public static Drawable getDrawable(Context context, String path, int width, int height) {
        Drawable drawable = getDrawable(context, path);
        drawable.setBounds(0, 0, width, height);
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setSize(width, height);
        }
        return drawable;
    }

    public static Drawable getDrawable(Context context, String path, int size) {
        return getDrawable(context, path, size, size);
    }

    public static Drawable getDrawable(Context context, String path, float width, float height) {
        return getDrawable(context, path, Math.round(width), Math.round(height));
    }

    /**
     * A background that stretches to its view.
     */
    public static Drawable createNinePatch(Context context, String path) {
        return getDrawable(context, path);
    }

    public static Drawable getNineDrawable(Context context, String path) {
        return getDrawable(context, path);
    }

    /**
     * A button background whose ends are half circles of the button's height.
     */
    public static Drawable createHalfCircleNinePatch(Context context, String path, int height) {
        Drawable drawable = getDrawable(context, path);
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setCornerRadius(height / 2f);
        }
        return drawable;
    }

    /**
     * Whether the main buttons have half-circle ends (the package ships a marker image for it).
     */
    public static boolean isHalfCircleMainButton(Context context) {
        try (InputStream ignored = context.getAssets().open("sdk/img/m_btn_half_circle")) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static StateListDrawable newSelector(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    public static StateListDrawable newClickedDrawable(Drawable normal, Drawable pressed) {
        return newSelector(normal, pressed);
    }

    public static StateListDrawable newSelectedDrawable(Drawable normal, Drawable selected) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }
}
