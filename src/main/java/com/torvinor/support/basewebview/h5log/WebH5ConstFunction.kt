/*
 * Holds the string keys used to name events and calls passed between the web view activity, its
 * parent activity and page script; in the code shown they go to WebviewH5Log.h5Report as the event
 * name. @JvmField exposes each as a plain static field, so Java callers read
 * WebH5ConstFunction.INVOKE_LOAD directly rather than through a getter. They are val, not const,
 * so they are not compile-time constants, and Java cannot use them as switch case labels. Every
 * key is a distinct string, and a listener or report matches on the exact value.
 */
package com.torvinor.support.basewebview.h5log

/**
 *
 * function: 详细见如下常量，具体逻辑见webactivity
 */
object WebH5ConstFunction {

    // 父activity 到webactivity

    @JvmField
    val CALLBACK_PAGE_SHOULD_OVERRIDE_URL_LOADING = "webview_client_callback_should_override_url_loading"

    /**
     * Sent when a page finishes loading in the web view client; it forms a pair with
     * CALLBACK_PAGE_STARTED below.
     */
    @JvmField
    val CALLBACK_PAGE_FINISHED = "webview_client_callback_page_finished"

    @JvmField
    val CALLBACK_PAGE_STARTED = "webview_client_callback_page_started"

    // 接收到加载出错的回调
    @JvmField
    val CALLBACK_PAGE_RECEIVER_ERROR = "webview_client_callback_received_error"

    // 父activity回调到webactivity
    @JvmField
    val CALLBACK_RECEIVER_SSL_ERROR = "webview_client_callback_received_ssl_error"

    // 父activity回调到webactivity
    @JvmField
    val CALLBACK_PAGE_RECEIVER_HTTP_ERROR =
            "webview_client_callback_received_http_error"

    // 父activity回调到webactivity
    @JvmField
    val CALLBACK_PAGE_RENDER_PROCESS_GONE =
            "webview_client_callback_render_process_gone"

    // 父activity到webactivity
    @JvmField
    val INTERNAL_CALL_ACCESS_MEMORY = "webview_invoke_access_for_memory"
    /**
     * The hide and show keys below carry a life_cycle suffix, which sets them apart from
     * INVOKE_HIDE and INVOKE_SHOW further down.
     */
    @JvmField
    val INTERNAL_CALL_HIDE = "webview_invoke_hide_due_to_life_cycle"

    @JvmField
    val INTERNAL_CALL_SHOW = "webview_invoke_show_due_to_life_cycle"


    // webactivity到父activity
    @JvmField
    val INVOKE_CAN_USE_INNER_WEBVIEW = "webview_invoke_can_use_inner_webview"

    /**
     * The keys from here down to INVOKE_SET_UNIWEBVIEW_LISTENER go from the web activity to its
     * parent, one per invoke operation.
     */
    @JvmField
    val INVOKE_INIT = "webview_invoke_init"

    @JvmField
    val INVOKE_SET_BACK_BUTTON_ENABLED = "webview_invoke_set_back_button_enabled"

    @JvmField
    val INVOKE_SET_BOUNCES_ENABLED = "webview_invoke_set_bounces_enabled"

    /**
     * This key and INVOKE_SET_ZOOM_ENABLE differ only by a trailing d, so a listener for one will
     * not receive the other.
     */
    @JvmField
    val INVOKE_SET_ZOOM_ENABLED = "webview_invoke_set_zoom_enabled"

    @JvmField
    val INVOKE_SET_ZOOM_ENABLE = "webview_invoke_set_zoom_enable"

    /**
     * The stored value reads set_zoom_frame, not set_frame, so log searches have to use the value
     * rather than the constant's name.
     */
    @JvmField
    val INVOKE_SET_FRAME = "webview_invoke_set_zoom_frame"

    @JvmField
    val INVOKE_SET_FRAME_SUPORT_DPI = "webview_invoke_set_zoom_frame_suport_dpi"

    @JvmField
    val INVOKE_HIDE_NAVIGATION_BAR = "webview_invoke_hide_navigation_bar"

    @JvmField
    val INVOKE_LOAD = "webview_invoke_load"

    @JvmField
    val INVOKE_SHOW = "webview_invoke_show"

    @JvmField
    val INVOKE_REMOVE = "webview_invoke_remove"

    @JvmField
    val INVOKE_CLOSE = "webview_invoke_close"

    @JvmField
    val INVOKE_HIDE = "webview_invoke_hide"

    @JvmField
    val INVOKE_PRELOAD = "webview_invoke_preload"

    /**
     * Set, get and append each have a global and a per-view form.
     * INVOKE_SET_GLOBAL_USER_AGENT_APPEND and INVOKE_APPEND_GLOBAL_USER_AGENT are two separate
     * keys.
     */
    @JvmField
    val INVOKE_SET_GLOBAL_USER_AGENT = "webview_invoke_set_global_user_agent"

    @JvmField
    val INVOKE_GET_GLOBAL_USER_AGENT = "webview_invoke_get_global_user_agent"

    @JvmField
    val INVOKE_SET_GLOBAL_USER_AGENT_APPEND = "webview_invoke_set_global_user_agent_append"

