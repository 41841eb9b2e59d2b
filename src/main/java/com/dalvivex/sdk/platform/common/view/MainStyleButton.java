/*
 * Primary-style button: init fixes the text colour, design-scaled text size, centred gravity and
 * zero padding, while the default/pressed background is built each time layout params are
 * assigned. A MainStyleButton therefore has no stretchable background until setLayoutParams is
 * called. Both methods hand off to invocationDispatch when m__m is set and redirects their index.
 */
package com.dalvivex.sdk.platform.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;

import com.torvinor.framework.utils.ComboLog;
import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter;
import com.torvinor.support.base.utils.StretchableDrawableUtils;
import com.landaRen.support.utils.DrawableUtils;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.landaRen.support.utils.ScreenUtils;
import com.dalvivex.sdk.platform.constants.Icon;

//* 主要按钮
public class MainStyleButton extends Button {
    public static RuntimeDirector m__m;

    public MainStyleButton(Context context) {
        super(context);
        init();

    }

    private void init() {
        RuntimeDirector runtimeDirector = MainStyleButton.m__m;
        if ((null != runtimeDirector) && (runtimeDirector.isRedirect(0))) {
            runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY);
            return;
        }
        setTextColor(0xFFFFFFFF);
        // SIZE_28 is a design size converted to real pixels for this screen, so the text scales
        // with the layout.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(getContext(), Text.INSTANCE.getSIZE_28()));
        setGravity(Gravity.CENTER);
        // Clearing the state list animator removes the platform's press elevation and shadow
        // animation.
        setStateListAnimator(null);
        setTextColor(UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_PRIMARY());
        setPadding(0, 0, 0, 0);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        RuntimeDirector runtimeDirector = MainStyleButton.m__m;
        if ((null != runtimeDirector) && (runtimeDirector.isRedirect(1))) {
            runtimeDirector.invocationDispatch(1, this, params);
            return;
        }

        super.setLayoutParams(params);
        // The height is only logged; the background below always uses a stretch size of 80 design
        // px, whatever height the params give.
        int height = params.height;
        if (height > 0) {
            ComboLog.d("main style button height:" + height);
        }
        // Built from the default and pressed primary images, each made stretchable at 80 design
        // px, and rebuilt on every setLayoutParams call.
        Drawable drawable = DrawableUtils.newSelector(
                StretchableDrawableUtils.INSTANCE.createNinePatch(getContext(), Icon.getIconPath("sdk/img/m_btn_primary_default.png"), ScreenUtils.getDesignPx(getContext(), 80.0F)),
                StretchableDrawableUtils.INSTANCE.createNinePatch(getContext(), Icon.getIconPath("sdk/img/m_btn_primary_pressed.png"), ScreenUtils.getDesignPx(getContext(), 80.0F))
        );
        setBackgroundDrawable(drawable);
    }
}
