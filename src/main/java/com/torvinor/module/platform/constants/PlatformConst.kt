/*
 * Holds compile-time constants in nested objects, with no logic. The String constants are map or
 * field keys for payment, product, function names and role data. The Int constants are result
 * codes for logout, exit, entering the game and HTTP handling. Because every value is const, the
 * compiler inlines it at each use site, so changing a value needs callers to be recompiled. Keys
 * that share a meaning do not share a format across groups, so always pick the constant from the
 * group the data belongs to.
 */
package com.torvinor.module.platform.constants

@Deprecated("分散整理到不同的模块当中去, 预计1.33版本以前处理完成")
object PlatformConst {
    /**
     * Every key here is snake_case. This differs from ProductInfo: PRICE_TIER here is
     * "price_tier", while ProductInfo.PRICETIER is "priceTier".
     */
    object PayInfo {
        const val EXPEND = "expend"

        /**
         * platform
         */
        const val GOODS_PLAT = "goods_plat"

        const val NOTIFY_URL = "notify_url"

        const val BIZ_META = "biz_meta"

        const val AMOUNT = "amount"

        const val CURRENCY = "currency"

        /**
         * 角色自定义的商品名称
         */
        const val PRODUCT_NAME = "product_name"

        /**
         * 角色自定义的商品描述
         */
        const val PRODUCT_DESC = "product_desc"

        /**
         * 角色自定义的商品ID
         */
        const val PRODUCT_ID = "product_id"

        const val PRICE_TIER = "price_tier"

        // 游戏业务方自行生成的订单id，例如生成的uuid
        const val ORDER_ID = "order_id"
    }

    /**
     * This group mixes camelCase keys with snake_case ones, and the snake_case ones come in the
     * later blocks.
     */
    object ProductInfo {
        const val PRICE = "price"
        const val LOCALIZEDDESCRIPTION = "localizedDescription"
        const val COUNTRYCODE = "countryCode"
        const val COUNTRY = "country"
        const val CURRENCYSYMBOL = "currencySymbol"
        const val LOCALIZEDTITLE = "localizedTitle"
        const val CURRENCYCODE = "currencyCode"
        const val PRICETIER = "priceTier"
        const val PRODUCTIDENTIFIER = "productIdentifier"
        const val SYMBOL = "symbol"
        /**
         * This has the same value, "currency", as PayInfo.CURRENCY, so either constant produces
         * the same key.
         */
        const val CURRENCY = "currency"
        const val DATA = "data"


        // twt 用字段
        const val PRODUCT_ID = "product_id"
        /**
         * T_PRICE sits beside PRODUCT_ID and PRICE_TIER, which repeat PayInfo's values
         * "product_id" and "price_tier".
         */
        const val T_PRICE = "t_price"
        const val PRICE_TIER = "price_tier"

        // google
        const val SHOW_PRICE = "showPrice"
        /**
         * TIERS and TIER_ID are snake_case, while SHOW_PRICE in the same block is camelCase.
         */
        const val TIERS = "tiers"
        const val TIER_ID = "tier_id"
    }

    /**
     * The logout codes run from 100 to 104. The exit codes use 200 to 202, so a code from one
     * group never equals a code from the other.
     */
    object LogoutInfo {
        const val LOGOUT_NOT_LOGIN = 100
        const val LOGOUT_OPEN_LOGIN = 101
        const val LOGOUT_TYPE_NO_IMPLEMENT = 102
        const val LOGOUT_TYPE_NOT_DIALOG = 103
        const val LOGOUT_TYPE_OPEN_DIALOG = 104
    }

    object ExitInfo {
        const val EXIT_TYPE_NO_IMPLEMENT = 200
        const val EXIT_TYPE_NOT_DIALOG = 201
        const val EXIT_TYPE_OPEN_DIALOG = 202
    }

    object FuncName {

        /**
         * Most names below are built by joining this prefix to a suffix. Since both parts are
         * const, the result is still a compile-time constant. For example, EXIT is "login_exit".
         */
        const val MODULE_NAME = "login_"

        const val EXIT = MODULE_NAME + "exit"

        const val INIT = MODULE_NAME + "init"

        const val SET_ENV = MODULE_NAME + "set_env"

        const val SET_LANGUAGE = MODULE_NAME + "set_language"

        const val LOGIN = MODULE_NAME + "login"

