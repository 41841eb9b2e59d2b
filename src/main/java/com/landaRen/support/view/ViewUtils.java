/*
 * Builds TextViews and ImageViews in code. Each method first asks the RuntimeDirector in m__m
 * whether its numbered slot is redirected. If it is, the method returns whatever
 * invocationDispatch gives back, cast to the view type; otherwise it builds the view itself. The
 * three-argument createTextView hands off to the four-argument one with null text.
 */
package com.landaRen.support.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.landaRen.support.utils.DrawableUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class ViewUtils {
    /**
     * A null m__m means no redirection. Each method passes its own slot index, 0 to 3, to both
     * isRedirect and invocationDispatch.
     */
    public static RuntimeDirector m__m;

    public static TextView createTextView(Context context, int sizeInPx, int color) {
        if (m__m != null && m__m.isRedirect(0)) {
            return (TextView) m__m.invocationDispatch(0, null, context, sizeInPx, color);
        }
        return createTextView(context, sizeInPx, color, null);

    }

    public static TextView createTextView(Context context, int sizeInPx, int color, String txt) {
        if (m__m != null && m__m.isRedirect(1)) {
            return (TextView) m__m.invocationDispatch(1, null, context, sizeInPx, color, txt);
        }
        TextView tv = new TextView(context);
        // COMPLEX_UNIT_PX treats sizeInPx as raw pixels, so the same value looks smaller on denser
        // screens. createTextViewSP differs only here: it uses scaled pixels, which follow density
        // and the user's font scale.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPx);
        tv.setTextColor(color);
        tv.setText(txt);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public static TextView createTextViewSP(Context context, int sizeInSp, int color, String txt) {
        if (m__m != null && m__m.isRedirect(2)) {
            return (TextView) m__m.invocationDispatch(2, null, context, sizeInSp, color, txt);
        }
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeInSp);
        tv.setTextColor(color);
        tv.setText(txt);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public static ImageView createImageView(Context context, String name, int width, int height) {
        if (m__m != null && m__m.isRedirect(3)) {
            return (ImageView) m__m.invocationDispatch(3, null, context, name, width, height);
        }
        ImageView image = new ImageView(context);
        // Width and height go only to DrawableUtils.getDrawable with the name; the ImageView's own
        // layout size is not set here.
        image.setImageDrawable(DrawableUtils.getDrawable(context, name, width, height));
        return image;
    }
}
