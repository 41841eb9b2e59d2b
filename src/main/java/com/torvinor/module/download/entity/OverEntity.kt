/*
 * Mutable result record for a finished download, holding speed, file sizes, time, path, progress,
 * state, url and error details. Every property is a backing field wrapped in accessors that first
 * ask m__m. Getters use the even indices 0 to 20, and each setter uses the odd index that follows
 * its getter's, 1 to 21. A redirected getter casts invocationDispatch's result to the property
 * type and returns it; a redirected setter leaves the backing field unchanged. Without redirection
 * the class is a plain field holder with zero or empty-string defaults.
 */
package com.torvinor.module.download.entity

import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 下载完成后的结果回调
 *
 */
class OverEntity {

    /**
     * 速度
     */
    var speed: Long = 0
        get() {
            // The cast to Long throws if invocationDispatch returns null or another type, so a
            // redirected getter must produce a Long.
            m__m?.let {
                if (it.isRedirect(0)) return it.invocationDispatch(0, this@OverEntity, *ArrayHelper.EMPTY) as Long
            }

            return field
        }
        set(value) {
            m__m?.let {
                // Returning here skips field = value, so a later plain read still gives the old
                // speed.
                if (it.isRedirect(1)) {
                    it.invocationDispatch(1, this@OverEntity, value)
                    return
                }
            }

            field = value
        }

    /**
     * tmpFileSize and totalFileSize are stored independently; this class does not compare or
     * relate them.
     */
    var tmpFileSize: Long = 0
        get() {
            m__m?.let {
                if (it.isRedirect(2)) return it.invocationDispatch(2, this@OverEntity, *ArrayHelper.EMPTY) as Long
            }

            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(3)) {
                    it.invocationDispatch(3, this@OverEntity, value)
                    return
                }
            }

            field = value
        }

    var totalFileSize: Long = 0
        get() {
            m__m?.let {
                if (it.isRedirect(4)) return it.invocationDispatch(4, this@OverEntity, *ArrayHelper.EMPTY) as Long
            }

            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(5)) {
                    it.invocationDispatch(5, this@OverEntity, value)
                    return
                }
            }

            field = value
        }

    /**
     * Non-null with an empty-string default, so a redirected getter that yields null fails the as
     * String cast instead of returning null.
     */
    var identifier: String = ""
        get() {
            m__m?.let {
                if (it.isRedirect(6)) return it.invocationDispatch(6, this@OverEntity, *ArrayHelper.EMPTY) as String
            }

            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(7)) {
                    it.invocationDispatch(7, this@OverEntity, value)
                    return
                }
            }

            field = value
        }

    /**
     * downloadTime is stored exactly as given; no unit conversion happens in this class.
     */
    var downloadTime: Long = 0
        get() {
            m__m?.let {
                if (it.isRedirect(8)) return it.invocationDispatch(8, this@OverEntity, *ArrayHelper.EMPTY) as Long
            }

            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(9)) {
                    it.invocationDispatch(9, this@OverEntity, value)
                    return
                }
            }

            field = value
        }

    var path: String = ""
        get() {
            m__m?.let {
                if (it.isRedirect(10)) return it.invocationDispatch(10, this@OverEntity, *ArrayHelper.EMPTY) as String
            }

            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(11)) {
                    it.invocationDispatch(11, this@OverEntity, value)
                    return
                }
            }

            field = value
        }

    /**
     * progress is stored unchanged as a Float, with no clamping to any range.
     */
    var progress: Float = 0f
        get() {
            m__m?.let {
                if (it.isRedirect(12)) return it.invocationDispatch(12, this@OverEntity, *ArrayHelper.EMPTY) as Float
            }

            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(13)) {
                    it.invocationDispatch(13, this@OverEntity, value)
                    return
                }
            }

            field = value
        }

    /**
     * state and errorCode both default to 0, so a record that was never set cannot be told apart
     * from one explicitly set to 0.
     */
    var state: Int = 0
        get() {
            m__m?.let {
                if (it.isRedirect(14)) return it.invocationDispatch(14, this@OverEntity, *ArrayHelper.EMPTY) as Int
            }

            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(15)) {
                    it.invocationDispatch(15, this@OverEntity, value)
                    return
                }
            }

            field = value
        }

    var url: String = ""
        get() {
            m__m?.let {
                if (it.isRedirect(16)) return it.invocationDispatch(16, this@OverEntity, *ArrayHelper.EMPTY) as String
            }

            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(17)) {
                    it.invocationDispatch(17, this@OverEntity, value)
                    return
                }
            }

            field = value
        }

    var errorCode: Int = 0
        get() {
            m__m?.let {
                if (it.isRedirect(18)) return it.invocationDispatch(18, this@OverEntity, *ArrayHelper.EMPTY) as Int
            }

            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(19)) {
                    it.invocationDispatch(19, this@OverEntity, value)
                    return
                }
            }

            field = value
        }

    /**
     * errorMessage stays an empty string unless set, the same default that unset identifier, path
     * and url return.
     */
    var errorMessage: String = ""
        get() {
            m__m?.let {
                if (it.isRedirect(20)) return it.invocationDispatch(20, this@OverEntity, *ArrayHelper.EMPTY) as String
            }

            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(21)) {
                    it.invocationDispatch(21, this@OverEntity, value)
                    return
                }
            }

            field = value
        }

    /**
     * A single m__m is shared by every OverEntity, so its redirect choices apply to all instances
     * at once.
     */
    companion object {
        // Hotfix redirect hook, assigned by the hotfix runtime
        @JvmField
        var m__m: RuntimeDirector? = null

    }
}
