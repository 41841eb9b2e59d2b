/*
 * Declares a flat table of string constants and nothing else: no methods, no instance fields, no
 * initialization logic. Each public static final field pairs a Java identifier with the key text
 * that other classes read through S and hand on when they need a localized entry. The fields share
 * no state and impose no call order, so any class can reference them at any time without setup.
 * The value, not the identifier, is what reaches the code that reads it, and several identifiers
 * differ from their values.
 */
package com.dalvivex.sdk.platform.constants;

/**
 * @description: 多语言资源文件的key
 */
public class S {

    /**
     * Every field here is a compile-time constant, so javac copies the literal into each class
     * that reads it. After a value changes, every dependent class has to be recompiled, or it
     * keeps using the old text. Declaration order has no effect on the values, and related keys
     * are not kept together.
     */
    public static final String CHECK_NETWORK = "check_network";
    // 游客模式绑定邮箱提示
    public static final String GUEST_BIND_EMAIL = "guest_bind_email";
    /**
     * PAY_FAILED, CONFIRM_ORDER and PAY_SUCCESS are three distinct keys. PAY_FAILED_NOTICE,
     * PAY_SUCCESS_NOTICE and USER_PAYMENT_FAILED are further separate keys declared further down,
     * so pick the exact constant that matches the text wanted.
     */
    public static final String PAY_FAILED = "pay_failed";
    public static final String CONFIRM_ORDER = "confirm_order";
    public static final String PAY_SUCCESS = "pay_success";
    public static final String LOADING = "loading";
    /**
     * GAME_AUTH_FAILED, LOGIN_FAILED and REGISTER_FAILED are separate keys, one per failing step,
     * rather than one shared failure key.
     */
    public static final String GAME_AUTH_FAILED = "game_auth_failed";
    public static final String GUEST_LOGIN = "guest_login";
    public static final String MIHOYO_ACCOUNT = "mihoyo_account";
    public static final String EMAIL_REGISTER_TIPS = "email_register_tips";
    public static final String PHONE_REGISTER_TIPS = "phone_register_tips";
    public static final String SUGGEST_BIND_EMAIL = "suggest_bind_email";
    public static final String INPUT_EMAIL = "input_email";
    public static final String ENSURE_EMAIL = "ensure_email";
    public static final String PASSWORD_EMPTY = "password_empty";
    /**
     * Reading INVAILD_PASSWORD yields just the string "invaild_password". The identifier can be
     * renamed across callers with no change in behavior, while editing the text changes which
     * entry is requested. The same holds for INVAILD_NAME, INVAILD_PHONE, INVAILD_REALNAME,
     * INVAILD_CAPTCHA and INVAILD_MAIL_CAPTCHA.
     */
    public static final String INVAILD_PASSWORD = "invaild_password";
    public static final String USERNAME_EMPTY = "username_empty";
    public static final String INVAILD_NAME = "invaild_name";
    public static final String INPUT_PASSWORD_ENSURE = "input_password_ensure";
    public static final String REGISTER_REQUEST = "register_request";
    public static final String LOGIN_FAILED = "login_failed";
    public static final String TIPS_CONFIRM = "tips_confirm";
    public static final String TIPS_ENTER_GAME = "tips_enter_game";
    public static final String SIGN_IN_WITH = "sign_in_with";
    public static final String GUEST_LOGIN_REQUEST = "guest_login_request";
    public static final String PHONE_LOGIN = "phone_login";
    public static final String GUEST_LOGIN_TIPS = "guest_login_tips";
    public static final String INPUT_PASSWORD = "input_password";
    /**
     * CAPTCHA_EMPTY and CAPTCHA_MAIL_EMPTY form a pair, one for each channel. INVAILD_CAPTCHA and
     * INVAILD_MAIL_CAPTCHA follow the same split for a wrong code.
     */
    public static final String CAPTCHA_EMPTY = "captcha_empty";
    public static final String TOKEN_INVALID = "token_invalid";
    public static final String INPUT_PHONE_NUMBER = "input_phone_number";
    public static final String INVAILD_PHONE = "invaild_phone";
    public static final String NO_CAPTCHA = "no_captcha";
    public static final String CAPTCHA_MAIL_EMPTY = "captcha_mail_empty";
    /**
     * Here the identifier and the value disagree: GUEST_BIND_TIPS holds "guest_bind_phone_notice".
     * Searching the resources for the identifier text will not find this entry; search for the
     * value.
     */
    public static final String GUEST_BIND_TIPS = "guest_bind_phone_notice";
    public static final String REALNAME_CLOSE_NOTICE = "realname_close_notice";
    public static final String REAL_NAME_REQUEST = "real_name_request";
    public static final String TIPS_BIND_SUCCESS = "tips_bind_success";
    public static final String TIPS_BUTTON_CONFIRM = "tips_button_confirm";
    public static final String TIPS_OK = "tips_ok";
    public static final String TIPS_BIND_ACCOUNT = "tips_bind_account";
    public static final String LOGIN_BIND_SAFE_NOTICE = "login_bind_safe_notice";
    /**
     * The month keys are split. FEBRUARY through AUGUST are declared here, while JANUARY,
     * SEPTEMBER, OCTOBER, NOVEMBER and DECEMBER sit near HTTP_TIME_OUT. Together they give twelve
     * keys, one per month.
     */
    public static final String FEBRUARY = "february";
    public static final String MARCH = "march";
    public static final String APRIL = "april";
    public static final String MAY = "may";
    public static final String JUNE = "june";
    public static final String JULY = "july";
    public static final String AUGUST = "august";
    /**
     * TIPS_PREFIX_VERIFY_MOBILE and TIPS_PREFIX_VERIFY_EMAIL are parallel keys, one for each
     * verification channel.
     */
    public static final String TIPS_PREFIX_VERIFY_MOBILE = "tips_prefix_verify_mobile";
    public static final String TIPS_PREFIX_VERIFY_EMAIL = "tips_prefix_verify_email";
    public static final String INPUT_MAIL_CAPTURE = "input_mail_capture";
    public static final String RE_LOGIN = "re_login";
    public static final String REGISTER_BIND = "register_bind";
    public static final String BIND_REQUEST = "bind_request";
    public static final String NO_ACCOUNT = "no_account";
    public static final String CANCEL_PAY = "cancel_pay";
    /**
     * HAS_ACCOUNT maps to "existing_account", a value that shares no word with the identifier
     * apart from the sense. NO_ACCOUNT keeps matching text.
     */
    public static final String HAS_ACCOUNT = "existing_account";
    public static final String INPUT_PHONE_NUMBER_BIND = "input_phone_number_bind";
    public static final String INPUT_GET_CODE = "input_get_code";
    /**
     * NETWORK_TIME_OUT, HTTP_TIME_OUT and PAY_TIME_OUT are three different keys. Choosing one does
     * not fall back to another.
     */
    public static final String NETWORK_TIME_OUT = "network_time_out";
    public static final String INPUT_CODE_NUMBER = "input_code_number";
    public static final String GO_REGISTER = "go_register";
    public static final String BIND = "bind";
    /**
     * The LAST_LOGIN group has a general time key, one numbered key for each unit (month, day,
     * hour, minute) and a separate key for the just-now case. The OTHER_DEVICE_LOGIN group later
     * repeats the numbered month, day, hour and minute set with its own values.
     */
    public static final String LAST_LOGIN_TIME = "last_login_time";
    public static final String LAST_LOGIN_MONTH_NUMBER = "last_login_month_number";
    public static final String LAST_LOGIN_DAY_NUMBER = "last_login_day_number";
    public static final String LAST_LOGIN_HOUR_NUMBER = "last_login_hour_number";
    public static final String LAST_LOGIN_MINUTE_NUMBER = "last_login_minute_number";
    public static final String LAST_LOGIN_JUST_NOW = "last_login_just_now";
    /**
     * The verification keys come in pairs: LOGIN_VERIFY_BY_SAFETY and LOGIN_VERIFY_BY_BIND each
     * have a _PHONE variant with its own value. Adding a channel means adding both members of the
     * pair.
     */
    public static final String SECURITY_VERIFICATION_TITLE = "security_verification_title";
    public static final String ANOTHER_ACCOUNT = "another_account";
    public static final String OTHER_WAY_VERIFICATION = "other_way_verification";
    public static final String LOGIN_VERIFY_BY_SAFETY = "login_verify_by_safety";
    public static final String LOGIN_VERIFY_BY_SAFETY_PHONE = "login_verify_by_safety_phone";
    public static final String LOGIN_VERIFY_BY_BIND = "login_verify_by_bind";
    public static final String LOGIN_VERIFY_BY_BIND_PHONE = "login_verify_by_bind_phone";
    public static final String LOGIN_VERIFY_NOTICE = "login_verify_notice";
    public static final String REGISTER_NEW_ACCOUNT = "register_new_account";
    public static final String RETRY_INTERRUPT = "retry_interrupt";
    public static final String SUGGEST_VERIFY_PHONE = "suggest_verify_phone";
    public static final String INIT_FIRST = "init_first";
    public static final String MEET_PROBLEM = "meet_problem";
    public static final String OTHER_DEVICE_TITLE = "other_device_title";
    public static final String CURRENCY = "currency";
    public static final String INSTALL_WECHAT_FIRST = "install_wechat_first";
    public static final String PAY_TIME_OUT = "pay_time_out";
    public static final String IF_CANCEL_PAY = "if_cancel_pay";
    public static final String CONTINUE_PAY = "continue_pay";
    public static final String GO_PAY = "go_pay";
    public static final String CANCEL = "cancel";
    /**
     * HTTP_UNKNOW_HOST is stored with the same letters as its identifier. Its value is the only
     * thing a reader of the field gets.
     */
    public static final String HTTP_UNKNOW_HOST = "http_unknow_host";
    public static final String LOGIN_AGAIN = "login_again";
    public static final String FORGET_PWD = "forget_pwd";
    public static final String PHONE_EMPTY = "phone_empty";
    public static final String REGISTER_PHONE = "register_phone";
    public static final String REGISTER_EMAIL = "register_email";
    /**
     * The OVERSEA_LOGIN_RESET_PASSWORD keys are a set of three: title, message and button. Each
     * has its own value.
     */
    public static final String OVERSEA_LOGIN_RESET_PASSWORD_TITLE = "oversea_login_reset_password_title";
    public static final String OVERSEA_LOGIN_RESET_PASSWORD_MSG = "oversea_login_reset_password_msg";
    public static final String OVERSEA_LOGIN_RESET_PASSWORD_BTN = "oversea_login_reset_password_btn";
    /**
     * OVERSEA_INPUT_ACCOUNT and INPUT_ACCOUNT are distinct keys. INPUT_EMAIL and INPUT_MI_EMAIL
     * are also distinct.
     */
    public static final String OVERSEA_INPUT_ACCOUNT = "oversea_input_account";
    public static final String INPUT_MI_EMAIL = "input_mi_email";
    public static final String REFRESH = "refresh";
    public static final String GUEST_ACCOUNT = "guest_account";
    public static final String GUEST = "guest";
    public static final String GUEST_BIND_ACCOUNT_NOTICE = "guest_bind_account_notice";
    public static final String NAME_EMPTY = "name_empty";
    public static final String INVAILD_REALNAME = "invaild_realname";
    public static final String EMAIL_EMPTY = "email_empty";
    public static final String BIND_CONFIRM = "bind_confirm";
    public static final String BIND_ACCOUNT_TITLE = "bind_account_title";
    public static final String INVAILD_CAPTCHA = "invaild_captcha";
    public static final String INVAILD_MAIL_CAPTCHA = "invaild_mail_captcha";
    public static final String INPUT_RE_GET_CODE = "input_re_get_code";
    public static final String OTHER_DEVICE_SUGGEST = "other_device_suggest";
    public static final String OTHER_DEVICE_KNOW = "other_device_know";
    /**
     * DEVICE_LIST_TITLE carries the longer value "login_information_device_list_title", so the
     * identifier is a shortened form of its value.
     */
    public static final String DEVICE_LIST_TITLE = "login_information_device_list_title";
    public static final String REALNAME_ACCOUNT = "realname_account";
    public static final String REALNAME_BUTTON_FINISH = "realname_button_finish";
    public static final String REALNAME_SUCCESS = "realname_success";
    public static final String REALNAME_NUMBER = "realname_number";
    /**
     * REALNAME_NOTICE maps to "realname_notice_content". REALNAME_NUMBER_NOTICE and
     * REALNAME_ACCOUNT_NOTICE, declared later, are separate keys.
     */
    public static final String REALNAME_NOTICE = "realname_notice_content";
    public static final String REALNAME_EMPTY = "realname_empty";
    /**
     * These four numbered keys parallel the LAST_LOGIN numbered set unit for unit.
     * OTHER_DEVICE_LOGIN_DEVICE_INFO completes the group.
     */
    public static final String OTHER_DEVICE_LOGIN_DAY_NUMBER = "other_device_login_day_number";
    public static final String OTHER_DEVICE_LOGIN_MONTH_NUMBER = "other_device_login_month_number";
    public static final String OTHER_DEVICE_LOGIN_HOUR_NUMBER = "other_device_login_hour_number";
    public static final String OTHER_DEVICE_LOGIN_MINUTE_NUMBER = "other_device_login_minute_number";
    public static final String OTHER_DEVICE_LOGIN_DEVICE_INFO = "other_device_login_device_info";
    /**
     * This value contains a space ("verify fail") instead of the underscore form used by most
     * keys. The string, space included, is the whole identity of the key.
     */
    public static final String VERIFY_FAIL = "verify fail";
    public static final String PAY_SUCCESS_NOTICE = "pay_success_notice";
    public static final String USER_AGREEMENT_NOTICE = "user_agreement_notice";
    public static final String USER_AGREEMENT_NOTICE_UA = "user_agreement_notice_ua";
    public static final String USER_AGREEMENT_NOTICE_PRIVACY = "user_agreement_notice_privacy";
    public static final String DETERMINE_REACTIVATE_ACCOUNT_OR_NOT = "determine_reactivate_account_or_not";
    public static final String REACTIVATE_ACCOUNT = "reactivate_account";
    public static final String USER_CENTER = "user_center";
    public static final String FAST_GAME = "fast_game";
    public static final String PORTE_INIT_FAILED_RESTART_GAME = "porte_init_failed_restart_game";
    /**
     * INVALID_PRODUCT_PARAM maps to "invalid_product_parmas". As with every field, callers get the
     * value and never the identifier, so the letters of the value are what count.
     */
    public static final String INVALID_PRODUCT_TYPE = "invalid_product_type";
    public static final String INVALID_PRODUCT_PARAM = "invalid_product_parmas";
    /**
     * Like VERIFY_FAIL, these keys use spaces in their values, and CONSUME_FAIL and
     * FINISH_ORDER_FAIL do the same. Keep the text as written when adding matching entries.
     */
    public static final String GOOGLE_SERVICE_UNAVAILABLE = "google service unavailable";
    public static final String NOT_QUERY_PURCHASE = "cant query purchase";
    public static final String NOT_QUERY_SKU = "cant_query_product_Info";
    public static final String CONSUME_FAIL = "consume fail";
    public static final String FINISH_ORDER_FAIL = "finish order fail";
    public static final String FACEBOOK_LOGIN_CANCEL = "facebook login cancel";
    public static final String LOGIN_REQUEST = "login_request";
    public static final String FACEBOOK = "facebook";
    public static final String PHONE_MESSAGE_REQUEST_FAIL = "phone_message_request_fail";
    /**
     * Each LOGIN_PLATFORM_ key names one sign-in route. The facebook, email and guest routes are
     * declared here, and the google and twitter routes appear further down.
     */
    public static final String LOGIN_PLATFORM_FACEBOOK = "login_platform_facebook";
    public static final String LOGIN_PLATFORM_EMAIL = "login_platform_email";
    public static final String LOGIN_PLATFORM_GUEST = "login_platform_guest";
    public static final String GO_LOGIN = "go_login";
    public static final String PHONE_REGISTERED = "phone_registered";
    public static final String EMAIL_EXIST = "email_exist";
    public static final String FACEBOOK_LOGIN = "facebook_login";
    public static final String CHECK_HOYOLAB_INSTALLED = "check_hoyolab_installed";
    public static final String TWITTER_LOGIN = "twitter_login";
    public static final String TWITTER = "twitter";
    public static final String GOOGLE_SIGN_IN_EXPIRED = "google_sign_in_expired";
    public static final String REALNAME_NUMBER_NOTICE = "realname_number_notice";
    public static final String REALNAME_FAILED = "realname_failed";
    public static final String REALNAME_CONTINUE = "realname_continue";
    public static final String REALNAME_ACCOUNT_NOTICE = "realname_account_notice";
    public static final String TITLE_REALNAME = "title_realname";
    /**
     * REALNAME_PAY_CLOSE_NOTICE differs from REALNAME_CLOSE_NOTICE. The two are separate entries,
     * not variants of one key.
     */
    public static final String REALNAME_PAY_CLOSE_NOTICE = "realname_pay_close_notice";
    public static final String LOGIN_PLATFORM_GOOGLE = "login_platform_google";
    public static final String LOGIN_PLATFORM_TWITTER = "login_platform_twitter";
    public static final String GUEST_PAY_ERROR = "guest_pay_error";
    /**
     * REACTIVATE_SUCCESS_TOAST maps to "account_reactivate_success", with the words reordered and
     * "toast" absent from the value.
     */
    public static final String REACTIVATE_SUCCESS_TOAST = "account_reactivate_success";
    public static final String REACTIVE_ACCOUNT_TITLE = "reactive_account_title";
    public static final String DELETE_ACCOUNT_NOTICE = "delete_account_notice";
    public static final String PAY_CHOOSE_NEW_WAY = "pay_choose_new_way";
    public static final String PAY_BACK_GAME = "pay_back_game";
    public static final String DELETE_ENSURE = "delete_ensure";
    /**
     * REACTIVATE_ACCOUNT_NOTICE_OS holds "reactivate_accoun_notice_os". The value, not the
     * identifier, is what reaches a caller.
     */
    public static final String REACTIVATE_ACCOUNT_NOTICE_OS = "reactivate_accoun_notice_os";
    public static final String USER_PAYMENT_FAILED = "user_payment_failed";
    public static final String PAY_FAILED_NOTICE = "pay_failed_notice";
    /**
     * The age-gate keys carry an "account_age" prefix (or "account_age_gate") that the identifiers
     * leave out. AGE_FORBID_BY_LAW, AGE_APPEAL and AGE_ERROR_PROVE keep their own shorter values.
     */
    public static final String AGE_UNAVAILABLE_DESCRIPTION = "account_age_gate_unavailable_description";
    public static final String AGE_UNAVAILABLE_CONFIRM = "account_age_gate_unavailable_confirm";
    public static final String AGE_DATE_PICKER_SUBTITLE = "account_age_date_picker_subtitle";
    public static final String AGE_DATE_CONFIRM_SUBTITLE = "account_age_date_confirm_subtitle";
    public static final String AGE_DATE_PICKER_TITLE = "account_age_date_picker_title";
    public static final String AGE_DATE_CONFIRM_TITLE = "account_age_date_confirm_title";
    public static final String AGE_DATE_PICKER_HINT = "account_age_date_picker_hint";
    public static final String AGE_DATE_INVALID_TOAST = "account_age_date_invalid";
    public static final String AGE_FORBID_BY_LAW = "age_forbid_by_law";
    public static final String AGE_VERIFY_TITLE = "account_age_verify_title";
    public static final String AGE_VERIFY_CONTENT = "account_age_verify_content";
    /**
     * AGE_VERIFY_CONTENT has a WITHOUT_TIME form, which in turn has _BR and _EU variants. That
     * makes four separate keys, and a variant does not fall back to the base key.
     */
    public static final String AGE_VERIFY_CONTENT_WITHOUT_TIME = "account_age_verify_content_without_time";
    public static final String AGE_VERIFY_CONTENT_WITHOUT_TIME_BR = "account_age_verify_content_without_time_br";
    public static final String AGE_VERIFY_CONTENT_WITHOUT_TIME_EU = "account_age_verify_content_without_time_eu";
    public static final String AGE_APPEAL = "age_appeal";
    /**
     * COMMON_TIMEUNIT_SECOND stands apart from the payment keys around it. Its value has no "age"
     * or "payment" prefix.
     */
    public static final String COMMON_TIMEUNIT_SECOND = "common_timeunit_second";
    /**
     * The payment age-gate button keys use the "payment_age_gate" prefix. RESEND_BTN and
     * RESEND_BTN_COUNTDOWN are separate keys for the two button states.
     */
    public static final String AGE_PAYMENT_SEND_BTN = "payment_age_gate_send_btn";
    public static final String AGE_PAYMENT_RESEND_BTN = "payment_age_gate_resend_btn";
    public static final String AGE_PAYMENT_INVALID_EMAIL = "payment_age_gate_invalid_email";
    public static final String AGE_PAYMENT_RESEND_BTN_COUNTDOWN = "payment_age_gate_resend_btn_countdown";
    public static final String AGE_ERROR_PROVE = "age_error_prove";
    /**
     * AGE_THIRD_PARTY_REGISTER_SUCCESS holds "thirdparty_register_success", without the "age" part
     * of its identifier.
     */
    public static final String AGE_THIRD_PARTY_REGISTER_SUCCESS = "thirdparty_register_success";
    /**
     * The ACCOUNT_ keys describe account states: suspended (title and default content),
     * deactivated and not existing, plus a login key. Each is a separate entry.
     */
    public static final String ACCOUNT_SUSPENDED_TITLE = "account_suspended_title";
    public static final String ACCOUNT_SUSPENDED_DEFAULT_CONTENT = "account_suspended_default_content";
    public static final String ACCOUNT_DEACTIVE = "account_deactive";
    public static final String ACCOUNT_NOT_EXISTING = "account_not_existing";
    public static final String ACCOUNT_LOGIN = "account_login";
    public static final String GENERAL_SKIP_BUTTON = "general_skip_button";

