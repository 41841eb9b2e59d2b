/*
 * Defines the string keys for localized text on the account sign-in, registration,
 * account-linking, consent and error screens. Each value is the part of the constant's name after
 * the shared M4C2566D66FFD4BB7_ prefix, in lowercase, so M4C2566D66FFD4BB7_LABEL_FACEBOOK holds
 * "label_facebook". Because the names differ, every value differs too, and each key can point to
 * only one text entry. Nothing in this file turns a key into text; callers pass these keys to
 * whatever lookup they use. Every member is a const val inside a companion object, so the keys are
 * compile-time constants that need no instance and no setup before use.
 */
package SynoVex.src.main.java.com.mihoyo.platform.account.oversea.sdk.language

/**
 * The class has no instance state or behaviour of its own, so callers write
 * LanguageId.M4C2566D66FFD4BB7_X and never need to build a LanguageId.
 */
class LanguageId {
    /**
     * Kotlin copies const val values into every call site at compile time, so a changed key string
     * reaches only code that is recompiled against this class.
     */
    companion object {
        /**
         * This plain "cancel" key is separate from "actionsheet_cancel",
         * "account_deactivation_cancel" and "register_notify_tnc_cancel", so changing the text for
         * one cancel button leaves the others as they are.
         */
        const val M4C2566D66FFD4BB7_CANCEL = "cancel"
        /**
         * The generic "confirm" key is separate from "register_notify_tnc_confirm", so the
         * registration notice can show its own confirm label.
         */
        const val M4C2566D66FFD4BB7_CONFIRM = "confirm"
        /**
         * This key has no screen prefix such as sign_in_ or register_, so its value is just the
         * constant name after the prefix, in lowercase.
         */
        const val M4C2566D66FFD4BB7_HOYOLAB_AUTH_FAILED = "hoyolab_auth_failed"
        /**
         * Local failures and network failures use two separate keys ("local_sdk_error_message"
         * here, "network_error_message" next), so the two messages can be worded differently.
         */
        const val M4C2566D66FFD4BB7_LOCAL_SDK_ERROR_MESSAGE = "local_sdk_error_message"
        /**
         * If this value is renamed, the text entry under the old key string is no longer reached,
         * because callers hold the inlined constant rather than a lookup by name.
         */
        const val M4C2566D66FFD4BB7_NETWORK_ERROR_MESSAGE = "network_error_message"

        //apple login
        const val M4C2566D66FFD4BB7_LABEL_APPLE_LOGIN = "label_apple_login"
        //google login
        const val M4C2566D66FFD4BB7_LABEL_GOOGLE_LOGIN = "label_google_login"
        //game center login
        const val M4C2566D66FFD4BB7_LABEL_GAME_CENTER = "label_game_center"
        //facebook login
        const val M4C2566D66FFD4BB7_LABEL_FACEBOOK = "label_facebook"
        //twitter login
        const val M4C2566D66FFD4BB7_LABEL_TWITTER = "label_twitter"


        //account link
        //下次一定
        const val M4C2566D66FFD4BB7_ACCOUNT_LINK_SKIP_POP_TITLE = "account_link_skip_pop_title"
        //允许将登陆账号转移到HoYoLab账号
        const val M4C2566D66FFD4BB7_ACCOUNT_LINK_SKIP_POP_WITH_ACCOUNT ="account_link_skip_pop_with_account"
        //绑定账号
        const val M4C2566D66FFD4BB7_ACCOUNT_LINK_NAV_TITLE = "account_link_nav_title"
        //绑定现有hoyolab账号
        const val M4C2566D66FFD4BB7_ACCOUNT_LINK_EXISTING_TITLE ="account_link_existing_title"
        //账号将转移到HoYoLab账号 \n 并关闭原账号登录
        const val M4C2566D66FFD4BB7_ACCOUNT_LINK_EXISTING_SUBTITLE ="account_link_existing_subtitle"
        //无法登录？
        const val M4C2566D66FFD4BB7_ACCOUNT_LINK_CANT_SIGN_IN ="account_link_cant_sign_in"
        //创建新的hoyolab账号
        const val M4C2566D66FFD4BB7_ACCOUNT_LINK_OTHER_TITLE ="account_link_other_title"
        //允许将登陆账号转移到新的HoYoLab账号
        const val M4C2566D66FFD4BB7_ACCOUNT_LINK_OTHER_SUB_TITLE ="account_link_other_sub_title"
        //绑定其他方式
        const val M4C2566D66FFD4BB7_ACCOUNT_LINK_LINK_OTHER_BTN ="account_link_link_other_btn"

        //account deactivation
        //取消账号冻结
        const val M4C2566D66FFD4BB7_ACCOUNT_DEACTIVATION_TITLE ="account_deactivation_title"
        //账号已冻结，需要取消账号冻结，继续其他操作
        const val M4C2566D66FFD4BB7_ACCOUNT_DEACTIVATION_DESCRIPTION ="account_deactivation_description"
        //冻结详情
        const val M4C2566D66FFD4BB7_ACCOUNT_DEACTIVATION_WARNING_LABEL ="account_deactivation_warning_label"
        //取消
        const val M4C2566D66FFD4BB7_ACCOUNT_DEACTIVATION_CANCEL ="account_deactivation_cancel"
        //账号冻结已取消
        const val M4C2566D66FFD4BB7_ACCOUNT_DEACTIVATION_REACTIVATE_BTN = "account_deactivation_reactivate_btn"

        //account create
        //创建HoYoLab账号
        const val M4C2566D66FFD4BB7_ACCOUNT_CREATE_VIEW_TITLE = "account_create_view_title"
        //请选择绑定方式，创建您的HoYoLab账号
        const val M4C2566D66FFD4BB7_ACCOUNT_CREATE_VIEW_SUB_TITLE = "account_create_view_sub_title"
        //创建HoYoLab账号
        const val M4C2566D66FFD4BB7_ACCOUNT_CREATE_NAV_TITLE = "account_create_nav_title"

        //actionSheet
        //取消
        const val M4C2566D66FFD4BB7_ACTIONSHEET_CANCEL = "actionsheet_cancel"
        //帮助中心
        const val M4C2566D66FFD4BB7_ACTIONSHEET_HELP_CENTER = "actionsheet_help_center"
        //忘记密码
        const val M4C2566D66FFD4BB7_ACTIONSHEET_FORGOT_PASSWORD = "actionsheet_forgot_password"


        //agree
        //继续
        const val M4C2566D66FFD4BB7_CONTINUE = "continue"
        //协议
        const val M4C2566D66FFD4BB7_AGREE_TITLE = "agree_title"
        //隐私政策
        const val M4C2566D66FFD4BB7_AGREE_HYV_DATA_USAGE_COLLECTION_LINK = "agree_hyv_data_usage_collection_link"
        //用户服务协议
        const val M4C2566D66FFD4BB7_AGREE_HYV_TERMS_OF_SERVICE_LINK = "agree_hyv_terms_of_service_link"
        //同时查看隐私政策和服务条款
        const val M4C2566D66FFD4BB7_AGREE_TO_ALL_DESC = "agree_to_all_desc"
        /**
         * This key has no sample-text comment above it. The trailing 14 is part of the key string
         * itself, so the value must keep it to match the constant name and the entry it looks up.
         */
        const val M4C2566D66FFD4BB7_AGREE_AGE_LIMIT_14 ="agree_age_limit_14"
        //我同意向配对的合作伙伴或供应商披露数据。
        const val M4C2566D66FFD4BB7_AGREE_HYV_DATA_USAGE_COLLECTION = "agree_hyv_data_usage_collection"
        //&#8226;收集的数据将由配对的合作伙伴或供应商根据其数据政策进行处理和使用。如果停止使用合作网站，则无法撤消间接流程所涵盖的数据使用。<br/>&#8226;如果在使用该应用或服务所提供的功能时提供您的信息，则有关如何处理和使用您的信息的说明将提供给您。
        const val M4C2566D66FFD4BB7_AGREE_HYV_DATA_USAGE_COLLECTION_DESCRIPTION = "agree_hyv_data_usage_collection_description"
        //接受用户服务协议
        const val M4C2566D66FFD4BB7_AGREE_HYV_TERMS_OF_SERVICE = "agree_hyv_terms_of_service"
        //我同意所有条款和条件并接受所有更改。
        const val M4C2566D66FFD4BB7_AGREE_TO_ALL = "agree_to_all"


        //risk verify
        //为安全起见，请验证您的操作。
        const val M4C2566D66FFD4BB7_RISK_VERIFY_TITLE = "risk_verify_title"

        //skip
        //跳过
        const val M4C2566D66FFD4BB7_SKIP = "skip"

        //下一步
        const val M4C2566D66FFD4BB7_NEXT = "next"

        //register
        //注册
        const val M4C2566D66FFD4BB7_REGISTER = "register"
        //创建您的HoYoLab账号
        const val M4C2566D66FFD4BB7_REGISTER_CREATE_ACCOUNT = "register_create_account"

        /**
         * Cancel and confirm for the registration notice get their own keys under the
         * register_notify_tnc_ prefix, the same prefix as the description and title keys just
         * below. Keeping the prefix groups all four keys of that notice together.
         */
        const val M4C2566D66FFD4BB7_REGISTER_NOTIFY_TNC_CANCEL = "register_notify_tnc_cancel"
        /**
         * This is paired with the cancel key above; both values must keep the register_notify_tnc_
         * prefix, or they stop matching the rest of that notice's keys.
         */
        const val M4C2566D66FFD4BB7_REGISTER_NOTIFY_TNC_CONFIRM = "register_notify_tnc_confirm"
        // #注册协议通知窗
        const val M4C2566D66FFD4BB7_REGISTER_NOTIFY_TNC_DESCRIPTION = "register_notify_tnc_description"
        // 注册协议（验证码发送通知窗）
        const val M4C2566D66FFD4BB7_REGISTER_NOTIFY_TNC_TITLE = "register_notify_tnc_title"
        // 忘记密码
        const val M4C2566D66FFD4BB7_REGISTER_RESET_PASSWORD = "register_reset_password"
        // register set password
        // #设置密码
        const val M4C2566D66FFD4BB7_REGISTER_SET_PASSWORD = "register_set_password"
        // #确认密码
        const val M4C2566D66FFD4BB7_REGISTER_SET_PASSWORD_CONFIRM_PASSWORD = "register_set_password_confirm_password"
        // #输入密码
        const val M4C2566D66FFD4BB7_REGISTER_SET_PASSWORD_ENTER_PASSWORD = "register_set_password_enter_password"
        // #为了保护您的HoYoLab账号，请设置登陆密码
        const val M4C2566D66FFD4BB7_REGISTER_SET_PASSWORD_HINT = "register_set_password_hint"
        // #密码必须为6-16个字符，需包含大小写字母和数字
        const val M4C2566D66FFD4BB7_REGISTER_SET_PASSWORD_TIP_CHAR_RANGE = "register_set_password_tip_char_range"
        // #密码长度为6-16个字符
        const val M4C2566D66FFD4BB7_REGISTER_SET_PASSWORD_TIP_LENGTH = "register_set_password_tip_length"
        // #两次输入的密码不一致
        const val M4C2566D66FFD4BB7_REGISTER_SET_PASSWORD_TIP_PASSWORD_SAME = "register_set_password_tip_password_same"
        // register verify email
        // #请输入邮箱地址以检查您的账户！
        const val M4C2566D66FFD4BB7_REGISTER_VERIFY_EMAIL = "register_verify_email"
        // register verify second
        // 验证码已重新发送，请检查您的邮箱。为制止垃圾邮件，该服务有时间限制。请稍后重试
        const val M4C2566D66FFD4BB7_REGISTER_VERIFY_SECOND = "register_verify_second"
        /**
         * This is the first of the register_enter_email_ keys. The keys that follow under the same
         * prefix cover the description, placeholder, privacy-policy link, terms text, terms link
         * and title of the same email-entry step.
         */
        const val M4C2566D66FFD4BB7_REGISTER_ENTER_EMAIL_CHECK_AGREEMENT = "register_enter_email_check_agreement"
        // #请输入邮箱账号以检查或创建您的HoYoLab账号！
        const val M4C2566D66FFD4BB7_REGISTER_ENTER_EMAIL_DESCRIPTION = "register_enter_email_description"
        // #邮箱
        const val M4C2566D66FFD4BB7_REGISTER_ENTER_EMAIL_PLACEHOLDER = "register_enter_email_placeholder"
        // #隐私政策
        const val M4C2566D66FFD4BB7_REGISTER_ENTER_EMAIL_PRIVACY_POLICY_LINK = "register_enter_email_privacy_policy_link"
        // #&nbsp; 即表示您同意
        const val M4C2566D66FFD4BB7_REGISTER_ENTER_EMAIL_TERMS_DESCRIPTION = "register_enter_email_terms_description"
        // #服务条款
        const val M4C2566D66FFD4BB7_REGISTER_ENTER_EMAIL_TERMS_LINK = "register_enter_email_terms_link"
        // #输入邮箱账号
        const val M4C2566D66FFD4BB7_REGISTER_ENTER_EMAIL_TITLE = "register_enter_email_title"
        // #验证码已过期
        const val M4C2566D66FFD4BB7_REGISTER_EXPIRE_MESSAGE = "register_expire_message"
        // #无法获取验证码
        const val M4C2566D66FFD4BB7_REGISTER_EXPIRE_TITLE = "register_expire_title"
        // #验证码已过期
        const val M4C2566D66FFD4BB7_REGISTER_INTERRUPT_MESSAGE = "register_interrupt_message"
        // #获取验证码失败
        const val M4C2566D66FFD4BB7_REGISTER_INTERRUPT_TITLE = "register_interrupt_title"
        /**
         * This is a message key paired with the title key on the next line. It follows the same
         * message/title split as the register_expire_ and register_interrupt_ pairs above, so each
         * dialog gets two separate entries.
         */
        const val M4C2566D66FFD4BB7_REGISTER_ACCOUNT_EXISTS_MESSAGE = "register_account_exists_message"
        /**
         * This is the title half of the account-exists pair. Its value differs from the message
         * key only in its final word, "title" versus "message".
         */
        const val M4C2566D66FFD4BB7_REGISTER_ACCOUNT_EXISTS_TITLE = "register_account_exists_title"
        /**
         * This register_ key has no title or message partner, so it stands as a single text entry.
         */
        const val M4C2566D66FFD4BB7_REGISTER_AVOID_SEND_FREQUENT_CAPTCHA = "register_avoid_send_frequent_captcha"
        // #获取验证码
        const val M4C2566D66FFD4BB7_REGISTER_VERIFY_EMAIL_GET_CODE = "register_verify_email_get_code"
        // #输入您的邮箱账号以检查或创建您的HoYoLab账号！
        const val M4C2566D66FFD4BB7_REGISTER_VERIFY_EMAIL_DESCRIPTION = "register_verify_email_description"


        //sign in
        //登录
        const val M4C2566D66FFD4BB7_SIGN_IN = "sign_in"
        //验证码登录
        const val M4C2566D66FFD4BB7_SIGN_IN_ALTERNATIVE_BUTTON = "sign_in_alternative_button"
        //使用其他方式登录
        const val M4C2566D66FFD4BB7_SIGN_IN_BUTTON = "sign_in_button"
        //创建账号
        const val M4C2566D66FFD4BB7_SIGN_IN_CREATE_ACCOUNT_BUTTON = "sign_in_create_account_button"
        //无法登录
        const val M4C2566D66FFD4BB7_SIGN_IN_FAILED_CANCEL = "sign_in_failed_cancel"
        //您可以使用合作伙伴登录HoYoLab
        const val M4C2566D66FFD4BB7_SIGN_IN_FAILED_DESCRIPTION = "sign_in_failed_description"
        //找回
        const val M4C2566D66FFD4BB7_SIGN_IN_FAILED_FORGET_PWD_BTN = "sign_in_failed_forget_pwd_btn"
        //无法创建您的HoYoLab账号
        const val M4C2566D66FFD4BB7_SIGN_IN_FAILED_TITLE = "sign_in_failed_title"
        //遇到问题
        const val M4C2566D66FFD4BB7_SIGN_IN_ISSUE_BUTTON = "sign_in_issue_button"
        //下一步即说明您同意上述条款。
        const val M4C2566D66FFD4BB7_SIGN_IN_NOTICE_AGREEMENTS = "sign_in_notice_agreements"
        //使用凭据登录
        const val M4C2566D66FFD4BB7_SIGN_IN_OPTIONS_ITEM_CONTINUE_WITH_ACCOUNT = "sign_in_options_item_continue_with_account"
        //使用Facebook继续
        const val M4C2566D66FFD4BB7_SIGN_IN_OPTIONS_ITEM_CONTINUE_WITH_FACEBOOK = "sign_in_options_item_continue_with_facebook"
        //通过Google登录
        const val M4C2566D66FFD4BB7_SIGN_IN_OPTIONS_ITEM_CONTINUE_WITH_GOOGLE = "sign_in_options_item_continue_with_google"
        //通过Twitter登录
        const val M4C2566D66FFD4BB7_SIGN_IN_OPTIONS_ITEM_CONTINUE_WITH_TWITTER = "sign_in_options_item_continue_with_twitter"
        //隐私政策
        const val M4C2566D66FFD4BB7_SIGN_IN_OPTIONS_PRIVACY_POLICY = "sign_in_options_privacy_policy"
        //同时查看隐私政策和服务条款
        const val M4C2566D66FFD4BB7_SIGN_IN_OPTIONS_TC_AND_PRIVACY_DESCRIPTION = "sign_in_options_tc_and_privacy_description"
        //服务条款
        const val M4C2566D66FFD4BB7_SIGN_IN_OPTIONS_TERMS_AND_CONDITION = "sign_in_options_terms_and_condition"
        //登录后将自动为您创建HoYoLab账号
        const val M4C2566D66FFD4BB7_SIGN_IN_OPTIONS_TITLE_SIGN_IN_CREATE_ACCOUNT = "sign_in_options_title_sign_in_create_account"
        //请输入密码
        const val M4C2566D66FFD4BB7_SIGN_IN_PASSWORD_NEED_CONFIG_MESSAGE = "sign_in_password_need_config_message"
        //验证码登录后，进行密码设置
        const val M4C2566D66FFD4BB7_SIGN_IN_PASSWORD_NEED_CONFIG_TITLE = "sign_in_password_need_config_title"
        // #登录错误（Apple id服务器异常）
        const val M4C2566D66FFD4BB7_SIGN_IN_THIRDPARTY_APPLE_SERVICE_ERROR = "sign_in_thirdparty_apple_service_error"
        // #登录错误（Facebook服务器异常）
        const val M4C2566D66FFD4BB7_SIGN_IN_THIRDPARTY_FACEBOOK_SERVICE_ERROR = "sign_in_thirdparty_facebook_service_error"
        // #登录错误（AppleID GameCenter服务器异常）
        const val M4C2566D66FFD4BB7_SIGN_IN_THIRDPARTY_GAME_CENTER_SERVICE_ERROR = "sign_in_thirdparty_game_center_service_error"
        // #登录错误（Google登录服务器异常）
        const val M4C2566D66FFD4BB7_SIGN_IN_THIRDPARTY_GOOGLE_SERVICE_ERROR = "sign_in_thirdparty_google_service_error"
        // #登录错误（Twitter登录服务器异常）
        const val M4C2566D66FFD4BB7_SIGN_IN_THIRDPARTY_TWITTER_SERVICE_ERROR = "sign_in_thirdparty_twitter_service_error"
        // #使用邮箱继续
        const val M4C2566D66FFD4BB7_SIGN_IN_WITH_EMAIL = "sign_in_with_email"
        /**
         * The keys from here to the page-load pair carry no screen prefix, so each value is just a
         * bare word or short phrase taken from the constant name.
         */
        const val M4C2566D66FFD4BB7_OR = "or"
        /**
         * The bare "password" key is distinct from "sign_in_password_field" and "password_empty"
         * further down. A screen can therefore label, place or warn about the password with three
         * different texts.
         */
        const val M4C2566D66FFD4BB7_PASSWORD = "password"
        /**
         * The plain "email" key is separate from "register_enter_email_placeholder" and
         * "email_invalid", so the bare label can change without touching the email placeholder or
         * error text.
         */
        const val M4C2566D66FFD4BB7_EMAIL = "email"
        /**
         * This single "required" key has no field name in it, so the same text entry is reached
         * wherever a caller passes this constant.
         */
        const val M4C2566D66FFD4BB7_REQUIRED = "required"
        /**
         * The value is the bare word "link". Account-link screen texts use the longer
         * account_link_ keys near the top of the class instead.
         */
        const val M4C2566D66FFD4BB7_LINK = "link"
        /**
         * This key is the field label. The matching error text uses "username_email_invalid",
         * which appends _invalid to the same stem.
         */
        const val M4C2566D66FFD4BB7_USERNAME_EMAIL = "username_email"
        /**
         * The "refresh" key sits next to the page-load failure pair below but is a key of its own,
         * so its text can change without touching that pair.
         */
        const val M4C2566D66FFD4BB7_REFRESH = "refresh"
        /**
         * This is the headline key of a pair; the next key adds a _desc suffix to the same stem
         * for the longer text.
         */
        const val M4C2566D66FFD4BB7_PAGE_FAILED_TO_LOAD = "page_failed_to_load"
        /**
         * The value repeats the headline key above with "_desc" appended, so both entries share
         * one stem and can be found side by side.
         */
        const val M4C2566D66FFD4BB7_PAGE_FAILED_TO_LOAD_DESC = "page_failed_to_load_desc"

        // sign in field enter hint
        // #密码空
        const val M4C2566D66FFD4BB7_PASSWORD_EMPTY = "password_empty"
        // #请输入邮箱地址
        const val M4C2566D66FFD4BB7_EMAIL_INVALID = "email_invalid"
        // #请输入有效的用户名或邮箱地址
        const val M4C2566D66FFD4BB7_USERNAME_EMAIL_INVALID = "username_email_invalid"
        // #用户名&nbsp;/&nbsp;邮箱
        const val M4C2566D66FFD4BB7_SIGN_IN_ACCOUNT_FIELD = "sign_in_account_field"
        // #密码
        const val M4C2566D66FFD4BB7_SIGN_IN_PASSWORD_FIELD = "sign_in_password_field"

    }
}
