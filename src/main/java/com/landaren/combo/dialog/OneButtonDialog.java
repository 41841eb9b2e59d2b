/*
 * Shows an AlertDialog whose whole content is a OneButtonDialogView built in the constructor and
 * installed in onCreate. Every method first checks the static RuntimeDirector. When it is set and
 * reports a redirect for that method's index, the arguments are handed to invocationDispatch and
 * the normal body is skipped. The indices are 0 for the four-argument init, 1 for the
 * seven-argument init, 2 for onCreate and 3 for getPx.
 */
package com.landaren.combo.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.torvinor.support.base.utils.WindowUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.combo.views.OneButtonDialogView;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

/**
 * 只有一个按钮的确认弹窗
 */
public class OneButtonDialog extends AlertDialog {

    /**
     * Assigned only by init; if init is redirected and the dispatcher does not set it, onCreate
     * passes null to setContentView.
     */
    public OneButtonDialogView mLayout;
    /**
     * Null by default, so every method runs its own body unless something assigns this.
     */
    public static RuntimeDirector m__m;


    public OneButtonDialog(Context context, final OneButtonDialogView.OnClickListener listener, String tips, String ok) {
        super(context);
        init(context, listener, tips, ok);
    }

    /**
     * The extra title, title-click listener and titleInTips arguments are forwarded to the view
     * unchanged.
     */
    public OneButtonDialog(Context context, final OneButtonDialogView.OnClickListener listener, final OneButtonDialogView.OnTitleClickListener titleClick, String tips, String ok, String title, String titleInTips) {
        super(context);
        init(context, listener, titleClick, tips, ok, title, titleInTips);
    }




    private int getPx(int dp) {
        if (m__m != null && m__m.isRedirect(3)) {
            return (int) m__m.invocationDispatch(3, this, new Object[]{dp});
        }
        // Converts a dp value through ScreenUtils.getDesignPx against this dialog's context.
        return ScreenUtils.getDesignPx(getContext(), dp);
    }


    private void init(Context context, final OneButtonDialogView.OnClickListener listener, final OneButtonDialogView.OnTitleClickListener titleClick, String tips, String ok, String title, String titleInTips) {

        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, new Object[]{context, listener, titleClick, tips, ok, title, titleInTips});
            return;
        }

        mLayout = new OneButtonDialogView(context, listener, titleClick, tips, ok, title, titleInTips);
    }


    private void init(Context context, final OneButtonDialogView.OnClickListener listener, String tips, String ok) {


        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, new Object[]{context, listener, tips, ok});
            return;
        }

        mLayout = new OneButtonDialogView(context, listener, tips, ok);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, new Object[]{savedInstanceState});
            return;
        }

        // super.onCreate must run before the window and content are configured, as for any Dialog
        // subclass.
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        setContentView(mLayout);
        WindowUtils.INSTANCE.onWindowCreate(window);

        // Touching outside does not dismiss the dialog, but the back key still cancels it.
        setCanceledOnTouchOutside(false);
        setCancelable(true);



    }


}
