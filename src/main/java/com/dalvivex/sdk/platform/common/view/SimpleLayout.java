/*
 * Base of the SDK's card screens: a card centred on a dimmed full-screen layout, with a title bar
 * (back on the left, the title, then skip, help or close on the right) above the content that the
 * subclass builds in getContentView. The content is built while the layout is constructed, from
 * the extra arguments the subclass passes on. Back goes to the hosting SdkActivity; close, skip
 * and help do what their listeners say and are hidden until they have one.
 */
package com.dalvivex.sdk.platform.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvivex.sdk.platform.SdkActivity;
import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.dalvivex.sdk.platform.constants.Icon;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.torvinor.support.base.UIConfigCenter;
import com.torvinor.support.base.view.WordWrapTextView;

public abstract class SimpleLayout extends RelativeLayout {

    /** The card: title bar and content. */
    public LinearLayout parent;
    public ImageView backView;
    public TextView titleView;
    public ImageView closeView;
    public TextView skipView;
    public ImageView helpView;

    public SimpleLayout(Context context, boolean showBack, int height, Object... exts) {
        this(context, null, showBack, height, false, false, exts);
    }

    public SimpleLayout(Context context, String title, boolean showBack, boolean showSkip, int height, boolean showClose, boolean showHelp) {
        super(context);
        init(title, null, 0, 0, showBack, height, showSkip, showClose || showHelp, new Object[0]);
    }

    public SimpleLayout(Context context, String title, boolean showBack, int height, boolean showSkip, boolean showClose, Object... exts) {
        super(context);
        init(title, null, 0, 0, showBack, height, showSkip, showClose, exts);
    }

    /**
     * A title bar whose right side is a help icon of the given design size.
     */
    public SimpleLayout(Context context, String title, String helpIcon, int helpWidth, int helpHeight, boolean showBack, Object... exts) {
        super(context);
        init(title, helpIcon, helpWidth, helpHeight, showBack, LayoutParams.WRAP_CONTENT, false, false, exts);
    }

    private void init(String title, String helpIcon, int helpWidth, int helpHeight, boolean showBack, int height,
                      boolean showSkip, boolean showClose, Object[] exts) {
        setBackgroundDrawable(new ColorDrawable(0x99000000));
        parent = new LinearLayout(getContext());
        parent.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(getPx(760), height);
        parentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parent.setLayoutParams(parentParams);
        parent.setBackgroundDrawable(DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png")));
        parent.addView(createTitleBar(title, helpIcon, helpWidth, helpHeight, showBack, showSkip, showClose));
        View content = getContentView(exts);
        if (content != null) {
            parent.addView(content);
        }
        addView(parent);
    }

    private View createTitleBar(String title, String helpIcon, int helpWidth, int helpHeight, boolean showBack,
                                boolean showSkip, boolean showClose) {
        RelativeLayout bar = new RelativeLayout(getContext());
        bar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getPx(100)));

        backView = createIcon(Icon.getIconPath("sdk/img/nav_back_default.png"), 48, 48, RelativeLayout.ALIGN_PARENT_LEFT);
        backView.setVisibility(showBack ? VISIBLE : GONE);
        backView.setOnClickListener(v -> {
            if (getContext() instanceof SdkActivity) {
                ((SdkActivity) getContext()).onCodeBackPressed();
            }
        });
        bar.addView(backView);

        titleView = new WordWrapTextView(getContext());
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(titleParams);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(UIConfigCenter.Colors.INSTANCE.getCIPHER_TEXT());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(32));
        titleView.setText(title == null ? "" : title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        bar.addView(titleView);

        closeView = createIcon(Icon.getIconPath("sdk/img/nav_close_default.png"), 48, 48, RelativeLayout.ALIGN_PARENT_RIGHT);
        closeView.setVisibility(showClose ? VISIBLE : GONE);
        bar.addView(closeView);

        skipView = new WordWrapTextView(getContext());
        RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        skipParams.addRule(RelativeLayout.CENTER_VERTICAL);
        skipParams.rightMargin = getPx(30);
        skipView.setLayoutParams(skipParams);
        skipView.setText(OSTools.getString("skip"));
        skipView.setTextColor(UIConfigCenter.Colors.INSTANCE.getTEXT_INTERACT_PRESS());
        skipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(24));
        skipView.setVisibility(showSkip ? VISIBLE : GONE);
        bar.addView(skipView);

        helpView = createIcon(helpIcon, helpWidth, helpHeight, RelativeLayout.ALIGN_PARENT_RIGHT);
        helpView.setVisibility(helpIcon == null ? GONE : VISIBLE);
        bar.addView(helpView);
        return bar;
    }

    private ImageView createIcon(String path, int width, int height, int rule) {
        ImageView view = new ImageView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getPx(width), getPx(height));
        params.addRule(rule);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = getPx(30);
        params.rightMargin = getPx(30);
        view.setLayoutParams(params);
        if (path != null) {
            view.setImageDrawable(DrawableUtils.getDrawable(getContext(), path, getPx(width), getPx(height)));
        }
        return view;
    }

    /** The content below the title bar; a subclass overrides this form or getContentView(Object...). */
    public View getContentView() {
        return null;
    }

    /** The content below the title bar, built from the extra constructor arguments. */
    public View getContentView(Object... exts) {
        return getContentView();
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    /** A title bar with a help icon has that icon where the close goes: the listener is the icon's. */
    public void setCloseOnClickListener(OnClickListener listener) {
        ImageView view = helpView.getVisibility() == VISIBLE ? helpView : closeView;
        view.setVisibility(VISIBLE);
        view.setOnClickListener(listener);
    }

    public void setSkipOnClickListener(OnClickListener listener) {
        skipView.setOnClickListener(listener);
    }

    public void setHelpOnClickListener(OnClickListener listener) {
        helpView.setOnClickListener(listener);
    }

    public int getPx(int designPx) {
        return ScreenUtils.getDesignPx(getContext(), designPx);
    }
}
