/*
 * Abstract base for a platform channel adapter: the SDK calls it for lifecycle events, account,
 * payment, product and game-data reporting, and a subclass overrides what its channel supports.
 * Every open method first asks the hotfix RuntimeDirector whether its index is redirected and, if
 * so, returns the dispatched result. Otherwise a default runs, which mostly logs the method name
 * and returns an empty, false, -1 or null value. Subclasses must implement init, login, logout,
 * pay, exit and the exit-type and logout-type getters.
 */
package com.torvinor.module.platform

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.GameData
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * The deprecation message points to CNChannelPlatform; instances are still handed around, for
 * example to the language callback, which calls methods on them reflectively.
 */
@Deprecated("废弃，使用CNChannelPlatform")
abstract class PlatformTemp {

    companion object {
        // Set by the hotfix runtime to redirect calls to patched code.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * The integer passed to isRedirect and invocationDispatch is fixed per method, and no two
     * methods here share one, so a new method needs an unused index to be redirected on its own.
     */
    open fun attachBaseContext(context: Context) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(0, this, context)
            return
        }
        ComboLog.i("attachBaseContext")
    }

    /**
     * Default only logs; a subclass that needs application-level setup overrides this.
     */
    open fun appOnCreate(app: Application) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector.invocationDispatch(1, this, app)
            return
        }
        ComboLog.i("appOnCreate")
    }

    open fun setEnv(env: String) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector.invocationDispatch(2, this, env)
            return
        }
        ComboLog.i("setEnv")
    }

    /**
     * type may be null; the default ignores it.
     */
    open fun setGameResType(type: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector.invocationDispatch(3, this, type)
            return
        }
        ComboLog.i("setGameResType")
    }

    /**
     * The redirected result is cast to String, so a dispatch returning null or another type throws
     * here; the default "" stands for no account name.
     */
    open fun getAccountName(): String {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(4) == true) {
            // For methods without parameters an empty array is spread, so the director receives
            // only the index and this.
            return runtimeDirector.invocationDispatch(4, this, *arrayOf()) as String
        }
        ComboLog.i("getAccountName")
        return ""
    }

    /**
     * A new empty map is built on every call, so entries a caller adds do not carry over to later
     * calls.
     */
    open fun getQrRawData(): MutableMap<String, Any> {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(5) == true) {
            return runtimeDirector.invocationDispatch(5, this, *arrayOf()) as MutableMap<String, Any>
        }
        ComboLog.i("getQrRawData")
        return mutableMapOf()
    }

    /**
     * Unlike most defaults this one does not log; callers get -1 when no subclass or redirect
     * supplies a value.
     */
    open fun getAiTime(): Int {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(6) == true) {
            return runtimeDirector.invocationDispatch(6, this, *arrayOf()) as Int
        }
        return -1
    }

    /**
     * Completes synchronously with onSuccess(null), so a caller waiting on the callback always
     * gets an answer but must accept a null payload.
     */
    open fun getAiData(callback: PlatformSimpleCallback<Map<String, Any>, Any>) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(7) == true) {
            runtimeDirector.invocationDispatch(7, this, callback)
            return
        }
        callback.onSuccess(null)
    }

    /**
     * Default is null, not an empty map, so callers must null-check before reading entries.
     */
    open fun getCreateOrderSpecialInfo(): MutableMap<String, Any>? {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(8) == true) {
            return runtimeDirector.invocationDispatch(8, this, *arrayOf()) as MutableMap<String, Any>?
        }
        return null
    }

    /**
     * No default exists; every concrete subclass must supply the exit type.
     */
    abstract fun getExitType(): Int

    /**
     * The default only logs and does not call the abstract exit().
     */
    open fun exitGame() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(9) == true) {
            runtimeDirector.invocationDispatch(9, this, *arrayOf())
            return
        }
        ComboLog.i("exitGame")
    }

    /**
     * The has and open pairs for forum, user centre and customer service default to false and
     * log-only, so a subclass enabling one of them overrides both methods.
     */
    open fun hasForum(): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(10) == true) {
            return runtimeDirector.invocationDispatch(10, this, *arrayOf()) as Boolean
        }
        ComboLog.i("hasForm")
        return false
    }

    open fun openForum() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(11) == true) {
            runtimeDirector.invocationDispatch(11, this, *arrayOf())
            return
        }
        ComboLog.i("openForum")
    }

    open fun hasUserCenter(): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(12) == true) {
            return runtimeDirector.invocationDispatch(12, this, *arrayOf()) as Boolean
        }
        ComboLog.i("hasUserCenter")
        return false
    }
    open fun openUserCenter() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(13) == true) {
            runtimeDirector.invocationDispatch(13, this, *arrayOf())
            return
        }
        ComboLog.i("openUserCenter")
    }

    open fun hasCustomerService(): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(14) == true) {
            return runtimeDirector.invocationDispatch(14, this, *arrayOf()) as Boolean
        }
        ComboLog.i("hasCustomerService")
        return false
    }
    open fun openCustomerService() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(15) == true) {
            runtimeDirector.invocationDispatch(15, this, *arrayOf())
            return
        }
        ComboLog.i("openCustomerService")
    }

    /**
     * onEnterGame, onCreateRole and onLevelUp only log the GameData through its string form by
     * default.
     */
    open fun onEnterGame(data: com.torvinor.module.platform.data.GameData){
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(16) == true) {
            runtimeDirector.invocationDispatch(16, this, data)
            return
        }
        ComboLog.i("onEnterGame data:$data")
    }

    open fun onCreateRole(data: com.torvinor.module.platform.data.GameData){
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(17) == true) {
            runtimeDirector.invocationDispatch(17, this, data)
            return
        }
        ComboLog.i("onCreateRole data:$data")
    }

    open fun onLevelUp(data: com.torvinor.module.platform.data.GameData){
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(18) == true) {
            runtimeDirector.invocationDispatch(18, this, data)
            return
        }
        ComboLog.i("onLevelUp data:$data")
    }

    /**
     * Default is null rather than an empty list, so callers must null-check.
     */
    open fun getCallFuncName(): MutableList<String>? {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(19) == true) {
            return runtimeDirector.invocationDispatch(19, this, *arrayOf()) as MutableList<String>?
        }
        return null
    }

    /**
     * The activity lifecycle hooks from here to onAppForward only log by default; they run in
     * whatever order the host forwards them.
     */
    open fun onStart() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(20) == true) {
            runtimeDirector.invocationDispatch(20, this, *arrayOf())
            return
        }
        ComboLog.i("onStart")
    }

    open fun onResume() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(21) == true) {
            runtimeDirector.invocationDispatch(21, this, *arrayOf())
            return
        }
        ComboLog.i("onResume")
    }

    open fun onRestart() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(22) == true) {
            runtimeDirector.invocationDispatch(22, this, *arrayOf())
            return
        }
        ComboLog.i("onRestart")
    }

    open fun onPause() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(23) == true) {
            runtimeDirector.invocationDispatch(23, this, *arrayOf())
            return
        }
        ComboLog.i("onPause")
    }

    open fun onStop() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(24) == true) {
            runtimeDirector.invocationDispatch(24, this, *arrayOf())
            return
        }
        ComboLog.i("onStop")
    }

    open fun onDestroy() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(25) == true) {
            runtimeDirector.invocationDispatch(25, this, *arrayOf())
            return
        }
        ComboLog.i("onDestroy")
    }

    /**
     * The intent may be null; the default ignores it.
     */
    open fun onNewIntent(intent: Intent?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(26) == true) {
            runtimeDirector.invocationDispatch(26, this, intent)
            return
        }
        ComboLog.i("onNewIntent")
    }

    /**
     * Both arrays may be null; on redirect, requestCode, permissions and grantResults reach the
     * director as three separate arguments in that order.
     */
    open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(27) == true) {
            runtimeDirector.invocationDispatch(27, this, requestCode, permissions, grantResults)
            return
        }
        ComboLog.i("onRequestPermissionsResult")
    }

    /**
     * On redirect the two codes and the nullable intent are passed in declaration order.
     */
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(28) == true) {
            runtimeDirector.invocationDispatch(28, this, requestCode, resultCode, data)
            return
        }
        ComboLog.i("onActivityResult")
    }

    open fun onSaveInstanceState(outState: Bundle?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(29) == true) {
            runtimeDirector.invocationDispatch(29, this, outState)
            return
        }
        ComboLog.i("onSaveInstanceState")
    }

    open fun onConfigurationChanged(newConfig: Configuration?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(30) == true) {
            runtimeDirector.invocationDispatch(30, this, newConfig)
            return
        }
        ComboLog.i("onConfigurationChanged")
    }

    open fun onBackPressed() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(31) == true) {
            runtimeDirector.invocationDispatch(31, this, *arrayOf())
            return
        }
        ComboLog.i("onBackPressed")
    }

    open fun onAppBackground() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(32) == true) {
            runtimeDirector.invocationDispatch(32, this, *arrayOf())
            return
        }
        ComboLog.i("onAppBackground")
    }

    open fun onAppForward() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(33) == true) {
            runtimeDirector.invocationDispatch(33, this, *arrayOf())
            return
        }
        ComboLog.i("onAppForward")
    }

    /**
     * Overloaded by getProductList(currency, data); the director tells them apart by index, 34
     * here and 40 there, not by name.
     */
    open fun getProductList(paramMap: Map<String, Any?>?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(34) == true) {
            runtimeDirector.invocationDispatch(34, this, paramMap)
            return
        }
        ComboLog.i("getProductList")
    }

    /**
     * The default logs the whole map, including null.
     */
    open fun getLoadUserAgreementResult(paramMap: Map<String, Any?>?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(35) == true) {
            runtimeDirector.invocationDispatch(35, this, paramMap)
            return
        }
        ComboLog.i("getLoadUserAgreementResult paramMap $paramMap")
    }

    /**
     * guardian, realName and bind only log by default.
     */
    open fun guardian() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(36) == true) {
            runtimeDirector.invocationDispatch(36, this, *arrayOf())
            return
        }
        ComboLog.i("guardian")
    }

    open fun realName() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(37) == true) {
            runtimeDirector.invocationDispatch(37, this, *arrayOf())
            return
        }
        ComboLog.i("realName")
    }

    open fun bind() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(38) == true) {
            runtimeDirector.invocationDispatch(38, this, *arrayOf())
            return
        }
        ComboLog.i("bind")
    }

    /**
     * Default "" means no bind state is reported.
     */
    open fun getBindState(): String {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(39) == true) {
            return runtimeDirector.invocationDispatch(39, this, *arrayOf()) as String
        }
        ComboLog.i("getBindState")
        return ""
    }

    /**
     * Second getProductList overload, index 40; both nullable strings are logged as they are.
     */
    open fun getProductList(currency: String?, data: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(40) == true) {
            runtimeDirector.invocationDispatch(40, this, currency, data)
            return
        }
        ComboLog.i("getProductList currency:$currency, data:$data")
    }

    /**
     * The default logs the raw data string, which may be null.
     */
    open fun setProducts(data: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(41) == true) {
            runtimeDirector.invocationDispatch(41, this, data)
            return
        }
        ComboLog.i("setProducts data:$data")
    }

    open fun showPromotionalMessage() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(42) == true) {
            runtimeDirector.invocationDispatch(42, this, *arrayOf())
            return
        }
        ComboLog.i("showPromotionalMessage")
    }

    /**
     * init, login and logout have no defaults and no redirect check of their own; each subclass
     * supplies them.
     */
    abstract fun init()

    abstract fun login()

    abstract fun logout()

    /**
     * Every argument is nullable, so implementations must handle a missing amount, ids, currency
     * or GameData.
     */
    abstract fun pay(
        amount: Int?,
        gameProductId: String?,
        productName: String?,
        productDesc: String?,
        expand: String?,
        orderId: String?,
        currency: String?,
        foreignSerial: String?,
        encodeOrder: String?,
        gameData: com.torvinor.module.platform.data.GameData?
    )

    /**
     * Abstract like getExitType; each subclass returns its own logout type.
     */
    abstract fun getLogoutType(): Int

    /**
     * Distinct from exitGame: this one has no default, and the base class never calls it itself.
     */
    abstract fun exit()
}
