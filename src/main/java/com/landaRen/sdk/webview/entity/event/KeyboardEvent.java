/*
 * The event a shown web view's page gets when the soft keyboard comes up (keyboardup, with its
 * height) or goes down (keyboarddown, height 0).
 */
package com.landaRen.sdk.webview.entity.event;

import com.landaRen.sdk.webview.constants.Keys;
import com.landaRen.sdk.webview.entity.KeyboardData;

public class KeyboardEvent extends MiHoYoGameJSEvent<KeyboardData> {

    public KeyboardEvent(boolean up, int height) {
        // The super constructor asked getType() before the direction was known.
        type = up ? Keys.Event_KEYBOARD_UP : Keys.Event_KEYBOARD_DOWN;
        data = new KeyboardData(height);
    }

    @Override
    public String getType() {
        return type;
    }
}