    // 通用支付年龄门禁
    public static final String AGE_PAYMENT_CONSENT_TITLE = "payment_age_gate_consent_title";
    public  static final String AGE_PAYMENT_CONSENT_DESCRIPTION = "payment_age_gate_consent_description";
    /**
     * The consent keys lead into the email sub-flow. Its keys are grouped by screen: INPUT,
     * CONFIRM, PROCESS and RESEND, each with its own title, text and button keys.
     */
    public static final String AGE_PAYMENT_EMAIL_INPUT_TITLE = "payment_age_gate_email_input_title";
    public static final String AGE_PAYMENT_EMAIL_INPUT_DESCRIPTION = "payment_age_gate_email_input_description";
    public static final String AGE_PAYMENT_EMAIL_INPUT_NEXT_BTN = "payment_age_gate_email_input_next_btn";
    public static final String AGE_PAYMENT_EMAIL_INPUT_PLACEHOLDER = "payment_age_gate_email_input_placeholder";
    public static final String AGE_PAYMENT_EMAIL_INPUT_LINK = "payment_age_gate_email_input_link";
    /**
     * The confirm screen has two button keys, CANCEL_BTN and CONFIRM_BTN. The INPUT screen has one
     * NEXT_BTN.
     */
    public static final String AGE_PAYMENT_EMAIL_CONFIRM_TITLE = "payment_age_gate_email_confirm_title";
    public static final String AGE_PAYMENT_EMAIL_CONFIRM_DESCRIPTION = "payment_age_gate_email_confirm_description";
    public static final String AGE_PAYMENT_EMAIL_CONFIRM_CANCEL_BTN = "payment_age_gate_email_confirm_cancel_btn";
    public static final String AGE_PAYMENT_EMAIL_CONFIRM_CONFIRM_BTN = "payment_age_gate_email_confirm_confirm_btn";
    public static final String AGE_PAYMENT_EMAIL_PROCESS_TITLE = "payment_age_gate_email_process_title";
    public static final String AGE_PAYMENT_EMAIL_PROCESS_BOTTOM_TEXT = "payment_age_gate_email_process_bottom_text";
    /**
     * The PROCESS screen splits into a TEEN part, with one text key, and a PARENT part, with texts
     * numbered 1 to 3. Each numbered text is an independent key, so showing a fourth line needs a
     * new field and a matching entry.
     */
    public static final String AGE_PAYMENT_EMAIL_PROCESS_TEEN_TITLE = "payment_age_gate_email_process_teen_title";
    public static final String AGE_PAYMENT_EMAIL_PROCESS_TEEN_TEXT1 = "payment_age_gate_email_process_teen_text1";
    public static final String AGE_PAYMENT_EMAIL_PROCESS_PARENT_TITLE = "payment_age_gate_email_process_parent_title";
    public static final String AGE_PAYMENT_EMAIL_PROCESS_PARENT_TEXT1 = "payment_age_gate_email_process_parent_text1";
    public static final String AGE_PAYMENT_EMAIL_PROCESS_PARENT_TEXT2 = "payment_age_gate_email_process_parent_text2";
    public static final String AGE_PAYMENT_EMAIL_PROCESS_PARENT_TEXT3 = "payment_age_gate_email_process_parent_text3";
    /**
     * The RESEND screen keys include a TERMINATE_BTN. This key is distinct from
     * AGE_PAYMENT_RESEND_BTN and AGE_PAYMENT_RESEND_BTN_COUNTDOWN, which belong to the send
     * button.
     */
    public static final String AGE_PAYMENT_EMAIL_RESEND_TITLE = "payment_age_gate_email_resend_title";
    public static final String AGE_PAYMENT_EMAIL_RESEND_DESCRIPTION = "payment_age_gate_email_resend_description";
    public static final String AGE_PAYMENT_EMAIL_RESEND_INSTRUCT = "payment_age_gate_email_resend_instruct";
    public static final String AGE_PAYMENT_EMAIL_RESEND_MODIFY = "payment_age_gate_email_resend_modify";
    public static final String AGE_PAYMENT_EMAIL_RESEND_TERMINATE_BTN = "payment_age_gate_email_resend_terminate_btn";


