/*
 * Wraps a module for the global auto test: a proxy of all its interfaces that logs each call with
 * its arguments and result, so a test run can check what the game passed.
 */
package com.landaren.combo

import com.landaRen.support.utils.LogUtils
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy

class AutoTestInvocationHandler(private val target: Any) : InvocationHandler {

    fun getProxyInstance(): Any {
        val interfaces = generateSequence<Class<*>>(target.javaClass) { it.superclass }
            .flatMap { it.interfaces.asSequence() }
            .distinct()
            .toList()
            .toTypedArray()
        return Proxy.newProxyInstance(target.javaClass.classLoader, interfaces, this)
    }

    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        val result = try {
            method.invoke(target, *(args ?: emptyArray()))
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
        LogUtils.i("auto test: ${method.declaringClass.simpleName}.${method.name}(${args?.joinToString() ?: ""}) = $result")
        return result
    }
}
