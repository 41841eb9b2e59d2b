/*
 * Holds a global, mutable scale of text sizes as static fields, with a getter/setter pair per size
 * and a bulk changeSize that shifts most of them by one amount. Each accessor and changeSize first
 * asks the object's RuntimeDirector whether its index is redirected. If it is, the accessor
 * returns or applies the dispatched result instead of touching the field. Getters take even
 * indices and setters odd ones, in field order: SIZE_14 uses 0 and 1, SIZE_42 uses 24 and 25, and
 * changeSize uses 26. Because the values are shared, a change made anywhere is seen by every later
 * reader.
 */
package com.torvinor.support.base

import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object Text {

    @JvmField
    var SIZE_14 = 14
    @JvmField
    var SIZE_16 = 16
    @JvmField
    var SIZE_18 = 18
    @JvmField
    var SIZE_20 = 20
    @JvmField
    var SIZE_22 = 22
    @JvmField
    var SIZE_24 = 24
    @JvmField
    var SIZE_26 = 26
    @JvmField
    var SIZE_28 = 28
    @JvmField
    var SIZE_30 = 30
    @JvmField
    var SIZE_32 = 32
    @JvmField
    var SIZE_36 = 36
    @JvmField
    var SIZE_38 = 38
    @JvmField
    var SIZE_42 = 42

    fun getSIZE_14(): Int {
        m__m?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(0, this, *ArrayHelper.EMPTY) as Int
            }
        }
        return SIZE_14
    }

    /**
     * There is no range check: any Int, including zero or a negative number, is stored as given.
     */
    fun setSIZE_14(size: Int) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, size)
                return
            }
        }
        SIZE_14 = size
    }

    fun getSIZE_16(): Int {
        m__m?.let {
            if (it.isRedirect(2)) {
                return it.invocationDispatch(2, this, *ArrayHelper.EMPTY) as Int
            }
        }
        return SIZE_16
    }

    fun setSIZE_16(size: Int) {
        m__m?.let {
            if (it.isRedirect(3)) {
                it.invocationDispatch(3, this, size)
                return
            }
        }
        SIZE_16 = size
    }

    fun getSIZE_18(): Int {
        m__m?.let {
            if (it.isRedirect(4)) {
                return it.invocationDispatch(4, this, *ArrayHelper.EMPTY) as Int
            }
        }
        return SIZE_18
    }

    fun setSIZE_18(size: Int) {
        m__m?.let {
            if (it.isRedirect(5)) {
                it.invocationDispatch(5, this, size)
                return
            }
        }
        SIZE_18 = size
    }

    fun getSIZE_20(): Int {
        m__m?.let {
            if (it.isRedirect(6)) {
                return it.invocationDispatch(6, this, *ArrayHelper.EMPTY) as Int
            }
        }
        return SIZE_20
    }

    fun setSIZE_20(size: Int) {
        m__m?.let {
            if (it.isRedirect(7)) {
                it.invocationDispatch(7, this, size)
                return
            }
        }
        SIZE_20 = size
    }

    fun getSIZE_22(): Int {
        m__m?.let {
            if (it.isRedirect(8)) {
                return it.invocationDispatch(8, this, *ArrayHelper.EMPTY) as Int
            }
        }
        return SIZE_22
    }

    fun setSIZE_22(size: Int) {
        m__m?.let {
            if (it.isRedirect(9)) {
                it.invocationDispatch(9, this, size)
                return
            }
        }
        SIZE_22 = size
    }

    /**
     * Index 10 follows the 2 × position rule, since SIZE_24 is the sixth field (position 5).
     */
    fun getSIZE_24(): Int {
        m__m?.let {
            if (it.isRedirect(10)) {
                return it.invocationDispatch(10, this, *ArrayHelper.EMPTY) as Int
            }
        }
        return SIZE_24
    }

    fun setSIZE_24(size: Int) {
        m__m?.let {
            if (it.isRedirect(11)) {
                it.invocationDispatch(11, this, size)
                return
            }
        }
        SIZE_24 = size
    }

    fun getSIZE_26(): Int {
        m__m?.let {
            if (it.isRedirect(12)) {
                return it.invocationDispatch(12, this, *ArrayHelper.EMPTY) as Int
            }
        }
        return SIZE_26
    }

    fun setSIZE_26(size: Int) {
        m__m?.let {
            if (it.isRedirect(13)) {
                it.invocationDispatch(13, this, size)
                return
            }
        }
        SIZE_26 = size
    }

    /**
     * SIZE_28 is position 7, so its getter is 14 and its setter 15.
     */
    fun getSIZE_28(): Int {
        m__m?.let {
            if (it.isRedirect(14)) {
                return it.invocationDispatch(14, this, *ArrayHelper.EMPTY) as Int
            }
        }
        return SIZE_28
    }

    fun setSIZE_28(size: Int) {
        m__m?.let {
            if (it.isRedirect(15)) {
                it.invocationDispatch(15, this, size)
                return
            }
        }
        SIZE_28 = size
    }

    fun getSIZE_30(): Int {
        m__m?.let {
            if (it.isRedirect(16)) {
                return it.invocationDispatch(16, this, *ArrayHelper.EMPTY) as Int
            }
        }
        return SIZE_30
    }

    fun setSIZE_30(size: Int) {
        m__m?.let {
            if (it.isRedirect(17)) {
                it.invocationDispatch(17, this, size)
                return
            }
        }
        SIZE_30 = size
    }

    /**
     * SIZE_32 and SIZE_36 have accessors here, but changeSize never touches them.
     */
    fun getSIZE_32(): Int {
        m__m?.let {
            if (it.isRedirect(18)) {
                return it.invocationDispatch(18, this, *ArrayHelper.EMPTY) as Int
            }
        }
        return SIZE_32
    }

    fun setSIZE_32(size: Int) {
        m__m?.let {
            if (it.isRedirect(19)) {
                it.invocationDispatch(19, this, size)
                return
            }
        }
        SIZE_32 = size
    }

    fun getSIZE_36(): Int {
        m__m?.let {
            if (it.isRedirect(20)) {
                return it.invocationDispatch(20, this, *ArrayHelper.EMPTY) as Int
            }
        }
        return SIZE_36
    }

    fun setSIZE_36(size: Int) {
        m__m?.let {
            if (it.isRedirect(21)) {
                it.invocationDispatch(21, this, size)
                return
            }
        }
        SIZE_36 = size
    }

    fun getSIZE_38(): Int {
        m__m?.let {
            if (it.isRedirect(22)) {
                return it.invocationDispatch(22, this, *ArrayHelper.EMPTY) as Int
            }
        }
        return SIZE_38
    }

    fun setSIZE_38(size: Int) {
        m__m?.let {
            if (it.isRedirect(23)) {
                it.invocationDispatch(23, this, size)
                return
            }
        }
        SIZE_38 = size
    }

    /**
     * Last getter, index 24; its setter takes 25, leaving 26 for changeSize.
     */
    fun getSIZE_42(): Int {
        m__m?.let {
            if (it.isRedirect(24)) {
                return it.invocationDispatch(24, this, *ArrayHelper.EMPTY) as Int
            }
        }
        return SIZE_42
    }

    fun setSIZE_42(size: Int) {
        m__m?.let {
            if (it.isRedirect(25)) {
                it.invocationDispatch(25, this, size)
                return
            }
        }
        SIZE_42 = size
    }

    /**
     * Direction for changeSize. The enum carries its own companion RuntimeDirector, separate from
     * the one on Text.
     */
    enum class Type {
        ADD, SUB;

        companion object {
            // Hotfix patch director; null when no patch is loaded.
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    /**
     * Shifts sizes in place by value: ADD 2 on the defaults turns SIZE_14 from 14 to 16 and
     * SIZE_42 from 42 to 44, and SUB 2 undoes that. Repeated calls accumulate, and no bounds are
     * applied, so SUB 20 on the defaults leaves SIZE_14 at -6. A negative value reverses the
     * direction. Fields are written directly, not through the setters, so setter redirects are not
     * consulted.
     */
    fun changeSize(type: Type, value: Int) {
        m__m?.let {
            if (it.isRedirect(26)) {
                it.invocationDispatch(26, this, type, value)
                return
            }
        }
        when (type) {
            Type.ADD -> {
                // The ADD list covers eleven fields, SIZE_14 through SIZE_30 plus SIZE_38 and
                // SIZE_42; SIZE_32 and SIZE_36 keep their values.
                SIZE_14 += value
                SIZE_16 += value
                SIZE_18 += value
                SIZE_20 += value
                SIZE_22 += value
                SIZE_24 += value
                SIZE_26 += value
                SIZE_28 += value
                SIZE_30 += value
                SIZE_38 += value
                SIZE_42 += value
            }

            Type.SUB -> {
                // Mirrors the ADD branch over the same eleven fields, so ADD then SUB with equal
                // values restores the previous sizes.
                SIZE_14 -= value
                SIZE_16 -= value
                SIZE_18 -= value
                SIZE_20 -= value
                SIZE_22 -= value
                SIZE_24 -= value
                SIZE_26 -= value
                SIZE_28 -= value
                SIZE_30 -= value
                SIZE_38 -= value
                SIZE_42 -= value
            }
            else -> {}
        }
    }

    // Hotfix patch director; null when no patch is loaded.
    @JvmField
    var m__m: RuntimeDirector? = null

}
