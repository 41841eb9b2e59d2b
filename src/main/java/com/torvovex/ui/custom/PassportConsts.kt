/*
 * Holds the string keys shared by PassportOSWebHelper and the web screen it opens. Some are names
 * of Intent extras, and the rest are the page ids placed in those extras.
 */
package com.torvovex.ui.custom

class PassportConsts {
    companion object {
        /**
         * PARAM_ keys name the Intent extras that carry each page's inputs, such as tickets, the
         * account name, the age-gate payload or a URL.
         */
        const val PARAM_BIND_EMAIL_IS_PWD = "bind_email_is_pwd"
        const val PARAM_URL = "url"
        const val PARAM_IS_OPEN_NEW_WINDOW = "is_open_new_window"
        const val PARAM_ACTION_TICKET = "action_ticket"
        const val PARAM_ACTION_TYPE = "action_type"
        const val PARAM_ACCOUNT_NAME = "account_name"
        const val PARAM_BIND_EMAIL_TICKET = "bind_email_ticket"
        const val PARAM_AGE_GATE_PAYLOAD = "age_gate_payload"

        /**
         * WEB_PAGE is the extra key that holds the page id; the values below it are those ids, one
         * chosen by each launcher method.
         */
        const val WEB_PAGE = "web_page"
        const val PAGE_URL = "page_url"
        const val RISKY_VERIFY = "risky_verify"
        const val BIND_EMAIL = "bind_email"
        const val BIND_THIRD = "bind_third"
        const val FORCE_BIND_EMAIL = "force_bind_email"
        const val FORGOT_PASSWORD = "forgot_password"
        const val TWITTER_SIGN_IN = "twitter_sign_in"
        const val VN_REAL_NAME = "vn_real_name"
        const val REGISTER = "register"
        const val USER_CENTER = "user_center"
        const val AGE_VERIFY = "age_verify"
        const val AGE_APPEAL = "age_appeal"
        const val VN_REALNAME_WEB_V4 = "vn_realname_web_v4"
    }
}
