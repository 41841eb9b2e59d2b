/*
 * Creates and calls objects through reflection. classLoading turns a class name into the result of
 * that class's own or companion getInstance. invoke and invokeReturn call a named public method
 * that takes one Map on a given object. Every failure is logged through ComboLog and becomes a
 * null or false return rather than a thrown exception, so callers must check the result. invoke
 * and invokeReturn first ask m__m about their index; if it redirects, they return what
 * invocationDispatch gives and skip their own body.
 */
package com.torvinor.framework.utils

import android.text.TextUtils
import android.util.Log
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class ClassUtils {
    companion object {

        /**
         * When set and isRedirect reports true, invokeReturn (index 0) and invoke (index 1) pass
         * their arguments to invocationDispatch and return its result; classLoading never consults
         * it.
         */
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         *
         * className 例如: com.combo.plugin.python.ThirdScanQrCodePlugin
         *               或者 com.combo.plugin.python.ThirdScanQrCodePlugin$Companion
         *               或者 com.combo.plugin.python.ThirdScanQrCodePlugin.Companion
         * isKotlin: 是否需要Java通过反射使用Kotlin对象
         *
         */
        @Deprecated("将会被移除，不建议使用")
        @Throws(IllegalAccessException::class)
        inline fun <reified T> classLoading(className: String, isKotlin: Boolean): T? {
            ComboLog.d("class loading className : $className,isKotlin : $isKotlin")

            /**
             * 检测类名
             */
            if (TextUtils.isEmpty(className)) {
                ComboLog.w("class name is null")
                return null
            }

            val classObj: Class<*>
            // Exceptions from Class.forName, such as ClassNotFoundException for an unknown name,
            // are logged with their stack trace and end the call with null.
            classObj = try {
                Class.forName(className)
            } catch (e: Exception) {
                ComboLog.w("class name can not for name to T ." + Log.getStackTraceString(e))
                return null
            }

            var instanceOjb: T? = null
            /**
             * 判断是否是Kotlin对象
             */
            val method: Method?
            val companionObj: Any?
            try {
                // With isKotlin, the static Companion field is read with a null receiver and
                // getInstance is looked up on the companion's own class; otherwise getInstance
                // must be a static method on classObj, since it is later invoked with a null
                // receiver.
                if (isKotlin) {
                    // Making the field accessible lets a private Companion field be read.
                    companionObj = classObj.getDeclaredField("Companion").also {
                        it.isAccessible = true
                    }.get(null)

                    // getDeclaredMethod matches only a no-argument getInstance declared on that
                    // class itself, not an inherited one.
                    method = companionObj!!.javaClass.getDeclaredMethod("getInstance")
                } else {
                    /**
                     * 获取getInstance方法
                     */
                    companionObj = null
                    method = classObj.getDeclaredMethod("getInstance")
                }
            } catch (e: NoSuchFieldException) {
                ComboLog.w("$className NoSuchFieldException ,Failed to invoke, ignored")
                ComboLog.v("it can not find field 'Companion'." + Log.getStackTraceString(e))
                return null
            } catch (e: NoSuchMethodException) {
                ComboLog.w("$className NoSuchMethodException ,Failed to invoke, ignored")
                ComboLog.v("it can not find method 'getInstance'." + Log.getStackTraceString(e))
                return null
            }

            // Reflection errors during the call are logged and leave instanceOjb null, so the
            // method still returns null instead of throwing.
            try {
                /**
                 * 获取实例对象
                 */
                instanceOjb = method?.invoke(companionObj) as T
            } catch (e: IllegalAccessException) {
                ComboLog.w("$className IllegalAccessException,Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            } catch (e: IllegalArgumentException) {
                ComboLog.w("$className IllegalArgumentException,Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            } catch (e: InvocationTargetException) {
                ComboLog.w("$className InvocationTargetException,Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            }
            return instanceOjb
        }

        @Deprecated("不建议使用了，该方法马上就会被移除。只在渠道兼容使用几个版本过渡")
        fun invoke(obj: Any?, funcName: String, params: Map<String, Any?>?): Boolean {
            val director = m__m
            if (director != null && director.isRedirect(1)) {
                return director.invocationDispatch(1, this, obj, funcName, params) as Boolean
            }

            ComboLog.d("invoke: $funcName")
            // A null target cannot be searched for methods, so the call stops and reports false.
            if (obj == null) {
                ComboLog.w("obj is null, failed")
                return false
            }
            try {
                // getMethod finds only public methods, inherited ones included, whose single
                // parameter type is exactly java.util.Map. params, even when null, is passed as
                // that one argument.
                val method = obj.javaClass.getMethod(funcName, Map::class.java)
                if (method != null) {
                    ComboLog.d("invoke success")
                    method.invoke(obj, params)
                    // true only means the target ran without throwing; its return value is
                    // discarded, and invokeReturn is the variant that hands it back.
                    return true
                } else {
                    ComboLog.w("method is null")
                }
            } catch (e: NoSuchMethodException) {
                ComboLog.w("$funcName NoSuchMethodException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            } catch (e: IllegalAccessException) {
                ComboLog.w("$funcName IllegalAccessException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            } catch (e: IllegalArgumentException) {
                ComboLog.w("$funcName IllegalArgumentException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            } catch (e: InvocationTargetException) {
                ComboLog.w("$funcName InvocationTargetException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            }
            return false
        }

        @Deprecated("不建议使用了，该方法马上就会被移除")
        fun invokeReturn(obj: Any?, funcName: String, params: Map<String, Any?>?): Any? {
            val director = m__m
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, obj, funcName, params)
            }

            ComboLog.d("invoke: $funcName,params : $params")
            if (obj == null) {
                ComboLog.w("obj is null, failed")
                return null
            }
            try {
                // The lookup follows the same rule as invoke: a public method named funcName whose
                // one parameter is declared as Map.
                val method = obj.javaClass.getMethod(funcName, Map::class.java)
                if (method != null) {
                    ComboLog.d("invoke success")
                    // The target's result is returned as is. For a method with no return value,
                    // Method.invoke yields null, the same value returned on failure.
                    return method.invoke(obj, params)
                } else {
                    ComboLog.w("method is null")
                }
            } catch (e: NoSuchMethodException) {
                ComboLog.w("$funcName NoSuchMethodException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            } catch (e: IllegalAccessException) {
                ComboLog.w("$funcName IllegalAccessException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            } catch (e: IllegalArgumentException) {
                ComboLog.w("$funcName IllegalArgumentException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            } catch (e: InvocationTargetException) {
                ComboLog.w("$funcName InvocationTargetException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            }
            return null
        }
    }
}
