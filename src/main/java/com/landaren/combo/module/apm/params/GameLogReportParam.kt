/*
 * Carries one game log report as a value object with five fields that Gson can map to JSON, three
 * of them under snake_case keys. Each accessor, component, copy, toString, hashCode and equals
 * first consults the shared companion dispatcher with its own index. When the dispatcher is null
 * or not redirecting, the method runs the local field logic instead. Because the dispatcher lives
 * in the companion, one assignment switches the behaviour of every instance. Callers can read
 * fields through the accessors, destructure all five in constructor order, or derive variants with
 * copy.
 */
package com.landaren.combo.module.apm.params

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class GameLogReportParam(
        @JvmField var title: String?,

        @SerializedName("log_type") @JvmField var logType: String?,
        @SerializedName("stack_trace") @JvmField var stackTrace: String?,

        @JvmField var priority: Int = -1,
        @SerializedName("gamelog_custom_data") @JvmField var dataJson: String?

) {
    fun getTitle(): String? {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(0x0) == true) {
            runtimeDirector.invocationDispatch(0x0, this, *ArrayHelper.EMPTY) as String?
        } else {
            title
        }
    }

    fun setTitle(value: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0x1) == true) {
            runtimeDirector.invocationDispatch(0x1, this, value)
        } else {
            title = value
        }
    }

    fun getLogType(): String? {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(0x2) == true) {
            runtimeDirector.invocationDispatch(0x2, this, *ArrayHelper.EMPTY) as String?
        } else {
            logType
        }
    }

    fun setLogType(value: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0x3) == true) {
            runtimeDirector.invocationDispatch(0x3, this, value)
        } else {
            logType = value
        }
    }

    fun getStackTrace(): String? {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(0x4) == true) {
            runtimeDirector.invocationDispatch(0x4, this, *ArrayHelper.EMPTY) as String?
        } else {
            stackTrace
        }
    }

    fun setStackTrace(value: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0x5) == true) {
            runtimeDirector.invocationDispatch(0x5, this, value)
        } else {
            stackTrace = value
        }
    }

    fun getPriority(): Int {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(0x6) == true) {
            // The dispatcher result is cast to non-null Int, so a redirect returning null or
            // another type throws here instead of yielding a value.
            runtimeDirector.invocationDispatch(0x6, this, *ArrayHelper.EMPTY) as Int
        } else {
            priority
        }
    }

    fun setPriority(value: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0x7) == true) {
            runtimeDirector.invocationDispatch(0x7, this, value)
        } else {
            priority = value
        }
    }

    fun getDataJson(): String? {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(0x8) == true) {
            runtimeDirector.invocationDispatch(0x8, this, *ArrayHelper.EMPTY) as String?
        } else {
            dataJson
        }
    }

    fun setDataJson(value: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0x9) == true) {
            runtimeDirector.invocationDispatch(0x9, this, value)
        } else {
            dataJson = value
        }
    }

    /**
     * The five component functions follow constructor order, so val (title, logType, stackTrace,
     * priority, dataJson) = param destructures as expected.
     */
    operator fun component1(): String? =
            if (m__m != null && m__m!!.isRedirect(0xa))
                m__m!!.invocationDispatch(0xa, this, *ArrayHelper.EMPTY) as String?
            else
                this.title
    operator fun component2(): String? =
            if (m__m != null && m__m!!.isRedirect(0xb))
                m__m!!.invocationDispatch(0xb, this, *ArrayHelper.EMPTY) as String?
            else
                this.logType
    operator fun component3(): String? =
            if (m__m != null && m__m!!.isRedirect(0xc))
                m__m!!.invocationDispatch(0xc, this, *ArrayHelper.EMPTY) as String?
            else
                this.stackTrace
    operator fun component4(): Int =
            if (m__m != null && m__m!!.isRedirect(0xd))
                m__m!!.invocationDispatch(0xd, this, *ArrayHelper.EMPTY) as Int
            else
                this.priority
    operator fun component5(): String? =
            if (m__m != null && m__m!!.isRedirect(0xe))
                m__m!!.invocationDispatch(0xe, this, *ArrayHelper.EMPTY) as String?
            else
                this.dataJson

    /**
     * Each parameter defaults to the current field, so copy(priority = 3) keeps the other four
     * values and returns a fresh object unless the dispatcher supplies one.
     */
    fun copy(title: String? = this.title,
             logType: String? = this.logType,
             stackTrace: String? = this.stackTrace,
             priority: Int = this.priority,
             dataJson: String? = this.dataJson): GameLogReportParam {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0xf) == true) {
            return (runtimeDirector.invocationDispatch(0xf,
                    this,
                    title, logType, stackTrace, priority, dataJson) as GameLogReportParam)
        }
        return GameLogReportParam(title, logType, stackTrace, priority, dataJson)
    }

    /**
     * Nulls appear as the text null through string concatenation, and dataJson is printed under
     * its property name, not its JSON key.
     */
    override fun toString(): String {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect(0x10) == true) {
            runtimeDirector.invocationDispatch(0x10, this, *ArrayHelper.EMPTY) as String
        } else
            "GameLogReportParam(title=" + this.title + ", logType=" + this.logType + ", stackTrace=" +
                    this.stackTrace + ", priority=" + this.priority + ", dataJson=" + this.dataJson + ")"
    }

    override fun hashCode(): Int {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0x11) == true) {
            return (runtimeDirector.invocationDispatch(0x11, this,
                    *ArrayHelper.EMPTY) as Int)
        }
        // Builds ((((t*31 + l)*31 + s)*31 + priority)*31 + d) with null strings as 0 and Int
        // overflow wrapping; with all strings null and priority -1 it yields -31.
        var result = title?.hashCode() ?: 0x0
        val scaled = result * 0x1f
        result = scaled + (logType?.hashCode() ?: 0x0)
        val scaled1 = result * 0x1f
        result = scaled1 + (stackTrace?.hashCode() ?: 0x0)
        val scaled2 = result * 0x1f
        // Priority is added as is, since an Int already serves as its own hash.
        result = scaled2 + priority
        val scaled3 = result * 0x1f
        result = scaled3 + (dataJson?.hashCode() ?: 0x0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0x12) == true) {
            return (runtimeDirector.invocationDispatch(0x12,
                    this, other) as Boolean)
        }
        // Identity returns true at once; otherwise the type must match and all five fields must be
        // equal by ==, checked in declaration order and stopping at the first difference.
        if (this !== other) {
            if (other is GameLogReportParam) {
                if (this.title == other.title) {}
                else return false
                if (this.logType == other.logType) {}
                else return false
                if (this.stackTrace == other.stackTrace) {}
                else return false
                if (this.priority == other.priority) {}
                else return false
                if (this.dataJson == other.dataJson) {}
                else return false
                return true
            } else return false
        }
        return true
    }

    companion object {

        // Hotfix dispatcher; when set, it may redirect each call by its index.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
