/*
 * Builds a centred confirmation card in code, with one message and a bottom row of two buttons.
 * init creates the card and its text, and createBottomView adds a secondary button on the left and
 * a MainStyleButton on the right. Clicks are forwarded to the Action set through setAction, and
 * empty texts fall back to localised strings from OSTools. getPx converts every size from design
 * pixels to screen pixels, and each method defers to invocationDispatch when m__m is set and
 * redirects its index.
 */
package com.dalvivex.sdk.platform.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter;
import com.torvinor.support.base.utils.StretchableDrawableUtils;
import com.torvinor.support.base.view.WordWrapTextView;
import com.landaRen.support.bg.RoundCorner;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.StringUtils;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.landaren.sdk.platformmdkos.R;
import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.landaRen.support.utils.ScreenUtils;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.constants.Icon;

import java.util.ArrayList;
import java.util.List;

/**
 * 海外二次删除/注销确认Dialog封装
 */
public class TwoBottomBtnLayout extends RelativeLayout {
    public static RuntimeDirector m__m;

    /**
     * Read at click time, so it may be set after construction; while it is null, both buttons do
     * nothing on click.
     */
    public Action mAction;

    /**
     * 取消或继续的回调
     */
    public interface Action {
        /**
         * 左按钮点击回调
         */
        void onLeftClick();

        /**
         * 右按钮点击回调
         */
        void onRightClick();
    }

    public void setAction(Action action) {
        RuntimeDirector runtimeDirector = TwoBottomBtnLayout.m__m;
        if ((null != runtimeDirector) && (runtimeDirector.isRedirect(0))) {
            runtimeDirector.invocationDispatch(0, this, action);
            return;
        }

        this.mAction = action;
    }

    /**
     * With bind null, an empty title1 falls back to the message built from the "login" category.
     */
    public TwoBottomBtnLayout(Context context, String title1, String btn1, String btn2) {
        super(context);
        init(null, null, title1, btn1, btn2);
    }

    /**
     * No right-button label is passed, so the right button shows the "realname_continue" string.
     */
    public TwoBottomBtnLayout(Context context, String title1, String btn1, String bind, Intent intent) {
        super(context);
        init(bind, intent, title1, btn1, null);
    }

