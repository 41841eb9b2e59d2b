/*
 * Builds a centered alert card in code: an optional close row, a notice text, a confirm button and
 * an optional checkbox row, stacked in one vertical LinearLayout that is added to this
 * RelativeLayout. The constructor runs init, which calls the create helpers in order and stores
 * the views in the public fields that the setters later change. Texts, visibility, checked state
 * and default click actions come from the elements of the "Common.Alert" UI event, while colors
 * come from the game resource map. Each method first checks the static m__m director for a
 * redirect of its slot.
 */
package com.torvinor.module.platform.view;

import com.torvinor.support.base.view.MainStyleButton;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.module.platform.data.SDKData;
import com.torvinor.support.base.BaseInfo;
import com.torvinor.support.base.Text;
import com.landaRen.support.bg.RoundCorner;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.utils.StringUtils;
import com.landaRen.support.utils.Tools;
import com.landaren.combo.config.EnvConfig;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.combo.interf.INormalCallback;
import com.landaren.combo.plugin.ui.IElementsManager;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertLayout extends RelativeLayout {
    public static final int EXT_AREA = 10;
    // Hotfix redirect hook
    public static RuntimeDirector m__m;
    /**
     * Read from the close button element in init; setCloseBtnVisable later only changes this
     * field, since the close row is built once in init and never added or removed afterwards.
     */
    public Boolean mCloseBtnVisable = true;

    /**
     * These view fields are assigned by init and its helpers; mNoMoreTipCheckBox stays null when
     * the checkbox element is hidden, and delete stays null when the close row is hidden.
     */
    public TextView mTipsText;
    public RelativeLayout delete;
    public MainStyleButton enterGame;
    public ImageView mNoMoreTipCheckBox;

    public AlertLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Returns a full-width wrapper holding a 64x64 design-px tap area pinned to the right edge
     * with a 24x24 icon centered in it. The wrapper is what gets added, while the inner tap area
     * is kept in delete so setCloseListener can replace its listener.
     */
    private RelativeLayout createDeleteView() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(6)) {
            return (RelativeLayout) director.invocationDispatch(6, this, ArrayHelper.EMPTY);
        }
        RelativeLayout titleLayout = new RelativeLayout(getContext());
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        delete = new RelativeLayout(getContext());
        delete.setBackgroundColor(0xffffff);
        RelativeLayout.LayoutParams deleteLp = new RelativeLayout.LayoutParams(getPx(64), getPx(64));
        deleteLp.addRule(ALIGN_PARENT_RIGHT);
        // By default a tap forwards an empty JSON object and no callback to the close button
        // element's invocation.
        delete.setOnClickListener(new OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View view) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, view);
                    return;
                }
                getInvocation("Common.Alert.CloseButton").invoke(new JSONObject(), null);
            }
        });
        delete.setLayoutParams(deleteLp);

        ImageView deleteImg = new ImageView(getContext());

        // Only the bh3 game biz gets the gray close icon; every other case, including missing
        // channel params, uses the default icon.
        if (isBh3()) {
            deleteImg.setImageDrawable(
                DrawableUtils.getDrawable(getContext(), "sdk/image/common/close_gray.png",
                    getPx(24), getPx(24)));

        } else {
            deleteImg.setImageDrawable(
                DrawableUtils.getDrawable(getContext(), "sdk/image/common/close.png",
                    getPx(24), getPx(24)));
        }
        RelativeLayout.LayoutParams EntireLp = new RelativeLayout.LayoutParams(getPx(24), getPx(24));
        EntireLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        deleteImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        deleteImg.setLayoutParams(EntireLp);
        delete.addView(deleteImg);
        titleLayout.addView(delete);
        return titleLayout;
    }

    /**
     * The 45 and 65 design-px side margins are uneven, and the text is centered in the width left
     * between them. The fixed default color is overridden when the game resource map has
     * all_noticeColor, parsed by StringUtils.str2Hex and narrowed to int.
     */
    private TextView createTextView() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(7)) {
            return (TextView) director.invocationDispatch(7, this, ArrayHelper.EMPTY);
        }
        mTipsText = new TextView(getContext());
        LinearLayout.LayoutParams descLp = new LinearLayout.LayoutParams(-1, -2);
        descLp.leftMargin = getPx(45);
        descLp.rightMargin = getPx(65);
        mTipsText.setGravity(Gravity.CENTER);
        mTipsText.setLayoutParams(descLp);
        mTipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_26()));
        // Starts with the notice element's text; setTipsText can later replace it with any
        // non-empty string.
        mTipsText.setText(getText("Common.Alert.Notice"));
        mTipsText.setTextColor(0xff333333);

        Map<String, String> gameResource = BaseInfo.Companion.getInstance().getGameResource();
        if (gameResource.containsKey("all_noticeColor")) {
            mTipsText.setTextColor(
                (int) StringUtils.str2Hex(gameResource.get("all_noticeColor")));
        }
        return mTipsText;
    }

    /**
     * Converts a design-size value to device pixels; sizes that need a float go to
     * ScreenUtils.getDesignPx directly instead.
     */
    private int getPx(int p) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(9)) {
            return (Integer) director.invocationDispatch(9, this, p);
        }
        return ScreenUtils.getDesignPx(getContext(), p);
    }

    /**
     * Builds the whole tree once and must finish before any setter is used, since the setters act
     * on the fields assigned here.
     */
    private void init() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, ArrayHelper.EMPTY);
            return;
        }
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setPadding(getPx(30), 0, getPx(10), getPx(40));
        // The card is 560 design px wide, centered in this layout, and its height wraps the
        // content.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getPx(560), -2);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The nine-patch background is used when it loads; otherwise a white rounded rectangle
        // with a 4 design-px corner is drawn instead.
        Drawable background = DrawableUtils.getNineDrawable(getContext(), "sdk/image/common/bg_two.9.png");
        if (background == null) {
            view.setBackgroundDrawable(new RoundCorner(Color.WHITE, ScreenUtils.getDesignPx(getContext(), 4.0F)));
        } else {
            view.setBackgroundDrawable(background);
        }

        view.setLayoutParams(lp);

        mCloseBtnVisable = getVisable("Common.Alert.CloseButton");
        // Without the close row the top padding becomes 64 design px, the same height as that row,
        // so the notice text starts at the same offset either way.
        if (mCloseBtnVisable) {
            view.addView(createDeleteView());
        } else {
            view.setPadding(getPx(30), getPx(64), getPx(10), getPx(40));
        }
        view.addView(createTextView());

        enterGame = new MainStyleButton(getContext());
        // The button fills the width, is 78 design px tall and sits 40 below the text. Its 20 px
        // right margin adds to the card's 10 px right padding, giving 30 on each side to match the
        // 30 px left padding.
        LinearLayout.LayoutParams enterGameLp = new LinearLayout.LayoutParams(-1,
            ScreenUtils.getDesignPx(getContext(), 78.0F));
        enterGameLp.topMargin = ScreenUtils.getDesignPx(getContext(), 40.0F);
        enterGameLp.rightMargin = getPx(20);
        enterGame.setLayoutParams(enterGameLp);
        enterGame.setText(getText("Common.Alert.ConfirmButton"));
        // The default action forwards an empty JSON object to the confirm element's invocation;
        // setClickListener replaces it.
        enterGame.setOnClickListener(new OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View view) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, view);
                    return;
                }
                getInvocation("Common.Alert.ConfirmButton").invoke(new JSONObject(), null);
            }
        });
        view.addView(enterGame);
        // bh3 alone gets the normal and pressed nine-patch selector, while the mainStyleBtnColor
        // text color below applies for any game whenever that value is non-empty.
        if (isBh3()) {
            enterGame.setBackgroundDrawable(DrawableUtils.newSelector(
                DrawableUtils.getNineDrawable(getContext(), "sdk/image/common/btn_two.9.png"),
                DrawableUtils.getNineDrawable(getContext(),
                    "sdk/image/common/btn_two_pressed.9.png")));
        }
        Map<String, String> gameResource = BaseInfo.Companion.getInstance().getGameResource();
        if (!TextUtils.isEmpty(gameResource.get("mainStyleBtnColor"))) {
            enterGame.setTextColor((int) StringUtils.str2Hex(gameResource.get("mainStyleBtnColor")));
        }

        if (getElementsManager().getElement("Common.Alert.CheckBox").getVisible()) {
            view.addView(initCheckBox());
        }

        addView(view);
        // The font is applied after addView so the finished card is already under this when
        // Tools.applyFont receives it. An empty font path skips this step, and any failure is only
        // logged, leaving the default typeface.
        String path = ComboFontManager.getFontEntirePath(getContext());
        if (!TextUtils.isEmpty(path)) {
            try {
                Typeface typeface = ComboFontManager.createTypeface(getContext());
                Tools.applyFont(this, path, typeface);
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }
        }
    }

    /**
     * Builds the checkbox row. The 40x50 design-px image with 6 px side and 13 px top and bottom
     * padding leaves a 28 by 24 area for the 24x24 icon, and the drawable pair switches between
     * unselected and selected with the view's selected state.
     */
    private ViewGroup initCheckBox() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(8)) {
            return (ViewGroup) director.invocationDispatch(8, this, ArrayHelper.EMPTY);
        }
        LinearLayout ViewGroup = new LinearLayout(getContext());
        LinearLayout.LayoutParams ViewGroupLp = new LinearLayout.LayoutParams(-1,
            -2);
        ViewGroupLp.topMargin = ScreenUtils.getDesignPx(getContext(), 15.0F);
        ViewGroupLp.rightMargin = getPx(20);
        ViewGroup.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.setGravity(Gravity.CENTER);
        ViewGroup.setLayoutParams(ViewGroupLp);

        mNoMoreTipCheckBox = new ImageView(getContext());
        LinearLayout.LayoutParams checkBoxPadding = new LinearLayout.LayoutParams(getPx(40),
            getPx(50));
        mNoMoreTipCheckBox.setPadding(getPx(6), getPx(13), getPx(6), getPx(13));
        mNoMoreTipCheckBox.setLayoutParams(checkBoxPadding);
        // The gravity goes onto the params object already attached, before the row is laid out, so
        // it still takes effect.
        checkBoxPadding.gravity = Gravity.CENTER_VERTICAL;
        mNoMoreTipCheckBox.setImageDrawable(DrawableUtils.newSelectedDrawable(
            DrawableUtils.getDrawable(getContext(), "sdk/image/common/unselected.png", getPx(24),
                getPx(24)),
            DrawableUtils.getDrawable(getContext(), "sdk/image/common/selected.png", getPx(24),
                getPx(24))));
        mNoMoreTipCheckBox.setOnClickListener(new OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View view) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, view);
                    return;
                }
                // Toggles first, then sends the new state as {"checked": true or false} to the
                // checkbox element's invocation. A JSONException is swallowed, so the visual
                // toggle stands even when nothing is reported.
                mNoMoreTipCheckBox.setSelected(!mNoMoreTipCheckBox.isSelected());

                try {
                    JSONObject data = new JSONObject();
                    data.put("checked", mNoMoreTipCheckBox.isSelected());
                    getInvocation("Common.Alert.CheckBox").invoke(data, null);

                } catch (JSONException e) {
                }
            }
        });
        ViewGroup.addView(mNoMoreTipCheckBox);

        // The initial selection mirrors the element's isChecked. setSelected does not fire the
        // click listener, so no invocation is sent for it.
        boolean checked = getElementsManager().getElement("Common.Alert.CheckBox").isChecked();
        mNoMoreTipCheckBox.setSelected(checked);

        TextView tip = new TextView(getContext());
        tip.setTextColor(0xff333333);
        Map<String, String> gameResource = BaseInfo.Companion.getInstance().getGameResource();
        // Same override rule as the notice text, keyed by all_checkboxColor.
        if (gameResource.containsKey("all_checkboxColor")) {
            tip.setTextColor(
                (int) StringUtils.str2Hex(gameResource.get("all_checkboxColor")));
        }

        LinearLayout.LayoutParams tipPadding = new LinearLayout.LayoutParams(-2, -2);
        tipPadding.gravity = Gravity.CENTER_VERTICAL;
        tip.setPadding(0, getPx(8), 0, getPx(8));
        tip.setLayoutParams(tipPadding);
        tip.setText(getElementsManager().getElement("Common.Alert.CheckBox").getText());
        ViewGroup.addView(tip);
        return ViewGroup;
    }

    /**
     * True only when channel params exist and their game biz equals "bh3_cn" exactly; null params
     * give false.
     */
    private Boolean isBh3() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(14)) {
            return (Boolean) director.invocationDispatch(14, this, ArrayHelper.EMPTY);
        }
        EnvConfig envConfig = SDKData.Companion.getInstance().getChannelParams();
        if (envConfig == null) {
            return false;
        }

        return "bh3_cn".equals(envConfig.getGameBiz());
    }

    /**
     * Looked up on every call rather than cached, so each text, visibility and invocation query
     * reads the manager that is current at that moment.
     */
    public IElementsManager getElementsManager() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(10)) {
            return (IElementsManager) director.invocationDispatch(10, this, ArrayHelper.EMPTY);
        }
        return ReplaceableUIManager.INSTANCE.getInterfaceEvent("Common.Alert")
            .elementsManager();
    }

    /**
     * Returns the named element's invocation, which the default listeners call with a JSON payload
     * and a null callback.
     */
    @SuppressWarnings("unchecked")
    public Function2<JSONObject, INormalCallback, Unit> getInvocation(String event) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(13)) {
            return (Function2<JSONObject, INormalCallback, Unit>) director.invocationDispatch(13, this, event);
        }
        return getElementsManager().getElement(event).getInvocation();
    }

    public String getText(String event) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(11)) {
            return (String) director.invocationDispatch(11, this, event);
        }
        return getElementsManager().getElement(event).getText();
    }

    /**
     * Tells whether the named element is visible; init uses it to decide whether the close row is
     * built.
     */
    public Boolean getVisable(String event) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(12)) {
            return (Boolean) director.invocationDispatch(12, this, event);
        }
        return getElementsManager().getElement(event).getVisible();
    }

    /**
     * Null or empty text is ignored, so the label from the confirm element stays.
     */
    public void setButtonText(String text) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, text);
            return;
        }
        if (!TextUtils.isEmpty(text) && enterGame != null) {
            enterGame.setText(text);
        }
    }

    /**
     * Replaces the default listener set in init, so the confirm element's invocation no longer
     * runs on tap.
     */
    public void setClickListener(OnClickListener clickListener) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, clickListener);
            return;
        }
        enterGame.setOnClickListener(clickListener);
    }

    public void setCloseBtnVisable(Boolean visable) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, visable);
            return;
        }
        mCloseBtnVisable = visable;
    }

    /**
     * Replaces the default close listener; does nothing when the close row was never built.
     */
    public void setCloseListener(OnClickListener onClickListener) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, onClickListener);
            return;
        }
        if (delete != null) {
            delete.setOnClickListener(onClickListener);
        }
    }

    /**
     * Null or empty text is ignored, keeping the current notice.
     */
    public void setTipsText(String text) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, text);
            return;
        }
        if (!TextUtils.isEmpty(text) && mTipsText != null) {
            mTipsText.setText(text);
        }
    }
}
