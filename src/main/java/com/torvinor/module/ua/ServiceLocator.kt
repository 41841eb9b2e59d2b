/*
 * Holds one lazily built UARepository shared by the module. provideUaRepository returns the cached
 * instance. If there is none, it takes a lock on this object and builds a DefaultUARepository over
 * UALocalDataSourceImpl through createUaRepository, which also caches it. setUaRepository can
 * replace or clear the instance, and getUaRepository reads it without ever creating one. Each
 * method first checks m__m; when m__m reports a redirect for that method's index, whatever
 * invocationDispatch returns is used instead of the method's own body.
 */
package com.torvinor.module.ua

import com.torvinor.module.ua.data.source.DefaultUARepository
import com.torvinor.module.ua.data.source.UARepository
import com.torvinor.module.ua.data.source.local.UALocalDataSourceImpl
import com.landaren.hotfix.runtime.helper.ArrayHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object ServiceLocator {
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Volatile, so a value written inside the lock or by setUaRepository is visible to readers on
     * other threads.
     */
    @Volatile
    @JvmField
    var uaRepository: UARepository? = null

    fun getUaRepository(): UARepository? {
        val m__m = ServiceLocator.m__m
        if (m__m != null && m__m.isRedirect(0)) {
            return m__m.invocationDispatch(0, this, *ArrayHelper.EMPTY) as UARepository?
        }
        return uaRepository
    }

    fun setUaRepository(uaRepository: UARepository?) {
        val m__m = ServiceLocator.m__m
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, uaRepository)
            return
        }
        ServiceLocator.uaRepository = uaRepository
    }

    private fun createUaRepository(): UARepository {
        val m__m = ServiceLocator.m__m
        if (m__m != null && m__m.isRedirect(3)) {
            return m__m.invocationDispatch(3, this, *ArrayHelper.EMPTY) as UARepository
        }
        // Only provideUaRepository calls this, and only inside its lock, so two racing callers
        // cannot each build and store an instance.
        return DefaultUARepository(UALocalDataSourceImpl).also {
            uaRepository = it
        }
    }

    fun provideUaRepository(): UARepository {
        val m__m = ServiceLocator.m__m
        if (m__m != null && m__m.isRedirect(2)) {
            return m__m.invocationDispatch(2, this, *ArrayHelper.EMPTY) as UARepository
        }
        // A null left by setUaRepository(null) also falls through to a fresh build here.
        return synchronized(this) {
            uaRepository
                ?: createUaRepository()
        }
    }
}
