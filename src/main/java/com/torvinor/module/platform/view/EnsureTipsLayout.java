/*
 * Builds a centered confirmation panel in code: a vertical column 560 design units wide holding a
 * title row with a close button, a centered tips message and a main action button, all inside this
 * RelativeLayout. The constructor runs init, which creates the column. It calls createDeleteView
 * and createTextView to fill the shared fields mTitleText, delete and mTipsText, then creates
 * enterGame, so the public setters work only after construction has filled those fields. Every
 * size passes through getPx or ScreenUtils.getDesignPx to scale design units to the screen, and
 * colors, icons and the button background depend on the environment app id and on game resource
 * entries. Each method first checks the static m__m director; when it reports a redirect for that
 * method's index, the call is handed to it and the method's own body is skipped.
 */
package com.torvinor.module.platform.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.framework.utils.ComboLog;
import com.torvinor.support.base.BaseInfo;
import com.torvinor.support.base.Text;
import com.torvinor.support.base.view.MainStyleButton;
import com.landaRen.support.bg.RoundCorner;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.utils.StringUtils;
import com.landaRen.support.utils.Tools;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.combo.info.SDKInfo;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Map;

public class EnsureTipsLayout extends RelativeLayout {
    public TextView mTipsText;
    public TextView mTitleText;
    public RelativeLayout delete;
    public MainStyleButton enterGame;
    public static final int EXT_AREA = 10;
    /**
     * Static director checked at the top of every method; while it is null or reports no redirect
     * for an index, the matching method runs its own body.
     */
    public static RuntimeDirector m__m;