    @JvmField
    val INVOKE_APPEND_GLOBAL_USER_AGENT = "webview_invoke_append_global_user_agent"

    @JvmField
    val INVOKE_SET_USER_AGENT = "webview_invoke_set_user_agent"

    @JvmField
    val INVOKE_GET_USER_AGENT = "webview_invoke_get_user_agent"

    @JvmField
    val INVOKE_APPEND_USER_AGENT = "webview_invoke_append_user_agent"

    /**
     * The value has no set_ segment, unlike its name.
     */
    @JvmField
    val INVOKE_SET_UNIWEBVIEW_LISTENER = "webview_invoke_uniwebview_listener"


    // webactivity的内部方法
    @JvmField
    val INTERNAL_SET_FRAME_CALCULATE_WIDTH_HEIGHT = "webview_invoke_set_frame_calculate_width_height"

    /**
     * The keys from here down to WEBVIEW_EXCEPTION_IN_WEB_REPORT name steps and errors inside the
     * web activity itself.
     */
    @JvmField
    val INTERNAL_PARSE_WIN_DIRECTION = "webview_invoke_parse_win_direction"

    @JvmField
    val INTERNAL_GET_UEL_QUERY_ERROR = "webview_invoke_get_url_query_error"

    @JvmField
    val WEBVIEW_EXCEPTION_IN_WEB_REPORT = "webview_exception_in_webactivity_report"

    @JvmField
    val WEBVIEW_EXCEPTION_ON_PARSE_CHOOSE_FILE_URI = "webview_exception_on_parse_choose_file_uri"

    /**
     * File chooser events come in three forms: the request, a failure to open the camera and a
     * failure to open the album.
     */
    @JvmField
    val JS_CALL_SHOW_FILE_CHOOSE = "webview_js_call_combo_show_file_choose"

    @JvmField
    val JS_CALL_SHOW_FILE_CHOOSE_OPEN_CAMERA_FAILED = "webview_js_call_combo_show_file_choose_open_camera_failed"

    @JvmField
    val JS_CALL_SHOW_FILE_CHOOSE_OPEN_ALBUM_FAILED = "webview_js_call_combo_show_file_choose_open_album_failed"

    // h5 端的几个方法，如果会调用的话，则回调至h5，该方法的目的是为了h5 app端直接通信
    // h5 post信息过来
    @JvmField
    val BRIDGE_JS_CALL_COMBO_POST_MESSAGE = "webview_js_call_combo_post_message"

    // 调用h5方面的接口
    @JvmField
    val BRIDGE_JS_CALL_COMBO_GET_VOICE_VOLUME_CALLBACK = "webview_js_call_combo_get_voice_volume_callback"

    /**
     * GetHttpHeaderBridge reports under this key after it returns the headers, with the headers as
     * JSON in the http_header field.
     */
    @JvmField
    val BRIDGE_JS_CALL_COMBO_GET_HTTP_HEADER_CALLBACK = "webview_js_call_combo_get_http_header_callback"

    @JvmField
    val BRIDGE_JS_CALL_COMBO_GET_BGM_VOLUME_CALLBACK = "webview_js_call_combo_get_bgm_volume_callback"

    @JvmField
    val BRIDGE_JS_CALL_COMBO_GET_SHARE_CHANNEL_CALLBACK = "webview_js_call_combo_get_share_channel_callback"

    @JvmField
    val BRIDGE_JS_CALL_COMBO_DEVICE_FINGER_CALLBACK = "webview_js_call_combo_device_finger_callback"

    @JvmField
    val BRIDGE_JS_CALL_COMBO_GET_AUDIO_EFFECTS_VOLUME_CALLBACK = "webview_js_call_combo_get_audio_effects_volume_callback"

    @JvmField
    val BRIDGE_JS_CALL_COMBO_MENU_SHARE_CALLBACK = "webview_js_call_combo_menu_share_callback"

    /**
     * The key below is the one JsBridge.callMiHoYoGameJS reports under each time it pushes an
     * event into the page. Its js_event field holds the event's JSON.
     */
    @JvmField
    val BRIDGE_JS_CALL_COMBO_GET_VOLUME_CALLBACK = "webview_js_call_combo_get_volume_callback"

    // webactivity和处理activity的通信类
    // 由浮窗activity分发 传递到 h5 所调用的方法
    // 调用h5的方法
    @JvmField
    val ACTIVITY_BRIDGE_COMBO_SEND_TO_JS = "webview_combo_send_to_js"

    // orion监听到检查push权限返回
    @JvmField
    val ACTIVITY_BRIDGE_JS_CALL_COMBO_CHECK_PUSH_PERMISSION = "webview_js_call_combo_check_permission"

    // orion监听到去设置打开push权限的方法
    @JvmField
    val ACTIVITY_BRIDGE_JS_CALL_COMBO_OPEN_PUSH_SETTING = "webview_js_call_combo_open_push_setting"

    // 浮窗activity监听到h5的回调，去通知game的回调
    @JvmField
    val ACTIVITY_BRIDGE_JS_SEND_TO_GAME = "webview_js_send_to_game"

}
