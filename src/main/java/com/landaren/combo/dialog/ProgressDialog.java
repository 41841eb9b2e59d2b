/*
 * A small modal loading box: a spinner with a text under it, on a dimmed window. It keeps the
 * activity it was made for as its owner, so callers can skip dismissing it while that activity is
 * finishing.
 */
package com.landaren.combo.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landaRen.support.utils.ScreenUtils;
import com.torvinor.support.base.utils.WindowUtils;

public class ProgressDialog extends AlertDialog {

    public final TextView textView;
    public final LinearLayout layout;

    public ProgressDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
        layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = ScreenUtils.getDesignPx(activity, 30);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(ScreenUtils.getDesignPx(activity, 12));
        layout.setBackground(background);
        layout.addView(new ProgressBar(activity));
        textView = new TextView(activity);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(activity, 24));
        textView.setGravity(Gravity.CENTER);
        layout.addView(textView);
    }

    public void setLoadingText(String text) {
        textView.setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        WindowUtils.INSTANCE.onWindowCreate(getWindow());
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}
