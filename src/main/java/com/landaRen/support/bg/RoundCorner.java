/*
 * GradientDrawable subclass whose constructors build filled or outlined rectangles with rounded
 * corners. Most overloads set color, rectangle shape and one uniform radius, optionally adding a
 * stroke. The bottomLeft overloads instead round only one bottom corner through an eight-value
 * radii array. Overloads that take a Context but no radius derive the radius from ScreenUtils.
 */
package com.landaRen.support.bg;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.landaRen.support.utils.ScreenUtils;

public class RoundCorner extends GradientDrawable {
    /**
     * Sets only the radius, leaving color, shape and stroke at the GradientDrawable defaults.
     */
    public RoundCorner(int radius) {
        setCornerRadius(radius);
    }

    public RoundCorner(Context context, int color) {
        this(context, color, ScreenUtils.getDesignPx(context, 4.0f));
    }

    public RoundCorner(Context context, int color, boolean bottomLeft) {
        // Integer arithmetic truncates, so a layout width of 1000 gives 8000 / 625 = 12.
        this(context, color, (ScreenUtils.getLayoutWidth(context) * 8) / 625, bottomLeft);
    }

    public RoundCorner(int color, int radius) {
        setColor(color);
        // 0 is GradientDrawable.RECTANGLE, the shape that corner radii apply to.
        setShape(0);
        setCornerRadius(radius);
    }

    public RoundCorner(Context context, int color, int radius) {
        setColor(color);
        setShape(0);
        setCornerRadius(radius);
    }

    public RoundCorner(int radius, int strokeWidth, int strokeColor) {
        setShape(0);
        setCornerRadius(radius);
        setStroke(strokeWidth, strokeColor);
    }

    public RoundCorner(Context context, int color, int radius, int strokeWidth) {
        setColor(color);
        setShape(0);
        setCornerRadius(radius);
        // Without a strokeColor argument, the border uses this fixed color.
        setStroke(strokeWidth, -8355712);
    }

    public RoundCorner(Context context, int color, int radius, int strokeWidth, int strokeColor) {
        setColor(color);
        setShape(0);
        setCornerRadius(radius);
        setStroke(strokeWidth, strokeColor);
    }

    public RoundCorner(Context context, int color, int radius, boolean bottomLeft) {
        setColor(color);
        setShape(0);
        // Only one bottom corner is rounded: bottom-left when set, otherwise bottom-right.
        float[] fArr = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        if (bottomLeft) {
            fArr[7] = (float) radius;
            fArr[6] = (float) radius;
        } else {
            fArr[5] = (float) radius;
            fArr[4] = (float) radius;
        }
        // A radii array replaces any single radius, so both top corners stay square.
        setCornerRadii(fArr);
    }

    public RoundCorner(Context context, int color, int radius, boolean bottomLeft, int strokeWidth) {
        setColor(color);
        setShape(0);
        float[] fArr = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        if (bottomLeft) {
            fArr[7] = (float) radius;
            fArr[6] = (float) radius;
        } else {
            fArr[5] = (float) radius;
            fArr[4] = (float) radius;
        }
        setCornerRadii(fArr);
        setStroke(strokeWidth, -8355712);
    }

    public RoundCorner(Context context, int color, int radius, boolean bottomLeft, int strokeWidth, int strokeColor) {
        setColor(color);
        setShape(0);
        float[] fArr = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        if (bottomLeft) {
            fArr[7] = (float) radius;
            fArr[6] = (float) radius;
        } else {
            fArr[5] = (float) radius;
            fArr[4] = (float) radius;
        }
        setCornerRadii(fArr);
        setStroke(strokeWidth, strokeColor);
    }
}
