/*
 * Button with the primary style: centered text in the primary button color, a design-scaled text
 * size, no state list animator and zero padding. Its background is a nine-patch selector with
 * default and pressed images, set one message after construction. setClickable swaps that selector
 * for a disabled nine-patch and back before it changes the clickable state. Each method first
 * checks the static RuntimeDirector for its index and hands the call to it if redirected.
 */
package com.torvinor.support.base.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter;
import com.torvinor.support.base.utils.StretchableDrawableUtils;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class MainStyleButton extends Button {
    /**
     * Indexes: 0 setTextSize, 1 setTextStyle, 2 init, 3 setClickable(boolean), 4
     * setClickable(boolean, boolean).
     */
    public static RuntimeDirector m__m;

    public MainStyleButton(Context context) {
        super(context);
        init();
    }

    @Override
    public void setTextSize(float size) {
        RuntimeDirector m__m = MainStyleButton.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, size);
            return;
        }
        // Unlike the inherited one-argument form, which uses sp, this treats the size as raw
        // pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTextStyle(int style) {
        RuntimeDirector m__m = MainStyleButton.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, style);
            return;
        }
        // Replaces the whole typeface with the default family in the given style, so any custom
        // font set earlier is dropped.
        setTypeface(Typeface.defaultFromStyle(style));
    }

    private void init() {
        RuntimeDirector m__m = MainStyleButton.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, ArrayHelper.EMPTY);
            return;
        }
        setTextColor(UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_PRIMARY());
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(getContext(), Text.INSTANCE.getSIZE_28()));
        setGravity(Gravity.CENTER);
        // Removing the state list animator stops the default press elevation animation on the
        // button.
        setStateListAnimator(null);

        // The background is set on a later message rather than right away; a button that
        // setClickable disabled before it runs keeps its disabled image.
        post(new Runnable() {
            public static RuntimeDirector m__m;

            @Override
            public void run() {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    return;
                }
                if (!isClickable()) {
                    return;
                }
                setBackgroundDrawable(DrawableUtils.newSelector(
                        StretchableDrawableUtils.INSTANCE.createNinePatch(getContext(), "sdk/img/m_btn_primary_default.png", ScreenUtils.getDesignPx(getContext(), 80.0F)),
                        StretchableDrawableUtils.INSTANCE.createNinePatch(getContext(), "sdk/img/m_btn_primary_pressed.png", ScreenUtils.getDesignPx(getContext(), 80.0F))
                ));
            }
        });
        setPadding(0, 0, 0, 0);
    }

    @Override
    public void setClickable(boolean clickable) {
        RuntimeDirector m__m = MainStyleButton.m__m;
        if (m__m != null && m__m.isRedirect(3)) {
            m__m.invocationDispatch(3, this, clickable);
            return;
        }
        // Every plain setClickable call also restyles the background.
        setClickable(clickable, true);
    }

    public void setClickable(boolean clickable, boolean bEffectBackground) {
        RuntimeDirector m__m = MainStyleButton.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            m__m.invocationDispatch(4, this, clickable, bEffectBackground);
            return;
        }
        // With false, only the clickable state changes and the current background is left as it
        // is.
        if (bEffectBackground) {
            if (clickable) {
                setBackgroundDrawable(DrawableUtils.newSelector(
                        StretchableDrawableUtils.INSTANCE.createNinePatch(getContext(), "sdk/img/m_btn_primary_default.png", ScreenUtils.getDesignPx(getContext(), 80.0F)),
                        StretchableDrawableUtils.INSTANCE.createNinePatch(getContext(), "sdk/img/m_btn_primary_pressed.png", ScreenUtils.getDesignPx(getContext(), 80.0F))
                ));
            } else {
                setBackgroundDrawable(
                        StretchableDrawableUtils.INSTANCE.createNinePatch(getContext(), "sdk/img/m_btn_primary_disable.png", ScreenUtils.getDesignPx(getContext(), 80.0F))
                );
            }
        }
        // The background is swapped before the clickable state is stored.
        super.setClickable(clickable);
    }


}
