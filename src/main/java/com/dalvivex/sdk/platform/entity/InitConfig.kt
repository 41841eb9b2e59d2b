/*
 * Holds the initialization settings, with @SerializedName keys for Gson mapping, and turns them
 * into login-channel, guest and age-gate decisions for the running game version. Boolean flags
 * such as guest, supportHoYoLab and supportAgeGate are combined with ignore entries, either
 * comma-separated strings or lists, whose entries are matched exactly against
 * SDKInfo.getCallerInfo().gameVersion. Every accessor and method first reads the shared static
 * m__m. When it is non-null and isRedirect is true for that member's own index, invocationDispatch
 * with that index supplies the result and the local body is skipped. With m__m left null, all
 * members use only their local fields.
 */
package com.dalvivex.sdk.platform.entity

import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.ResUtils

/**
 * Each member owns a fixed index from 0 to 44, setters included, so a new member needs an index no
 * other member uses.
 */
class InitConfig {
    /**
     * Only the private setter or a reflective writer can change id. The default 0 is what
     * isSuccess reports as failure.
     */
    var id = 0
        get() {
            val runtimeDirector = m__m
            // The dispatched value is cast to the property type, so a result of another type, or
            // null for a non-null type, throws instead of falling back to the field.
            return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Int
            } else field
        }
        private set

    /**
     * The val with an empty-string default cannot be assigned from Kotlin. Only a reflective
     * writer such as Gson can replace what the getter returns.
     */
    @Expose
    @SerializedName("game_key")
    val gameKey = ""
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, *ArrayHelper.EMPTY) as String
            } else field
        }

    val client = ""
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                runtimeDirector.invocationDispatch(2, this, *ArrayHelper.EMPTY) as String
            } else field
        }
    /**
     * The default equals the constant that needIdentity tests, so needIdentity is true unless this
     * value is replaced.
     */
    val identity = "I_IDENTITY"
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                runtimeDirector.invocationDispatch(3, this, *ArrayHelper.EMPTY) as String
            } else field
        }
    /**
     * Read by supportGuestLogin only after its version-list check fails.
     */
    var guest = false
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
                runtimeDirector.invocationDispatch(4, this, *ArrayHelper.EMPTY) as Boolean
            } else field
        }
        private set
    /**
     * Stays empty unless written reflectively, and isNormal treats empty as normal.
     */
    val scene = ""
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
                runtimeDirector.invocationDispatch(5, this, *ArrayHelper.EMPTY) as String
            } else field
        }

    @Expose
    @SerializedName("disable_regist")
    var disableRegist = false
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
                runtimeDirector.invocationDispatch(6, this, *ArrayHelper.EMPTY) as Boolean
            } else field
        }
        private set

    /**
     * The order of this server list decides the order of the channels that supportOtherLogin
     * returns, and duplicates are kept.
     */
    @Expose
    @SerializedName("thirdparty")
    val supportThirdParty: List<String> = ArrayList()
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
                runtimeDirector.invocationDispatch(7, this, *ArrayHelper.EMPTY) as List<String>
            } else field
        }

    /**
     * A comma-separated version string, split without trimming by supportGuestLogin.
     */
    @Expose
    @SerializedName("ignore_versions")
    val supportVersionForTourist = ""
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
                runtimeDirector.invocationDispatch(8, this, *ArrayHelper.EMPTY) as String
            } else field
        }

    /**
     * Maps a third-party type name to an ignore value. Only String values are read as version
     * lists; any other value type leaves that channel enabled.
     */
    @Expose
    @SerializedName("thirdparty_ignore")
    var thirdPartyIgnore: Map<String, Any>? = null
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
                runtimeDirector.invocationDispatch(9, this, *ArrayHelper.EMPTY) as Map<String, Any>?
            } else field
        }
        set(value) {
            // When the call is redirected, the value goes to invocationDispatch and the backing
            // field stays unchanged, so a later non-redirected read still returns the old map.
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
                runtimeDirector.invocationDispatch(10, this, value)
                return
            }
            field = value
        }

    @SerializedName("thirdparty_login_configs")
    var thirdPartyLoginConfig: Map<String, Map<String, Any>>? = null
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
                runtimeDirector.invocationDispatch(
                    11,
                    this,
                    *ArrayHelper.EMPTY
                ) as Map<String, Map<String, Any>>?
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(12)) {
                runtimeDirector.invocationDispatch(12, this, value)
                return
            }
            field = value
        }

    @Expose
    @SerializedName("disable_mmt")
    var disableMMt = false
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
                runtimeDirector.invocationDispatch(13, this, *ArrayHelper.EMPTY) as Boolean
            } else field
        }
        private set

    /**
     * Unlike most flags here, this one has a public setter, dispatched under index 15.
     */
    @Expose
    @SerializedName("fetch_instance_id")
    var fetchFirebaseInstanceId = false
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
                runtimeDirector.invocationDispatch(14, this, *ArrayHelper.EMPTY) as Boolean
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {
                runtimeDirector.invocationDispatch(15, this, value)
                return
            }
            field = value
        }

    //此开关默认为false
    @Expose
    @SerializedName("firebase_blacklist_devices_switch")
    var firebaseBlacklistDevicesSwitch = false
        get() {
            // Getter and setter use indices 16 and 17, and a redirected write leaves the local
            // field untouched.
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(16)) {
                runtimeDirector.invocationDispatch(16, this, *ArrayHelper.EMPTY) as Boolean
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(17)) {
                runtimeDirector.invocationDispatch(17, this, value)
                return
            }
            field = value
        }

    //黑名单版本号
    @Expose
    @SerializedName("firebase_blacklist_devices_version")
    var firebaseBlacklistDevicesVersion = 0
        get() {
            // A plain Int that defaults to 0 when the key is absent. Its setter uses index 19.
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(18)) {
                runtimeDirector.invocationDispatch(18, this, *ArrayHelper.EMPTY) as Int
            } else field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(19)) {
                runtimeDirector.invocationDispatch(19, this, value)
                return
            }
            field = value
        }

    // 是否显示18相关资质
    @Expose
    @SerializedName("enable_logo_18")
    var enableLogo18 = false
        get() {
            // Read-only outside the class. Indices 20 for the getter.
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(20)) {
                runtimeDirector.invocationDispatch(20, this, *ArrayHelper.EMPTY) as Boolean
            } else field
        }
        private set

    // 资质显示的大小
    @Expose
    @SerializedName("logo_height")
    var logoHeight = 0
        get() {
            // Defaults to 0 when absent, so callers get a zero height unless the key is present.
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(21)) {
                runtimeDirector.invocationDispatch(21, this, *ArrayHelper.EMPTY) as Int
            } else field
        }
        private set

    // 资质显示的大小
    @Expose
    @SerializedName("logo_width")
    var logoWidth = 0
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(22)) {
                runtimeDirector.invocationDispatch(22, this, *ArrayHelper.EMPTY) as Int
            } else field
        }
        private set

    /**
     * Raw flag; supportOtherLogin also checks hoyolabIgnore before adding the hoyolab entry.
     */
    @Expose
    @SerializedName("hoyolab_auth_login")
    var supportHoYoLab = false
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(23)) {
                runtimeDirector.invocationDispatch(23, this, *ArrayHelper.EMPTY) as Boolean
            } else field
        }
        private set

    /**
     * Entries must equal the game version exactly to suppress the hoyolab entry.
     */
    @Expose
    @SerializedName("hoyolab_auth_login_ignore")
    val hoyolabIgnore: List<String> = ArrayList()
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(24)) {
                runtimeDirector.invocationDispatch(24, this, *ArrayHelper.EMPTY) as List<String>
            } else field
        }
    @Expose
    @SerializedName("vn_webview_realname_enabled")
    var vnRealnameWebV4Enabled = false
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(25)) {
                runtimeDirector.invocationDispatch(25, this, *ArrayHelper.EMPTY) as Boolean
            } else field
        }
        private set

    /**
     * Raw flag. The supportAgeGate() method combines it with ageGateIgnore, and callers wanting
     * the version-aware answer use that method.
     */
    @Expose
    @SerializedName("enable_age_gate")
    var supportAgeGate = false
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(26)) {
                runtimeDirector.invocationDispatch(26, this, *ArrayHelper.EMPTY) as Boolean
            } else field
        }
        private set

    @Expose
    @SerializedName("enable_age_gate_ignore")
    val ageGateIgnore: List<String> = ArrayList()
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(27)) {
                runtimeDirector.invocationDispatch(27, this, *ArrayHelper.EMPTY) as List<String>
            } else field
        }

    /**
     * Raw flag paired with euAgeGateIgnore in supportEuAgeGate().
     */
    @Expose
    @SerializedName("enable_eu_age_gate")
    var supportEuAgeGate = false
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(28)) {
                runtimeDirector.invocationDispatch(28, this, *ArrayHelper.EMPTY) as Boolean
            } else field
        }
        private set

    @Expose
    @SerializedName("enable_eu_age_gate_ignore")
    val euAgeGateIgnore: List<String> = ArrayList()
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(29)) {
                runtimeDirector.invocationDispatch(29, this, *ArrayHelper.EMPTY) as List<String>
            } else field
        }

    /**
     * Raw flag paired with brAgeGateIgnore in supportBrAgeGate().
     */
    @Expose
    @SerializedName("enable_br_age_gate")
    var supportBrAgeGate = false
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(30)) {
                runtimeDirector.invocationDispatch(30, this, *ArrayHelper.EMPTY) as Boolean
            } else field
        }
        private set

    @Expose
    @SerializedName("enable_br_age_gate_ignore")
    val brAgeGateIgnore: List<String> = ArrayList()
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(31)) {
                runtimeDirector.invocationDispatch(31, this, *ArrayHelper.EMPTY) as List<String>
            } else field
        }

    /**
     * Any non-zero id counts as success. For example, id 0 gives false and id 12 gives true.
     */
    val isSuccess: Boolean
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(32)) {
                runtimeDirector.invocationDispatch(
                    32,
                    this,
                    *ArrayHelper.EMPTY
                ) as Boolean
            } else id != 0
        }

    /**
     * An empty scene counts as normal, as do S_NORMAL and S_ACCOUNT. isTemple and isUser each test
     * one other value, and any unlisted scene makes all three false.
     */
    fun isNormal(): Boolean {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(33)) {
            runtimeDirector.invocationDispatch(
                33,
                this,
                *ArrayHelper.EMPTY
            ) as Boolean
        } else TextUtils.isEmpty(scene) || "S_NORMAL" == scene || "S_ACCOUNT" == scene
    }

    fun isTemple(): Boolean {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(34)) {
            runtimeDirector.invocationDispatch(
                34,
                this,
                *ArrayHelper.EMPTY
            ) as Boolean
        } else "S_TEMPLE" == scene
    }

    val isUser: Boolean
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(35)) {
                runtimeDirector.invocationDispatch(
                    35,
                    this,
                    *ArrayHelper.EMPTY
                ) as Boolean
            } else "S_USER" == scene
        }

    /**
     * In the local body the answer rests only on identity: true when it equals I_IDENTITY, false
     * for any other value.
     */
    fun needIdentity(mobile: String?): Boolean {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(36)) {
            runtimeDirector.invocationDispatch(36, this, mobile) as Boolean
        } else if ("I_IDENTITY" == identity) {
            true
        } else false
    }

    /**
     * Returns the server-listed third-party channels that this build can serve and that are not
     * ignored for the current game version, plus hoyolab when allowed.
     */
    fun supportOtherLogin(): List<String> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(37)) {
            return runtimeDirector.invocationDispatch(37, this, *ArrayHelper.EMPTY) as List<String>
        }

        // Collects the channel names this build can offer, from local resources and the
        // sub-channel. A server entry outside this list is dropped.
        val isChannel = mutableListOf<String>()
        isChannel.add(AccountEntity.getThirdPartyTypeName(6)) // Twitter
        // An empty resource value leaves this channel out even when the server lists it.
        if (!TextUtils.isEmpty(ResUtils.getString(ComboApplication.getContext(),"facebook_app_id"))) {
            isChannel.add(AccountEntity.getThirdPartyTypeName(5)) // 必须在配出facebook_app_id之后才添加
        }
        if (SDKInfo.subChannelId() != 4) { // 子渠道4不添加Google登录
            if (!TextUtils.isEmpty(ResUtils.getString(ComboApplication.getContext(),"google_login_server_client_id"))) {
                isChannel.add(AccountEntity.getThirdPartyTypeName(4)) // 必须在配出google_login_server_client_id之后才添加
            }
        }

        // The filter keeps the order of supportThirdParty. For example, with server list [A, B,
        // C], where B is missing from isChannel and C is ignored for this version, the result is
        // [A].
        val returnList = supportThirdParty.filter {
            isChannel.contains(it) && supportOtherLoginByVersion(it)
        }.toMutableList()
        // The entry is appended last, after the filtered server channels, and is added whether or
        // not the server list names it.
        if (supportHoYoLab && supportHoYoLabAuthLoginByVersion()) {
            returnList.add("hoyolab")
        }
        return returnList
    }

    /**
     * A version listed in supportVersionForTourist forces true, and otherwise the guest flag
     * decides. A match therefore overrides guest=false, but a non-match never turns guest=true
     * off.
     */
    fun supportGuestLogin(): Boolean {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(38)) {
            runtimeDirector.invocationDispatch(
                38,
                this,
                *ArrayHelper.EMPTY
            ) as Boolean
        } else {
            // An empty string skips the version check entirely, leaving the decision to guest.
            if (!TextUtils.isEmpty(supportVersionForTourist)) {
                val supportList = ArrayList<String>()
                // Tokens are not trimmed. "1.0, 1.1" yields "1.0" and " 1.1", so a game version of
                // "1.1" does not match the second token.
                for (s in supportVersionForTourist.split(",")) {
                    supportList.add(s)
                }
                // The comparison is exact string equality against the caller's game version.
                if (supportList.contains(SDKInfo.getCallerInfo().gameVersion)) {
                    return true
                }
            }
            // Reached when the list is empty or the version is absent from it.
            guest
        }
    }

    /**
     * Decides whether one channel name survives the version ignore list for the current game
     * version. A missing map, an empty map or an absent key all allow the channel.
     */
    private fun supportOtherLoginByVersion(type: String): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(39)) {
            return runtimeDirector.invocationDispatch(39, this, type) as Boolean
        }
        // Each use of thirdPartyIgnore here goes through the getter again, so a redirected getter
        // is consulted up to three times.
        return if (thirdPartyIgnore == null || thirdPartyIgnore!!.isEmpty() || !thirdPartyIgnore!!.containsKey(type)) {
            true
        } else {
            // Gson maps a JSON string to String, but a number or array comes back as another type
            // and falls to the permissive branch below.
            val ignoreVersion = thirdPartyIgnore!![type]
            // For example, with {"type": "2.1,2.2"} and game version 2.2, the list contains 2.2,
            // so the channel is excluded.
            if (ignoreVersion is String && !TextUtils.isEmpty(ignoreVersion)) {
                val ignoreList = mutableListOf<String>()
                for (s in ignoreVersion.split(",")) {
                    ignoreList.add(s)
                }
                // Splitting has the same untrimmed-token rule as supportGuestLogin.
                !ignoreList.contains(SDKInfo.getCallerInfo().gameVersion)
            } else {
                // Covers a non-String value and an empty string: neither blocks the channel.
                true
            }
        }
    }

    /**
     * True unless hoyolabIgnore lists the current game version exactly. An empty list always
     * allows it.
     */
    private fun supportHoYoLabAuthLoginByVersion(): Boolean {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(40)) {
            runtimeDirector.invocationDispatch(
                40,
                this,
                *ArrayHelper.EMPTY
            ) as Boolean
        } else !hoyolabIgnore.contains(SDKInfo.getCallerInfo().gameVersion)
    }

    /**
     * Needs both the flag and a version absent from ageGateIgnore. For example, flag true with
     * ignore list ["3.0"] gives false on 3.0 and true on 3.1.
     */
    fun supportAgeGate(): Boolean {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(41)) {
            runtimeDirector.invocationDispatch(
                41,
                this,
                *ArrayHelper.EMPTY
            ) as Boolean
        } else supportAgeGate && !ageGateIgnore.contains(SDKInfo.getCallerInfo().gameVersion)
    }

    /**
     * Same rule as supportAgeGate(), using the EU flag and list.
     */
    fun supportEuAgeGate(): Boolean {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(42)) {
            runtimeDirector.invocationDispatch(
                42,
                this,
                *ArrayHelper.EMPTY
            ) as Boolean
        } else supportEuAgeGate && !euAgeGateIgnore.contains(SDKInfo.getCallerInfo().gameVersion)
    }

    /**
     * Same rule as supportAgeGate(), using the BR flag and list.
     */
    fun supportBrAgeGate(): Boolean {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(43)) {
            runtimeDirector.invocationDispatch(
                43,
                this,
                *ArrayHelper.EMPTY
            ) as Boolean
        } else supportBrAgeGate && !brAgeGateIgnore.contains(SDKInfo.getCallerInfo().gameVersion)
    }

    /**
     * Prints only a subset of fields. The age-gate, logo, Firebase and HoYoLab values do not
     * appear, so logs built from it will not show them.
     */
    override fun toString(): String {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(44)) {
            runtimeDirector.invocationDispatch(
                44,
                this,
                *ArrayHelper.EMPTY
            ) as String
        } else {
            "InitConfig(id=$id, gameKey='$gameKey', thirdPartyLoginConfig='$thirdPartyLoginConfig', " +
                    "client='$client', identity='$identity', guest=$guest, scene='$scene', " +
                    "disableRegist=$disableRegist, supportThirdParty=$supportThirdParty, " +
                    "supportVersionForTourist='$supportVersionForTourist', " +
                    "fetchFirebaseInstanceId=$fetchFirebaseInstanceId" +
                    ")"
        }
    }

    /**
     * Holds the single static director shared by every instance. It stays null until assigned
     * elsewhere.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
