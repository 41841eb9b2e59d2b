/*
 * Builds a one-button dialog as a view tree: a fixed-width card that can scroll, centred in this
 * RelativeLayout, with an optional icon row, a centred message and one wide button. Both
 * constructors run init, which builds the card from top to bottom by calling the create helpers in
 * order and then applies the configured font to what it has added. Keys in the game resource map
 * from BaseInfo can override the text colours, and every size passes through getPx. Taps go out
 * through the two nested listener interfaces, which receive no reference to the dialog.
 */
package com.landaren.combo.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvinor.support.base.BaseInfo;
import com.torvinor.support.base.view.MainStyleButton;
import com.torvinor.support.base.view.WordWrapTextView;
import com.landaRen.support.bg.RoundCorner;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.LogUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaRen.support.utils.StringUtils;
import com.landaRen.support.utils.Tools;
import com.landaren.combo.font.ComboFontManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Map;

public class OneButtonDialogView extends RelativeLayout {
    /**
     * When this is set and isRedirect reports a method's index as redirected, that method passes
     * its arguments to invocationDispatch and skips its own body. Each method below uses its own
     * fixed index, such as 6 for the button and 7 for getPx.
     */
    public static RuntimeDirector m__m;

    /**
     * Full form: title and subtitle are the sources of the left and right icons, tips is the
     * message and button is the button label. If both title and subtitle are empty, the icon row
     * is left out.
     */
    public OneButtonDialogView(final Context context, OnClickListener listener, OnTitleClickListener titleListener, String title, String subtitle, String tips, String button) {
        super(context);
        init(context, listener, titleListener, title, subtitle, tips, button);
    }

    /**
     * Short form without an icon row; it goes through the four-argument init, which fills in an
     * empty title and subtitle.
     */
    public OneButtonDialogView(final Context context, OnClickListener listener, String tips, String button) {
        super(context);
        init(context, listener, tips, button);
    }

    private Button createBottomButton(Context context, final OnClickListener listener, final String text) {

        if ((m__m != null) && m__m.isRedirect(6)) {
            return (Button) m__m.invocationDispatch(6, this, new Object[] {
                    context, listener, text
            });
        }

        // The button is 80 units tall, with 40 above it and 30 on each side, so it fills the card
        // width between those margins.
        MainStyleButton buttonView = new MainStyleButton(context);
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getPx(80));
        textParam.topMargin = getPx(40);
        textParam.leftMargin = getPx(30);
        textParam.rightMargin = getPx(30);


        buttonView.setLayoutParams(textParam);
        buttonView.setText(text);
        buttonView.setOnClickListener(new View.OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View view) {
                if ((m__m != null) && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, new Object[] {
                            view
                    });
                    return;
                }

