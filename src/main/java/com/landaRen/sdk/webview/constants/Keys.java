/*
 * Holds the string keys shared by the webview code: names for Intent extras and Bundle entries,
 * URL query parameter names, and the field names and payload keys of device orientation and
 * keyboard events.
 */
package com.landaRen.sdk.webview.constants;

public interface Keys {
    String WEBVIEW_CONFIG_ENABLED = "webview_config_enabled";
    String WEBVIEW_CONFIG_URL = "webview_config_url";
    String GLOBAL_LISTENER = "global_listener";
    /**
     * ActivityCarrier writes the orientation extra under this literal value, so any code reading
     * that extra must look it up with this same string.
     */
    String ORITENTATION = "oritentation";
    String WEBVIEW_NAME = "webview_name";
    String PRELOAD_WEBVIEW_NAME = "preload_webview_name";
    String QUERY_DEST = "dest";
    String QUERY_MODE = "mode";
    String QUERY_WIN_MODE = "win_mode";
    String QUERY_WIN_DIRECTION = "win_direction";
    String QUERY_OVER_SCROLL = "over_scroll";

    /**
     * These three name the type, data and time fields of an event.
     */
    String EVENT_TYPE = "type";
    String EVENT_DATA = "data";
    String EVENT_TIME = "time";
    // event 设备方向旋转
    String Event_DEVICE_ORIENTATION = "deviceorientation";
    // event 键盘上弹
    String Event_KEYBOARD_UP = "keyboardup";
    // event 键盘下压
    String Event_KEYBOARD_DOWN = "keyboarddown";

    /**
     * Key for the keyboard height inside a keyboard event's data.
     */
    String KEYBOARD_HEIGHT = "height";

    // event data data-alpha 数据
    String ORIENTATION_ANGLES_Z = "alpha";
    // event data data-beta 数据
    String ORIENTATION_ANGLES_X = "beta";
    // event data data-gamma 数据
    String ORIENTATION_ANGLES_Y = "gamma";
}