    private void init(String bind, Intent intent, String title1, String btn1, String btn2) {
        RuntimeDirector runtimeDirector = TwoBottomBtnLayout.m__m;
        if ((null != runtimeDirector) && (runtimeDirector.isRedirect(1))) {
            runtimeDirector.invocationDispatch(1, this, bind, intent, title1, btn1, btn2);
            return;
        }

        LinearLayout dialog = new LinearLayout(getContext());
        dialog.setId(R.id.layout_oversea_delete_dialog);
        dialog.setOrientation(LinearLayout.VERTICAL);
        // Padding of 30/50/30/40 design px; with the 560 design px width this leaves 500 for
        // content.
        dialog.setPadding(getPx(30), getPx(50), getPx(30), getPx(40));
        LayoutParams dialog_params = new LayoutParams(getPx(560), LayoutParams.WRAP_CONTENT);
        dialog_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        Drawable dialogBgDrawable = DrawableUtils.createNinePatch(getContext(), Icon.getIconPath("sdk/img/m_alert_bg_secondary_default.png"));
        // When the nine-patch background cannot be created, a white rounded rectangle with a 4
        // design px radius is used instead.
        if (dialogBgDrawable != null) {
            dialog.setBackgroundDrawable(dialogBgDrawable);
        } else {
            dialog.setBackgroundDrawable(new RoundCorner(0xFFFFFFFF, ScreenUtils.getDesignPx(getContext(), 4.0F)));
        }
        dialog.setLayoutParams(dialog_params);
        // dialog内容
        WordWrapTextView content = new WordWrapTextView(getContext());
        content.setId(R.id.text_oversea_delete_dialog_content);
        content.setGravity(Gravity.CENTER);

        // Example: title1 empty and bind non-empty gives the "bind" string formatted into
        // "realname_close_notice"; with bind empty the "login" string is used instead.
        if (!TextUtils.isEmpty(title1)) {
            content.setText(title1);
        } else {
            String category = OSTools.getString("login");
            if (!TextUtils.isEmpty(bind)) {
                category = OSTools.getString("bind");
            }
            content.setText(StringUtils.safeFormat(OSTools.getString("realname_close_notice"), category));
        }
        content.setTextColor(UIConfigCenter.Colors.INSTANCE.getTITLE_TEXT());
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_28()));
        dialog.addView(content);

        // 底部按钮
        RelativeLayout bottom_layout = createBottomView(bind, intent, btn1, btn2);
        dialog.addView(bottom_layout);
        addView(dialog);
        // 应用自定义字体
        if (!TextUtils.isEmpty(SdkConfig.getInstance().getFontsPath())) {
            List<Integer> list = new ArrayList<>();
            try {
                ComboFontManager.applyFont(this, SdkConfig.getInstance().getFontsPath(), ComboFontManager.createTypeface(getContext()), list);
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }
        }
    }

    /**
     * 底部按钮布局
     *
     * @return 底部按钮布局
     */
    private RelativeLayout createBottomView(String bind, Intent intent, String btn1, String btn2) {
        RuntimeDirector runtimeDirector = TwoBottomBtnLayout.m__m;
        if ((null != runtimeDirector) && (runtimeDirector.isRedirect(2))) {
            return (RelativeLayout) runtimeDirector.invocationDispatch(2, this, bind, intent, btn1, btn2);
        }

        RelativeLayout bottomView = new RelativeLayout(getContext());
        // The row is full width, 80 design px tall and 40 design px below the message.
        LinearLayout.LayoutParams bottom_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getPx(80));
        bottom_params.topMargin = getPx(40);
        bottomView.setLayoutParams(bottom_params);
        // 返回按钮
        Button leftButton = new Button(getContext());
        leftButton.setId(R.id.button_oversea_delete_dialog_cancel);
        // This button gets no layout rule, so it sits at the left edge; with two 230 design px
        // buttons in the 500 px content width, 40 design px stay between them.
        leftButton.setLayoutParams(new LayoutParams(getPx(230), getPx(80)));
        leftButton.setTextColor(UIConfigCenter.Colors.INSTANCE.getBTN_TEXT_SECONDARY());
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(getContext(), Text.INSTANCE.getSIZE_28()));
        leftButton.setGravity(Gravity.CENTER);
        leftButton.setPadding(0, 0, 0, 0);
        // An empty btn1 falls back to the localised "ensure_back" string.
        if (!TextUtils.isEmpty(btn1)) {
            leftButton.setText(btn1);
        } else {
            leftButton.setText(OSTools.getString("ensure_back"));
        }
        Drawable btn1Bg = DrawableUtils.newSelector(
                StretchableDrawableUtils.INSTANCE.createNinePatch(getContext(), "sdk/img/m_btn_secondary_default.png", getPx(80)),
                StretchableDrawableUtils.INSTANCE.createNinePatch(getContext(), "sdk/img/m_btn_secondary_pressed.png", getPx(80))
        );
        leftButton.setBackgroundDrawable(btn1Bg);
        // Clearing the state list animator removes the press elevation animation, matching
        // MainStyleButton.
        leftButton.setStateListAnimator(null);
        bottomView.addView(leftButton);
        leftButton.setOnClickListener(new OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View v) {
                RuntimeDirector runtimeDirector = m__m;
                if ((null != runtimeDirector) && (runtimeDirector.isRedirect(0))) {
                    runtimeDirector.invocationDispatch(0, this, v);
                    return;
                }

                // Click handlers go through the current mAction, so replacing it later changes
                // which callback runs.
                if (mAction != null) {
                    mAction.onLeftClick();
                }
            }
        });

        // 下一步按钮
        MainStyleButton rightButton = new MainStyleButton(getContext());
        rightButton.setId(R.id.button_oversea_delete_dialog_confirm);
        LayoutParams right_params = new LayoutParams(getPx(230), getPx(80));
        right_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // MainStyleButton builds its background inside setLayoutParams, so this call is also what
        // gives the right button its look.
        rightButton.setLayoutParams(right_params);
        if (!TextUtils.isEmpty(btn2)) {
            rightButton.setText(btn2);
        } else {
            rightButton.setText(OSTools.getString("realname_continue"));
        }
        rightButton.setPadding(0, 0, 0, 0);
        bottomView.addView(rightButton);
        rightButton.setOnClickListener(new OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View v) {
                RuntimeDirector runtimeDirector = m__m;
                if ((null != runtimeDirector) && (runtimeDirector.isRedirect(0))) {
                    runtimeDirector.invocationDispatch(0, this, v);
                    return;
                }

                if (mAction != null) {
                    mAction.onRightClick();
                }
            }
        });
        return bottomView;
    }

    /**
     * Example: getPx(560) returns the card width scaled from design pixels to this screen's pixels
     * through ScreenUtils.getDesignPx.
     */
    private int getPx(int design_px) {
        RuntimeDirector runtimeDirector = TwoBottomBtnLayout.m__m;
        if ((null != runtimeDirector) && (runtimeDirector.isRedirect(3))) {
            return (int) runtimeDirector.invocationDispatch(3, this, design_px);
        }

        return ScreenUtils.getDesignPx(getContext(), design_px);
    }
}