                // A null listener means the tap is ignored. Nothing in this handler removes the
                // dialog, so closing it is up to the listener.
                if (listener != null) {
                    listener.onClick();
                }

            }
        });

        // The text colour changes only when the resource map has this key; otherwise the
        // MainStyleButton default stays.
        Map<String, String> map = BaseInfo.Companion.getInstance().getGameResource();
        if (map.containsKey("one_button_dialog_view_button_textColor")) {
            buttonView.setTextColor((int) StringUtils.str2Hex(map.get("one_button_dialog_view_button_textColor")));
        }
        return buttonView;
    }

    private TextView createTips(Context context, String tips) {

        if ((m__m != null) && m__m.isRedirect(5)) {
            return (TextView) m__m.invocationDispatch(5, this, new Object[] {
                    context, tips
            });
        }

        WordWrapTextView tipsView = new WordWrapTextView(context);
        tipsView.setText(tips);
        // Dark grey is the default; the all_noticeColor resource replaces it when present.
        tipsView.setTextColor(0xFF333333);

        Map<String, String> map = BaseInfo.Companion.getInstance().getGameResource();
        if (map.containsKey("all_noticeColor")) {
            tipsView.setTextColor((int) StringUtils.str2Hex(map.get("all_noticeColor")));
        }

        tipsView.setGravity(Gravity.CENTER_HORIZONTAL);

        // COMPLEX_UNIT_PX sets the size in raw pixels from getPx(28), so the text scales with the
        // other layout sizes and ignores the user's font-scale setting.
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(28));
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParam.gravity = Gravity.CENTER_HORIZONTAL;
        textParam.leftMargin = getPx(30);
        textParam.rightMargin = getPx(30);
        tipsView.setLayoutParams(textParam);

        return tipsView;
    }

    private ViewGroup createTitle(Context context, String title, String subtitle, OnTitleClickListener listener) {

        if ((m__m != null) && m__m.isRedirect(3)) {
            return (ViewGroup) m__m.invocationDispatch(3, this, new Object[] {
                    context, title, subtitle, listener
            });
        }

        // A RelativeLayout lets the title icon sit at the left and the subtitle icon at the right
        // of the same line; if only one is present, only that side is filled.
        RelativeLayout titleLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = getPx(20);
        titleLayout.setLayoutParams(layoutParams);

        if (!TextUtils.isEmpty(title)) {
            titleLayout.addView(createTitleImageView(context, title, 0, listener));
        }

        if (!TextUtils.isEmpty(subtitle)) {
            titleLayout.addView(createTitleImageView(context, subtitle, 1, listener));
        }

        return titleLayout;
    }

    private View createTitleImageView(Context context, String content, int index, OnTitleClickListener listener) {

        if ((m__m != null) && m__m.isRedirect(4)) {
            return (View) m__m.invocationDispatch(4, this, new Object[] {
                    context, content, index, listener
            });
        }

        // Each icon gets a 64 by 64 tap area with the 24 by 24 image centred in it, so the touch
        // target is larger than the picture. Index 0 pins the area left and 1 pins it right; any
        // other index adds no rule, and the area stays at the RelativeLayout's top-left.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getPx(64), getPx(64));
        RelativeLayout clickLayout = new RelativeLayout(context);
        // 0xFFFFFF has a zero alpha byte, so this background is fully transparent.
        clickLayout.setBackgroundColor(0xFFFFFF);
        if (index == 0) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (index == 1) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        clickLayout.setLayoutParams(layoutParams);

        final ImageView imageView = new ImageView(context);
        // content goes to DrawableUtils.getDrawable as the image source at 24 by 24 units.
        Drawable drawable = DrawableUtils.getDrawable(context, content, getPx(24), getPx(24));
        imageView.setImageDrawable(drawable);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(getPx(24), getPx(24));
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setLayoutParams(imageParams);
        clickLayout.setOnClickListener(new View.OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View view) {
                if ((m__m != null) && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, new Object[] { view });
                    return;
                }

                if (listener != null) {
                    // The listener gets the inner ImageView rather than the tap area, plus 0 for
                    // the title icon or 1 for the subtitle icon, so it can tell the two apart.
                    listener.onClick(imageView, index);
                }
            }
        });
        clickLayout.addView(imageView);
        return clickLayout;
    }

    private int getPx(int px) {

        if ((m__m != null) && m__m.isRedirect(7)) {
            return (int) m__m.invocationDispatch(7, this, new Object[] { px });
        }

        // Every size in this class goes through this one call with the view's own context, so a
        // change to the conversion here resizes the whole dialog.
        return ScreenUtils.getDesignPx(getContext(), px);
    }

    private void init(final Context context, OnClickListener listener, OnTitleClickListener titleListener, String title, String subtitle, String tips, String button) {

        if ((m__m != null) && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[] {
                    context, listener, titleListener, title, subtitle, tips, button
            });
            return;
        }

        ScrollView parent = new ScrollView(context);
        parent.setVerticalScrollBarEnabled(false);
        // The card is 560 units wide and as tall as its content, centred in this layout; the
        // ScrollView lets a long message scroll instead of overflowing.
        RelativeLayout.LayoutParams scrollViewLp = new RelativeLayout.LayoutParams(
            getPx(560),
            LayoutParams.WRAP_CONTENT
        );
        scrollViewLp.addRule(RelativeLayout.CENTER_IN_PARENT);

        parent.setLayoutParams(scrollViewLp);
        //添加父容器
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(0, getPx(40), 0, getPx(30));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the card fills the scroll width and
        // grows with its content.
        linearLayout.setLayoutParams(new LayoutParams(-1, -2));
        Drawable drawable = DrawableUtils.getNineDrawable(getContext(), "sdk/image/common/bg.9.png");
        // If the nine-patch image can't be loaded, a plain white RoundCorner background is used
        // instead.
        if (drawable == null) {
            linearLayout.setBackgroundDrawable(new RoundCorner(Color.WHITE, getPx(4)));
        } else {
            linearLayout.setBackgroundDrawable(drawable);
        }

        // Children appear in the order they are added, so the icon row, the message and the button
        // stack from top to bottom.
        if (showTitle(title, subtitle)) {
            linearLayout.addView(createTitle(context, title, subtitle, titleListener));
        }

        linearLayout.addView(createTips(context, tips));
        //添加底部button
        linearLayout.addView(createBottomButton(context, listener, button));
        parent.addView(linearLayout);

        addView(parent);
        // The font is applied only after the whole tree is attached to this view, so applying it
        // to this covers the children built above. An empty font path keeps the default font, and
        // any exception is only logged, so the dialog still appears.
        String font = ComboFontManager.getFontEntirePath(context);
        if (!TextUtils.isEmpty(font)) {
            try {
                Tools.applyFont(this, font, ComboFontManager.createTypeface(getContext()));
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }
        }
    }

    private void init(final Context context, OnClickListener listener, String tips, String button) {

        if ((m__m != null) && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[] {
                    context, listener, tips, button
            });
            return;
        }

        // A null title listener with an empty title and subtitle makes showTitle false, so no icon
        // row is built.
        init(context, listener, null, "", "", tips, button);
    }

    private boolean showTitle(String title, String subtitle) {

        if ((m__m != null) && m__m.isRedirect(2)) {
            return (boolean) m__m.invocationDispatch(2, this, new Object[] {
                    title, subtitle
            });
        }

        // True when either string has text; TextUtils.isEmpty treats null and "" the same way.
        return !TextUtils.isEmpty(title) || !TextUtils.isEmpty(subtitle);
    }

    /**
     * Receives button taps, with no arguments.
     */
    public interface OnClickListener {
        void onClick();
    }

    /**
     * Receives icon taps with the tapped ImageView and its index: 0 for the title icon, 1 for the
     * subtitle icon.
     */
    public interface OnTitleClickListener {
        void onClick(View view, int index);
    }
}
