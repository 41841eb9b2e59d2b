/*
 * A content web view that a joypad can drive when the game turned the joypad on (JoyPadConfig):
 * the confirm button clicks what has the focus, and the close button asks the close processor to
 * close. A and B change roles when the game exchanged them; other keys go on as usual.
 */
package com.torvinor.support.basewebview.common.view;

import android.content.Context;
import android.view.KeyEvent;

import com.torvinor.support.basewebview.joypad.IJoyPadCloseEventProcessor;
import com.torvinor.support.basewebview.joypad.JoyPadConfig;

public abstract class JoyPadContentWebView extends BaseContentWebView {
    /**
     * The close button of each close button type, as the buttons are meant before any exchange.
     */
    private static final int[] CLOSE_BUTTONS = {0, KeyEvent.KEYCODE_BUTTON_B, KeyEvent.KEYCODE_BUTTON_X, KeyEvent.KEYCODE_BUTTON_Y};

    private IJoyPadCloseEventProcessor joyPadCloseEventProcessor;

    public JoyPadContentWebView(Context context) {
        super(context);
    }

    public void setJoyPadCloseEventProcessor(IJoyPadCloseEventProcessor processor) {
        joyPadCloseEventProcessor = processor;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!JoyPadConfig.isJoyPadEnable() || !KeyEvent.isGamepadButton(event.getKeyCode())) {
            return super.dispatchKeyEvent(event);
        }
        int button = event.getKeyCode();
        if (JoyPadConfig.isJoyPadExchange() && button == KeyEvent.KEYCODE_BUTTON_A) {
            button = KeyEvent.KEYCODE_BUTTON_B;
        } else if (JoyPadConfig.isJoyPadExchange() && button == KeyEvent.KEYCODE_BUTTON_B) {
            button = KeyEvent.KEYCODE_BUTTON_A;
        }
        int closeType = JoyPadConfig.getJoyPadCloseButtonType();
        if (closeType > 0 && closeType < CLOSE_BUTTONS.length && button == CLOSE_BUTTONS[closeType]) {
            if (!JoyPadConfig.isJoyPadCloseEnable() || joyPadCloseEventProcessor == null) {
                return false;
            }
            // The press is taken on key down; the close itself happens once, on key up.
            return event.getAction() != KeyEvent.ACTION_UP || joyPadCloseEventProcessor.onJoyPadCloseEvent();
        }
        if (button == KeyEvent.KEYCODE_BUTTON_A) {
            return getWebView().dispatchKeyEvent(new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_CENTER));
        }
        return super.dispatchKeyEvent(event);
    }
}