    /**
     * The keys from here down are not grouped by topic. They include the remaining months and
     * HTTP_TIME_OUT, which pairs with NETWORK_TIME_OUT declared earlier.
     */
    public static final String DECEMBER = "december";
    public static final String HTTP_TIME_OUT = "http_time_out";
    public static final String JANUARY = "january";
    public static final String NEXT = "next";
    public static final String NOVEMBER = "november";
    public static final String OCTOBER = "october";
    public static final String SEPTEMBER = "september";
    public static final String PAY = "pay";
    public static final String MORE = "more";
    public static final String PHONE_MESSAGE_REQUEST = "phone_message_request";
    /**
     * PAY_LOADING_TIME and PAY_LOADING_NOTICE are separate keys, with PHONE_MESSAGE_REQUEST placed
     * between them.
     */
    public static final String PAY_LOADING_TIME = "pay_loading_time";
    public static final String SIGN_IN_THIRDPARTY_TWITTER_WEB_ERROR = "sign_in_thirdparty_twitter_web_error";
    public static final String PAY_LOADING_NOTICE = "pay_loading_notice";
    public static final String PAY_ALI = "pay_ali";
    public static final String HOYOLAB = "hoyolab";
    public static final String PAY_HUA_BEI = "pay_huabei";
    public static final String PAY_WECHAT = "pay_wechat";
    /**
     * GOOGLE holds "Google" with a capital letter, while FACEBOOK and TWITTER hold all-lowercase
     * values. Case counts under String.equals.
     */
    public static final String GOOGLE = "Google";
    public static final String PRODUCT_NAME = "product_name";
    public static final String REGISTER_NOW = "register_now";
    /**
     * TIPS_EXPRIENCE_FULL has an _OS twin with its own value. BIND_EMAIL and BIND_EMAIL_OVERSEA
     * form a similar regional pair, declared further down.
     */
    public static final String TIPS_EXPRIENCE_FULL = "tips_exprience_full";
    public static final String TIPS_EXPRIENCE_FULL_OS = "tips_exprience_full_os";
    public static final String LOG_OUT_TITLE = "log_out_title";
    public static final String CHANGE_PASSWORD_SUCCESS = "change_password_success";
    public static final String ENTER_GAME = "enter_game";
    public static final String TIPS_REGISTER_SUCCESS = "tips_register_success";
    /**
     * READ_USER_AGREEMENT_FIRST relates to the USER_AGREEMENT_NOTICE keys declared earlier but is
     * a separate entry.
     */
    public static final String READ_USER_AGREEMENT_FIRST = "read_user_agreement_first";
    public static final String LOGIN = "login";
    public static final String GUEST_BIND_FAILED = "guest_bind_failed";
    public static final String NETWORK_JSON_ERROR = "network_json_error";
    public static final String PAY_BIND_NOTICE = "pay_bind_notice";
    /**
     * BIND_EMAIL and BIND_EMAIL_OVERSEA are two keys. The choice between them is made by whichever
     * class reads them, not here.
     */
    public static final String BIND_EMAIL = "bind_email";
    public static final String BIND_EMAIL_OVERSEA = "bind_email_oversea";
    public static final String BIND_THIRD_PARTY_FAIL = "bind_third_party_fail";
    public static final String CAPTCHA_SUCCESS = "captcha_success";
    public static final String ENSURE_BACK = "ensure_back";
    public static final String INPUT_ACCOUNT = "input_account";
    /**
     * LOGIN_FIRST and INIT_FIRST both carry a "do this first" sense for different steps, and each
     * has its own value.
     */
    public static final String LOGIN_FIRST = "login_first";
    public static final String PAY_TURN = "pay_turn";
    public static final String REGISTER_FAILED = "register_failed";
    public static final String REGISTER_LOGIN = "register_login";
    public static final String RE_REGISTER = "re_register";
    /**
     * SUGGEST_DEVICE_GRANT is the last field. New keys can go anywhere in the class, since order
     * has no effect, but every value has to be a constant expression for the field to stay
     * inlined.
     */
    public static final String SUGGEST_DEVICE_GRANT = "suggest_device_grant";
}
