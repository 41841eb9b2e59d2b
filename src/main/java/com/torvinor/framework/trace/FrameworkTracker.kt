/*
 * Defines twelve fixed trace points for the main module, each with app id 100, module "main" and
 * process 0, differing only by stage 1 to 12. The stages cover init, the game's login call,
 * channel login, combo login, entering the game and BBS support. Each point is a property whose
 * getter first offers itself to m__m under its own index. If the hook does not take it, the getter
 * returns the instance built when the object was created, so callers always get the same object. A
 * caller passes one of these to log. log forwards it to ComboTracker with the current account type
 * and id, and adds an is_bbs record for stage 12.
 */
package com.torvinor.framework.trace

import com.torvinor.openapi.ComboApplication
import com.landaren.combo.MHYCombo
import com.landaren.combo.tracer.ComboTraceEvent
import com.landaren.combo.tracer.ComboTracker
import com.landaren.combo.utils.APKHelper
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object FrameworkTracker {

    // Patch hook: when set and redirecting, a member's body is dispatched to it instead.
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Only the stage varies. log reads it back as event.stage to choose its branch.
     */
    class MainTraceEvent(stage: Int) :
        ComboTraceEvent(100, "main", 0, stage)

    /**
     * Each getter's dispatch index is its stage minus one. For example, COMBO_INIT (stage 1) uses
     * index 0 and BBS_SUPPORT (stage 12) uses index 11.
     */
    val COMBO_INIT: MainTraceEvent = MainTraceEvent(1)
        get() {
            val director = m__m
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, *ArrayHelper.EMPTY) as MainTraceEvent
            }
            return field
        }

    val GAME_CALL_LOGIN: MainTraceEvent = MainTraceEvent(2)
        get() {
            val director = m__m
            if (director != null && director.isRedirect(1)) {
                return director.invocationDispatch(1, this, *ArrayHelper.EMPTY) as MainTraceEvent
            }
            return field
        }

    @JvmStatic
    val USER_CHANNEL_LOGIN: MainTraceEvent = MainTraceEvent(3)
        get() {
            val director = m__m
            if (director != null && director.isRedirect(2)) {
                return director.invocationDispatch(2, null, *ArrayHelper.EMPTY) as MainTraceEvent
            }
            return field
        }

    @JvmStatic
    val USER_CHANNEL_LOGIN_SUCCESS: MainTraceEvent = MainTraceEvent(4)
        get() {
            val director = m__m
            if (director != null && director.isRedirect(3)) {
                return director.invocationDispatch(3, null, *ArrayHelper.EMPTY) as MainTraceEvent
            }
            return field
        }

    @JvmStatic
    val USER_CHANNEL_LOGIN_FAILED: MainTraceEvent = MainTraceEvent(5)
        get() {
            val director = m__m
            if (director != null && director.isRedirect(4)) {
                return director.invocationDispatch(4, null, *ArrayHelper.EMPTY) as MainTraceEvent
            }
            return field
        }

    /**
     * Stages 6 to 8 are the attempt, success and failure of combo login, in the same order as
     * channel-login stages 3 to 5.
     */
    val COMBO_LOGIN: MainTraceEvent = MainTraceEvent(6)
        get() {
            val director = m__m
            if (director != null && director.isRedirect(5)) {
                return director.invocationDispatch(5, this, *ArrayHelper.EMPTY) as MainTraceEvent
            }
            return field
        }

    val COMBO_LOGIN_SUCCESS: MainTraceEvent = MainTraceEvent(7)
        get() {
            val director = m__m
            if (director != null && director.isRedirect(6)) {
                return director.invocationDispatch(6, this, *ArrayHelper.EMPTY) as MainTraceEvent
            }
            return field
        }

    val COMBO_LOGIN_FAILED: MainTraceEvent = MainTraceEvent(8)
        get() {
            val director = m__m
            if (director != null && director.isRedirect(7)) {
                return director.invocationDispatch(7, this, *ArrayHelper.EMPTY) as MainTraceEvent
            }
            return field
        }

    /**
     * Stages 9 to 11 are the attempt, success and failure of entering the game.
     */
    val GAME_ENTER_GAME: MainTraceEvent = MainTraceEvent(9)
        get() {
            val director = m__m
            if (director != null && director.isRedirect(8)) {
                return director.invocationDispatch(8, this, *ArrayHelper.EMPTY) as MainTraceEvent
            }
            return field
        }
    val GAME_ENTER_GAME_SUCCESS: MainTraceEvent = MainTraceEvent(10)
        get() {
            val director = m__m
            if (director != null && director.isRedirect(9)) {
                return director.invocationDispatch(9, this, *ArrayHelper.EMPTY) as MainTraceEvent
            }
            return field
        }

    val GAME_ENTER_GAME_FAILED: MainTraceEvent = MainTraceEvent(11)
        get() {
            val director = m__m
            if (director != null && director.isRedirect(10)) {
                return director.invocationDispatch(10, this, *ArrayHelper.EMPTY) as MainTraceEvent
            }
            return field
        }

    /**
     * Stage 12 is the only value log treats specially. Renumbering it would drop the is_bbs
     * record.
     */
    val BBS_SUPPORT: MainTraceEvent = MainTraceEvent(12)
        get() {
            val director = m__m
            if (director != null && director.isRedirect(11)) {
                return director.invocationDispatch(11, this, *ArrayHelper.EMPTY) as MainTraceEvent
            }
            return field
        }

    /**
     * Records the account that has logged in (its id, name and eid) with the combo login event.
     */
    @JvmStatic
    fun login(accountId: String?, accountName: String?, tid: String?) {
        ComboTracker.log(
            COMBO_LOGIN_SUCCESS,
            accountId ?: "",
            MHYCombo.accountModule()?.getAccountType() ?: "",
            "",
            hashMapOf("account_name" to (accountName ?: ""), "tid" to (tid ?: ""))
        )
    }

    @JvmStatic
    fun log(event: MainTraceEvent) {
        val director = m__m
        if (director != null && director.isRedirect(12)) {
            director.invocationDispatch(12, null, event)
            return
        }

        // The branch checks the numeric stage, not which instance was passed, so any
        // MainTraceEvent built with stage 12 also gets is_bbs.
        if (event.stage == 12) {
            // The check runs on every BBS_SUPPORT log using the application context. true is
            // recorded as is_bbs 1, false as 0.
            val bbsSupported = APKHelper.isMYSSupported(ComboApplication.getContext())
            // Both branches send an empty second argument. accountModule() is looked up separately
            // for the type and the id, and when it is null both become empty strings.
            ComboTracker.log(
                event,
                userId = MHYCombo.accountModule()?.getAccountId() ?: "",
                accountType = MHYCombo.accountModule()?.getAccountType() ?: "",
                openId = "",
                ext = hashMapOf("is_bbs" to if (bbsSupported) 1 else 0)
            )
        } else {
            // Every stage except 12 logs only the event and account fields, with no extra trace
            // records.
            ComboTracker.log(
                event,
                userId = MHYCombo.accountModule()?.getAccountId() ?: "",
                accountType = MHYCombo.accountModule()?.getAccountType() ?: "",
                openId = ""
            )
        }
    }
}
