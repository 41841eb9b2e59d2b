/*
 * Presents an AlertDialog whose content is a TwoButtonDialogView. Clicks are forwarded from the
 * view's listener interface to this class's own OnClickListener. init builds the view and wires an
 * adapter that calls the caller's listener. onCreate installs that view as content. Each method,
 * including those on the adapter, first asks a static RuntimeDirector whether to redirect, and
 * skips its own body if so. The outer indices are 0 for init, 1 for onCreate and 2 for getPx.
 */
package com.landaren.combo.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.torvinor.support.base.utils.WindowUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.combo.views.TwoButtonDialogView;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class TwoButtonDialog extends AlertDialog {

    public TwoButtonDialogView mLayout;
    public static RuntimeDirector m__m;



    /**
     * Mirrors TwoButtonDialogView.OnClickListener so callers need not depend on the view type.
     */
    public interface OnClickListener {
        void onLeftButtonClick();
        void onRightButtonClick();
    }

    public TwoButtonDialog(Context context, final OnClickListener listener, String title, String message, String leftText, String rightText) {
        super(context);
        init(context, listener, title, message, leftText, rightText);
    }

    private int getPx(int dp) {
        if (m__m != null && m__m.isRedirect(2)) {
            return (int) m__m.invocationDispatch(2, this, new Object[]{dp});
        }
        return ScreenUtils.getDesignPx(getContext(), dp);
    }


    /**
     * The caller's listener may be null; the adapter checks it on every click, so clicks are then
     * ignored.
     */
    private void init(Context context, final OnClickListener listener, String title, String message, String leftText, String rightText) {

        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{context, listener, title, message, leftText, rightText});
            return;
        }

        mLayout = new TwoButtonDialogView(context, message, title, leftText, rightText);
        mLayout.setOnClickListener(new TwoButtonDialogView.OnClickListener() {
            // A separate dispatcher for the anonymous adapter, with index 0 for the left click and
            // 1 for the right click.
            public static RuntimeDirector m__m;

            @Override
            public void onLeftButtonClick() {

                if (m__m != null && m__m.isRedirect(0)) {
                    m__m.invocationDispatch(0, this, new Object[0]);
                    return;
                }

                if (listener != null) {
                    listener.onLeftButtonClick();
                }
            }

            @Override
            public void onRightButtonClick() {


                if (m__m != null && m__m.isRedirect(1)) {
                    m__m.invocationDispatch(1, this, new Object[0]);
                    return;
                }

                if (listener != null) {
                    listener.onRightButtonClick();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Unlike OneButtonDialog, no cancel flags are set here, so AlertDialog's defaults for back
        // key and outside touch apply.
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{savedInstanceState});
            return;
        }

        super.onCreate(savedInstanceState);
        Window window = getWindow();
        setContentView(mLayout);
        WindowUtils.INSTANCE.onWindowCreate(window);
    }
}