    public EnsureTipsLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Returns the title row and, as side effects, assigns mTitleText and delete, which setTitle,
     * setCloseListener and setCloseable depend on. The title starts GONE until setTitle shows it.
     * The close area is a 64 by 64 touch target aligned right, with a 24 by 24 icon centered in
     * it, so taps near the icon still land on delete.
     */
    private RelativeLayout createDeleteView() {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(7)) {
            return ((RelativeLayout) runtimeDirector.invocationDispatch(7, this, ArrayHelper.EMPTY));
        }
        LayoutParams params;
        // The row itself takes LinearLayout params because init adds it to the vertical
        // LinearLayout, while its children take RelativeLayout params so the title can be centered
        // and the close area aligned right.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout title = new RelativeLayout(getContext());
        title.setLayoutParams(linearParams);
        mTitleText = new TextView(getContext());
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.topMargin = getPx(20);
        params.bottomMargin = getPx(20);
        mTitleText.setVisibility(GONE);
        // When the app id is 1, the title text is white and the close icon is close_gray; for any
        // other id, the title is dark gray and close.png is used.
        if (SDKInfo.INSTANCE.getEnvInfo().getAppId() == 1) {
            mTitleText.setTextColor(Color.WHITE);
        } else {
            mTitleText.setTextColor(0xFF333333);
        }
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_30()));
        mTitleText.setLayoutParams(params);
        delete = new RelativeLayout(getContext());
        LayoutParams params2 = new LayoutParams(getPx(64), getPx(64));
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        delete.setLayoutParams(params2);

        ImageView img = new ImageView(getContext());
        if (SDKInfo.INSTANCE.getEnvInfo().getAppId() == 1) {
            img.setImageDrawable(DrawableUtils.getDrawable(getContext(), "sdk/image/common/close_gray.png", getPx(24), getPx(24)));
        } else {
            img.setImageDrawable(DrawableUtils.getDrawable(getContext(), "sdk/image/common/close.png", getPx(24), getPx(24)));
        }
        params = new LayoutParams(getPx(24), getPx(24));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        img.setLayoutParams(params);
        delete.addView(img);

        title.addView(mTitleText);
        title.addView(delete);
        return title;
    }

    /**
     * Assigns mTipsText as well as returning it. The left margin is 45 and the right margin is 65,
     * so the text block sits off center to the left by 10 design units before the column's own
     * padding is added.
     */
    private TextView createTextView() {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(8)) {
            return ((TextView) runtimeDirector.invocationDispatch(8, this, ArrayHelper.EMPTY));
        }
        LinearLayout.LayoutParams params;

        mTipsText = new TextView(getContext());
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = getPx(45);
        params.rightMargin = getPx(65);
        mTipsText.setGravity(Gravity.CENTER);
        mTipsText.setLayoutParams(params);
        mTipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_26()));
        Map<String, String> resource = BaseInfo.Companion.getInstance().getGameResource();
        // A missing key gives null, which TextUtils.isEmpty treats as empty, so an absent or blank
        // notice_color falls back to opaque dark gray instead of reaching str2Hex.
        if (!TextUtils.isEmpty(resource.get("notice_color"))) {
            mTipsText.setTextColor((int)StringUtils.str2Hex(resource.get("notice_color")));
        } else {
            mTipsText.setTextColor(0xFF333333);
        }
        return mTipsText;
    }

    /**
     * Scales an integer design-unit size to screen pixels through ScreenUtils.getDesignPx; every
     * integer margin, size and text size in this class goes through here.
     */
    private int getPx(int pWidth) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(9)) {
            return ((Integer) runtimeDirector.invocationDispatch(9, this, new Object[]{pWidth})).intValue();
        }
        return ScreenUtils.getDesignPx(getContext(), pWidth);
    }

    private void init() {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, ArrayHelper.EMPTY);
            return;
        }
        LayoutParams params;
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The padding is left 30, top 0, right 10 and bottom 40; the title row supplies its own 20
        // top margin, so no top padding is needed.
        layout.setPadding(getPx(30), 0, getPx(10), getPx(40));

        params = new LayoutParams(getPx(560), LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Fall back to a plain rounded background when the nine-patch asset is missing
        Drawable backgroundDrawable = DrawableUtils.getNineDrawable(getContext(), "sdk/image/common/bg_two.9.png");
        if (backgroundDrawable == null) {
            backgroundDrawable = new RoundCorner(Color.WHITE, ScreenUtils.getDesignPx(getContext(), 4f));
        }
        layout.setBackgroundDrawable(backgroundDrawable);
        layout.setLayoutParams(params);

        layout.addView(createDeleteView());

        layout.addView(createTextView());

        enterGame = new MainStyleButton(getContext());
        // Button height 78 and top margin 40 use the float overload directly, so these two values
        // do not pass through getPx or its redirect.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.getDesignPx(getContext(), 78f));
        buttonParams.topMargin = ScreenUtils.getDesignPx(getContext(), 40f);
        buttonParams.rightMargin = getPx(20);
        enterGame.setLayoutParams(buttonParams);

        layout.addView(enterGame);
        // Only app id 1 replaces the button background, with a selector built from a normal and a
        // pressed nine-patch; other ids keep MainStyleButton's own background.
        if (SDKInfo.INSTANCE.getEnvInfo().getAppId() == 1) {
            enterGame.setBackgroundDrawable(DrawableUtils.newSelector(
                    DrawableUtils.getNineDrawable(getContext(), "sdk/image/common/btn_two.9.png"), DrawableUtils.getNineDrawable(getContext(), "sdk/image/common/btn_two_pressed.9.png")));
        }

        Map<String, String> resource = BaseInfo.Companion.getInstance().getGameResource();
        // The text color is overridden only when mainStyleBtnColor is present and non-empty;
        // otherwise the button keeps its default text color.
        if (!TextUtils.isEmpty(resource.get("mainStyleBtnColor"))) {
            enterGame.setTextColor((int)StringUtils.str2Hex(resource.get("mainStyleBtnColor")));
        }

        addView(layout);
        // setFont runs last, after addView, so every child already exists and is attached when
        // applyFont receives this root.
        setFont();
    }

    private void setFont() {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(10)) {
            runtimeDirector.invocationDispatch(10, this, ArrayHelper.EMPTY);
            return;
        }
        // Any exception while locating or applying the font is logged as a warning and
        // construction finishes with the default typeface.
        try {
            Tools.applyFont(this, ComboFontManager.getFontEntirePath(getContext()),
                    ComboFontManager.createTypeface(getContext()));
        } catch (Exception e) {
            ComboLog.w("platform set font error", e);
        }
    }

    public void setButtonText(String pText) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, new Object[]{pText});
            return;
        }
        // Null or empty text is ignored, so the button keeps its previous label.
        if (!TextUtils.isEmpty(pText)&&enterGame!=null) {
            enterGame.setText(pText);
        }
    }

    public void setClickListener(View.OnClickListener pListener) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, new Object[]{pListener});
            return;
        }
        // Relies on init having created enterGame; a listener set here replaces any earlier one.
        enterGame.setOnClickListener(pListener);
    }

    public void setCloseListener(View.OnClickListener pListener) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, new Object[]{pListener});
            return;
        }
        delete.setOnClickListener(pListener);
    }

    /**
     * GONE removes the close area from layout, not just from view; the title stays centered
     * because it uses CENTER_IN_PARENT and does not depend on the close area.
     */
    public void setCloseable(boolean pCloseable) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, new Object[]{pCloseable});
            return;
        }
        if (pCloseable) {
            delete.setVisibility(VISIBLE);
        } else {
            delete.setVisibility(GONE);
        }
    }

    public void setTipsText(String pText) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, new Object[]{pText});
            return;
        }
        // Like setButtonText, null or empty input leaves the current message in place.
        if (!TextUtils.isEmpty(pText)&&mTipsText!=null) {
            mTipsText.setText(pText);
        }
    }

    public void setTitle(String pTitle) {
        RuntimeDirector runtimeDirector = m__m;
        if ((runtimeDirector != null) && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, new Object[]{pTitle});
            return;
        }
        // Unlike the other text setters, this shows the title even for null or empty input, which
        // keeps its 20 top and bottom margins around blank text.
        mTitleText.setVisibility(VISIBLE);
        mTitleText.setText(pTitle);
    }


}
