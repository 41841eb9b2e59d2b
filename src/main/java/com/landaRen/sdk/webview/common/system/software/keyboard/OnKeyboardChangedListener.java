/*
 * Told by KeyboardHeightProvider when the soft keyboard comes up or goes down: whether it shows,
 * its height, and the width and bottom of the window's visible frame, in pixels.
 */
package com.landaRen.sdk.webview.common.system.software.keyboard;

public interface OnKeyboardChangedListener {
    void onChange(boolean shown, int height, int visibleWidth, int visibleBottom);
}
