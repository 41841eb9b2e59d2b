/*
 * An AlertDialog whose content is an EnsureTipsLayout, built and filled in the constructor before
 * the dialog is shown. onCreate attaches that layout, makes its close control dismiss the dialog
 * and sizes the window, while the remaining setters forward listeners and closeability straight to
 * the layout. Every method checks the static m__m director for a redirect of its slot first.
 */
package com.torvinor.module.platform.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.torvinor.support.base.utils.WindowUtils;
import com.landaRen.support.utils.ScreenUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class EnsureTipsDialog extends AlertDialog {

    // Hotfix redirect hook
    public static RuntimeDirector m__m;
    public EnsureTipsLayout mLayout;
    private View.OnClickListener mCloseListener;

    public EnsureTipsDialog(Context context, String text, String buttonText) {
        super(context);
        mLayout = new EnsureTipsLayout(context);
        mLayout.setTipsText(text);
        mLayout.setButtonText(buttonText);
    }

    /**
     * Like the three-argument constructor, but also sets a title on the layout before the button
     * text.
     */
    public EnsureTipsDialog(Context context, String text, String buttonText, String titleText) {
        super(context);
        mLayout = new EnsureTipsLayout(context);
        mLayout.setTipsText(text);
        mLayout.setTitle(titleText);
        mLayout.setButtonText(buttonText);
    }

    private int getPx(int p) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(4)) {
            return (Integer) director.invocationDispatch(4, this, p);
        }
        return ScreenUtils.getDesignPx(getContext(), p);
    }

    /**
     * Runs when the dialog is first shown; a close listener set through setCloseListener before
     * show takes the place of the dismissing close listener installed here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, savedInstanceState);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(mLayout);
        mLayout.setCloseListener(new View.OnClickListener() {
            public static RuntimeDirector m__m;

            @Override
            public void onClick(View view) {
                RuntimeDirector director = m__m;
                if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, view);
                    return;
                }
                dismiss();
            }
        });
        if (mCloseListener != null) {
            mLayout.setCloseListener(mCloseListener);
        }
        // After WindowUtils.INSTANCE.onWindowCreate has handled the window, its width is fixed at
        // 560 design px and its height wraps the content.
        Window window = getWindow();
        WindowUtils.INSTANCE.onWindowCreate(window);
        window.setLayout(getPx(560), -2);
    }

    /**
     * The listener setters act on mLayout directly, so they can be called both before and after
     * the dialog is shown.
     */
    public void setCloseListener(View.OnClickListener clickListener) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, clickListener);
            return;
        }
        mCloseListener = clickListener;
        mLayout.setCloseListener(clickListener);
    }

    public void setCloseable(boolean canCloseable) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, canCloseable);
            return;
        }
        mLayout.setCloseable(canCloseable);
    }

    public void setEnsureListener(View.OnClickListener clickListener) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, clickListener);
            return;
        }
        mLayout.setClickListener(clickListener);
    }
}
