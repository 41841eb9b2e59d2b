/*
 * Defines slash-separated log paths, all rooted at "passport", where a child path appends a
 * segment to its parent, for example verify/auto under login/verify. tkCodeMap turns these paths,
 * plus extra "torvoVexNonUI" strings not declared as constants, into negative integer codes.
 * Reading the map can be redirected through m__m at index 0. The constants are compile-time
 * values, so other files such as ComboConfigHandler pass them straight into log and report calls.
 */
package com.torvinor.module.passport.platform.os.constant

import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object PassportOSLogConst {

    /**
     * Plain string prefix checks on these paths need care: "passport/login/third" is also a prefix
     * of "passport/login/thirdAgent", even though the agent path is not a child of it.
     */
    const val ROOT = "passport"

    /**
     * ComboConfigHandler reports config parse failures under this path, which maps to -10000 in
     * tkCodeMap.
     */
    const val PATH_INIT = "passport/init"
    const val PATH_INIT_AB = "passport/init/abtest"

    const val PATH_LOGIN = "passport/login"

    // 账密登录
    const val PATH_LOGIN_PWD = "passport/login/pwd"

    // 三方
    const val PATH_LOGIN_THIRD = "passport/login/third"

    const val PATH_LOGIN_THIRD_FORCE_BIND = "passport/login/third/forceBind"

    /**
     * Although this path sits under login, its code -11000 follows the web group (-10700 to
     * -10900) rather than the other login codes.
     */
    const val PATH_LOGIN_THIRD_AGENT = "passport/login/thirdAgent"

    const val PATH_LOGIN_THIRD_AGENT_TWITTER = "passport/login/thirdAgent/Twitter"

    // Guest 游客登录
    const val PATH_LOGIN_GUEST = "passport/login/guest"

    const val PATH_LOGIN_AUTH = "passport/login/auth"

    // 风控
    const val PATH_LOGIN_VERIFY = "passport/login/verify"
    const val PATH_LOGIN_VERIFY_AUTO = "passport/login/verify/auto"
    const val PATH_LOGIN_VERIFY_SELECT_UI = "passport/login/verify/selectUI"
    const val PATH_LOGIN_VERIFY_CHECK_STATE = "passport/login/verify/checkState"

    // 注册后登录用户
    const val PATH_LOGIN_AFTER_REGISTER = "passport/login/loginAfterRegister"

    // 登录迁移流程
    const val PATH_MIGRATE = "passport/login/migrate"

    /**
     * Maps to -10600, between migrate (-10500) and the web group (-10700).
     */
    const val PATH_AFTER_LOGIN = "passport/login/afterLogin"

    // webview
    const val PATH_WEB = "passport/web"
    const val PATH_REGISTER = "passport/web/register"
    const val PATH_FORGOT = "passport/web/forgot"

    // 越南实名认证
    const val PATH_VN_REAL_NAME = "passport/web/vnRealName"

    // 个人中心
    const val PATH_USER_CENTER = "passport/web/userCenter"

    @JvmField
    var m__m: RuntimeDirector? = null


    /**
     * Maps a log path to a negative code. Codes within a group step by 10, e.g. init -10000 and
     * init/abtest -10010, and each group is 100 below the previous one, e.g. pwd -10100 and third
     * -10200. Entries prefixed "torvoVexNonUI" use the -20000 range. ROOT, PATH_LOGIN,
     * PATH_LOGIN_VERIFY, PATH_LOGIN_AUTH, PATH_LOGIN_THIRD_AGENT_TWITTER, PATH_VN_REAL_NAME and
     * PATH_USER_CENTER have no entry, so a lookup on them gives null.
     */
    val tkCodeMap: HashMap<String, Int> = hashMapOf(
        // 初始化
        PATH_INIT to -10000,
        PATH_INIT_AB to -10010,

        PATH_LOGIN_PWD to -10100,

        PATH_LOGIN_THIRD to -10200,
        PATH_LOGIN_THIRD_FORCE_BIND to -10210,

        PATH_LOGIN_GUEST to -10300,

        PATH_LOGIN_VERIFY_AUTO to -10400,
        PATH_LOGIN_VERIFY_SELECT_UI to -10410,
        PATH_LOGIN_VERIFY_CHECK_STATE to -10420,

        PATH_LOGIN_AFTER_REGISTER to -10430,

        // 账号迁移
        PATH_MIGRATE to -10500,

        // 登录后
        PATH_AFTER_LOGIN to -10600,

        // Webview相关
        PATH_WEB to -10700,
        PATH_REGISTER to -10800,
        PATH_FORGOT to -10900,

        // PassportAgent相关
        PATH_LOGIN_THIRD_AGENT to -11000,

        "torvoVexNonUI/accountManager/init" to -20100,
        "torvoVexNonUI/accountRepository/restore" to -20200,
        "torvoVexNonUI/accountRepository/update" to -20210,
        "torvoVexNonUI/accountRepository/getSignedInAccount" to -20220,

        "torvoVexNonUI/signUp/captcha" to -20400,
        "torvoVexNonUI/tokenVerify/LToken" to -20500,
        "torvoVexNonUI/tokenVerify/CToken" to -20510,
        "torvoVexNonUI/tokenVerify/SToken" to -20520,

        "torvoVexNonUI/getCrossTokenUrlBySToken/isValidDestUrlForCrossToken" to -20540,
        "torvoVexNonUI/getCrossTokenUrlBySToken/getValidAccountForCrossToken" to -20550,

        "torvoVexNonUI/service/null" to -20600,
        "torvoVexNonUI/report/dataBase" to -20700,

        "torvoVexNonUI/crypto/keySet" to -20800,
        "torvoVexNonUI/crypto/encrypt" to -20810,

        "torvoVexNonUI/geetest/start" to -20900,
        "torvoVexNonUI/geetest/execute/failed" to -20910,

        "torvoVexNonUI/web/version" to -21000,
        "torvoVexNonUI/json" to -21200,
        "torvoVexNonUI/TorvoVexInfo/initDeviceFP" to -21300,


        )
        get() {
            // Redirect index 0 here belongs to this object, separate from the indices used in
            // ComboConfigHandler.
            m__m?.let { rd ->
                if (rd.isRedirect(0)) {
                    // The generic cast is unchecked because of type erasure, so a wrongly typed
                    // dispatch result fails only when entries are read, not at this cast.
                    @Suppress("UNCHECKED_CAST")
                    return rd.invocationDispatch(0, this, *ArrayHelper.EMPTY) as HashMap<String, Int>
                }
            }
            // The mutable HashMap itself is returned, so any put or remove by a caller changes the
            // codes seen by every later lookup.
            return field
        }
}