        const val LOGOUT = MODULE_NAME + "logout"

        const val LOGOUT_WITHOUT_CONFIRM = MODULE_NAME + "logout_without_confirm"

        const val NOTIFY_LOGIN = MODULE_NAME + "notify_login"

        const val NOTIFY_LOGOUT = MODULE_NAME + "notify_logout"

        /**
         * This and the next three constants do not use MODULE_NAME. Their values are exactly as
         * written, for example "notify_bind_account" with no "login_" prefix.
         */
        const val NOTIFY_BIND_ACCOUNT = "notify_bind_account"

        const val NOTIFY_BIND_MOBILE_ACCOUNT = "notify_bind_mobile_account"

        const val NOTIFY_GUEST_BIND_UID = "notify_guest_bind_uid"

        const val NOTIFY_REAL_NAME_ACCOUNT = "notify_real_name_account"

        const val PAY = MODULE_NAME + "pay"

        const val BIND = MODULE_NAME + "bind"

        const val REALNAME = MODULE_NAME + "realName"

        const val GUARDIAN = MODULE_NAME + "guardian"

        const val HAS_SCAN_FUNC = MODULE_NAME + "has_scan_func"

        const val SCAN_CODE = MODULE_NAME + "scan_code"

        const val HAS_USER_CENTER = MODULE_NAME + "has_user_center"

        const val OPEN_USER_CENTER = MODULE_NAME + "open_user_center"

        const val HAS_CUSTOMER_SERVICE = MODULE_NAME + "has_customer_service"

        const val OPEN_CUSTOMER_SERVICE = MODULE_NAME + "open_customer_service"

        const val HAS_FORUM = MODULE_NAME + "has_forum"

        const val OPEN_FORUM = MODULE_NAME + "open_forum"

        const val SET_DEVICE_ID = MODULE_NAME + "set_device_id"

        const val CREATE_ROLE = MODULE_NAME + "create_role"

        const val WILL_ENTER_GAME = MODULE_NAME + "will_enter_game"

        const val LEVEL_UP = MODULE_NAME + "level_up"

        const val SWITCH_ROLE = MODULE_NAME + "switch_role"

        const val SET_SERVER_ID = MODULE_NAME + "set_server_id"

        const val ENTER_GAME = MODULE_NAME + "enter_game"

        const val EXIT_GAME = MODULE_NAME + "exit_game"

        const val SHOW_PROMOTIONAL_MESSAGE = MODULE_NAME + "show_promotional_message"

        const val GET_PRODUCT_LIST = MODULE_NAME + "get_product_list"

        const val GET_PRICE_TIER = MODULE_NAME + "get_price_tier"

        const val GET_ACCOUNT_NAME = MODULE_NAME + "get_account_name"

        const val IS_ACCOUNT_REAL_NAME = MODULE_NAME + "is_account_real_name"

        const val IS_ACCOUNT_BIND_MOBILE = MODULE_NAME + "is_account_bind_mobile"

        // 获得星号处理后的用户名和邮箱地址长度
        const val GET_ASTERISK_NAME = MODULE_NAME + "get_asterisk_name"
    }

    /**
     * This object mixes negative Int codes with String keys for the server and role fields.
     */
    object RoleInfo {

        /**
         * The four WILL_ENTER_GAME codes are all negative and differ from one another and from
         * HttpCode.LOGIN_AI (-108).
         */
        const val WILL_ENTER_GAME_NEED_ANTI_INDULGENCE = -117

        const val WILL_ENTER_GAME_NEED_REAL_NAME = -118

        const val WILL_ENTER_GAME_NEED_GUARDIAN = -119

        const val WILL_ENTER_GAME_NEED_VN_REAL_NAME = -123

        /**
         * Unlike the codes above, these are string keys in snake_case, like those in PayInfo.
         */
        const val SERVER_NAME = "server_name"

        const val SERVER_ID = "server_id"

        const val ROLE_NAME = "role_name"

        const val ROLE_ID = "role_id"

        const val ROLE_LEVEL = "role_level"

    }

    /**
     * LOGIN_AI is negative, while both PAY codes are positive. Code comparing against these must
     * keep the sign.
     */
    object HttpCode {
        const val LOGIN_AI = -108

        const val PAY_AI = 122
        const val PAY_RISK = 135
    }
}
