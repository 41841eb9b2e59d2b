/*
 * Content of TwoButtonDialog: an optional title, the message and a row of two buttons, the left
 * one plain and the right one in the main style. Clicks go to the listener.
 */
package com.landaren.combo.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvivex.sdk.platform.constants.Icon;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.torvinor.support.base.view.MainStyleButton;
import com.torvinor.support.base.view.WordWrapTextView;

public class TwoButtonDialogView extends RelativeLayout {

    /**
     * Unlike the listener of TwoButtonCustomDialogLayout, both methods have no default and must be
     * implemented.
     */
    public interface OnClickListener {
        void onLeftButtonClick();

        void onRightButtonClick();
    }

    /**
     * Null until setOnClickListener is called; it is read at click time, so a listener set after
     * construction still gets the clicks.
     */
    public OnClickListener mListener;

    /**
     * The message comes before the title in the arguments.
     */
    public TwoButtonDialogView(Context context, String message, String title, String leftText, String rightText) {
        super(context);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(getPx(560), LayoutParams.WRAP_CONTENT);
        cardParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        card.setLayoutParams(cardParams);
        card.setPadding(getPx(30), getPx(40), getPx(30), getPx(30));
        card.setBackgroundDrawable(DrawableUtils.createNinePatch(context, Icon.getIconPath("sdk/img/m_alert_bg_secondary_default.png")));
        // With a null or empty title the title view is left out and the message opens the card.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new WordWrapTextView(context);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            // No text color is set, so the title keeps the default color of its view.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(32));
            card.addView(titleView);
        }
        // The message is not wrapped in a scroll view, so a long message makes the card taller.
        TextView messageView = new WordWrapTextView(context);
        messageView.setText(message);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        // An opaque dark grey.
        messageView.setTextColor(0xFF333333);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(26));
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = getPx(20);
        messageView.setLayoutParams(messageParams);
        card.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getPx(80));
        buttonsParams.topMargin = getPx(40);
        buttons.setLayoutParams(buttonsParams);
        Button left = new Button(context);
        left.setText(leftText);
        // Both buttons take width 0 with weight 1, sharing the row equally; the inner margins of
        // 10 leave a gap of 20.
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        leftParams.rightMargin = getPx(10);
        left.setLayoutParams(leftParams);
        // Checks the listener on each click, since it may still be null or be replaced later.
        left.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onLeftButtonClick();
            }
        });
        buttons.addView(left);
        Button right = new MainStyleButton(context);
        right.setText(rightText);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        rightParams.leftMargin = getPx(10);
        right.setLayoutParams(rightParams);
        right.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onRightButtonClick();
            }
        });
        buttons.addView(right);
        card.addView(buttons);
        addView(card);
    }

    /**
     * An overload that takes this class's OnClickListener, not the View one: it only replaces
     * mListener and gives the layout itself no click handler.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Turns a design size into device pixels through ScreenUtils.getDesignPx; every size in the
     * constructor goes through it.
     */
    private int getPx(int px) {
        return ScreenUtils.getDesignPx(getContext(), px);
    }
}
