/*
 * Mutable record of a download state change with state, identifier, url, path and error fields,
 * plus toMap to turn it into a key-value map. Each accessor and toMap first ask the shared m__m
 * under its own index. Getters use even indices and setters odd ones from 0 to 11, and toMap uses
 * 12. A redirected setter leaves its field unchanged. Unlike OverEntity, the String properties
 * here are nullable, though each starts as an empty string.
 */
package com.torvinor.module.download.entity

import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class StateChangeEntity {

    var state = 0
        get() {
            m__m?.let {
                if (it.isRedirect(0)) return it.invocationDispatch(0, this@StateChangeEntity, *ArrayHelper.EMPTY) as Int
            }

            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(1)) {
                    it.invocationDispatch(1, this@StateChangeEntity, value)
                    return
                }
            }

            field = value
        }

    /**
     * Declared nullable, so null may be stored and toMap then carries null under this key; the
     * redirected getter's cast to String? also accepts null.
     */
    var identifier: String? = ""
        get() {
            m__m?.let {
                if (it.isRedirect(2)) return it.invocationDispatch(2, this@StateChangeEntity, *ArrayHelper.EMPTY) as String?
            }

            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(3)) {
                    it.invocationDispatch(3, this@StateChangeEntity, value)
                    return
                }
            }

            field = value
        }

    var url: String? = ""
        get() {
            m__m?.let {
                if (it.isRedirect(4)) return it.invocationDispatch(4, this@StateChangeEntity, *ArrayHelper.EMPTY) as String?
            }

            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(5)) {
                    it.invocationDispatch(5, this@StateChangeEntity, value)
                    return
                }
            }

            field = value
        }

    var path: String? = ""
        get() {
            m__m?.let {
                if (it.isRedirect(6)) return it.invocationDispatch(6, this@StateChangeEntity, *ArrayHelper.EMPTY) as String?
            }

            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(7)) {
                    it.invocationDispatch(7, this@StateChangeEntity, value)
                    return
                }
            }

            field = value
        }

    var errorCode: Int = 0
        get() {
            m__m?.let {
                if (it.isRedirect(8)) return it.invocationDispatch(8, this@StateChangeEntity, *ArrayHelper.EMPTY) as Int
            }

            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(9)) {
                    it.invocationDispatch(9, this@StateChangeEntity, value)
                    return
                }
            }

            field = value
        }

    var errorMessage: String? = ""
        get() {
            m__m?.let {
                if (it.isRedirect(10)) return it.invocationDispatch(10, this@StateChangeEntity, *ArrayHelper.EMPTY) as String?
            }

            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(11)) {
                    it.invocationDispatch(11, this@StateChangeEntity, value)
                    return
                }
            }

            field = value
        }

    /**
     * The cast is unchecked because only the Map type, not its key and value types, can be checked
     * at run time; a redirected result holding other types passes here and fails later, when used.
     */
    @Suppress("UNCHECKED_CAST")
    fun toMap(): Map<String, Any?> {
        m__m?.let {
            if (it.isRedirect(12)) return it.invocationDispatch(12, this@StateChangeEntity, *ArrayHelper.EMPTY) as Map<String, Any?>
        }

        // Values are read through the getters, so redirected getters decide what goes in. Each
        // call builds a new HashMap whose six keys match the property names, and changing that map
        // does not change the entity.
        return hashMapOf(
            "state" to state,
            "identifier" to identifier,
            "url" to url,
            "path" to path,
            "errorCode" to errorCode,
            "errorMessage" to errorMessage
        )
    }

    companion object {
        // Hotfix redirect hook, assigned by the hotfix runtime
        @JvmField
        var m__m: RuntimeDirector? = null

    }
}
