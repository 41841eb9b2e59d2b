/*
 * Builds a button styled from shared configuration: init sets text color, text size, no state-list
 * animator and zero padding, then posts a runnable that installs a selector background made from a
 * default and a pressed nine-patch image asset. The constructor's init and the posted runnable
 * each check their own static m__m first; when it is set and isRedirect(0) is true, the work goes
 * to invocationDispatch instead of running locally.
 */
package com.torvinor.framework.view;

import android.content.Context;
import android.widget.Button;

import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter;
import com.torvinor.support.base.utils.StretchableDrawableUtils;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class MainStyleButton extends Button {

    public static RuntimeDirector m__m;
    


    public MainStyleButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, ArrayHelper.EMPTY);
        } else {
            this.setTextColor(UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_PRIMARY());
            this.setClickable(true);
            this.setTextSize(0, ScreenUtils.getDesignPx(this.getContext(), Text.INSTANCE.getSIZE_28()));
            this.setGravity(17);
            this.setStateListAnimator(null);
            // The background is set on a later pass of the view's message queue, after the
            // constructor has returned, so any background assigned in between is replaced when
            // this runs.
            this.post(new Runnable() {
                public static RuntimeDirector m__m;

                public void run() {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(0)) {
                        director.invocationDispatch(0, this, ArrayHelper.EMPTY);
                    } else {
                        MainStyleButton.this.setBackgroundDrawable(DrawableUtils.newSelector(StretchableDrawableUtils.INSTANCE.createNinePatch(MainStyleButton.this.getContext(), "sdk/img/m_btn_primary_default.png", ScreenUtils.getDesignPx(MainStyleButton.this.getContext(), 80.0F)), StretchableDrawableUtils.INSTANCE.createNinePatch(MainStyleButton.this.getContext(), "sdk/img/m_btn_primary_pressed.png", ScreenUtils.getDesignPx(MainStyleButton.this.getContext(), 80.0F))));
                    }

                }
            });
            this.setPadding(0, 0, 0, 0);
        }

    }
}
