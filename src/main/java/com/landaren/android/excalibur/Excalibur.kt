/*
 * Gives access to service instances of a class, drawing from two sources: instances injected by
 * hand and instances made by ExcaliburLoaderManager. Injected instances and loader-made instances
 * are both kept per class in shared maps. loadAll returns a LazyIterator, which reads injected
 * instances first and then creates loader instances on demand. Loader instances are cached so that
 * later iterators reuse the same objects.
 */
package com.landaren.android.excalibur

import com.landaren.android.excalibur.interfaces.ExcaliburLoaderManager

/**
 * Excalibur;
 *
 * Injects and retrieves service instances.
 */
object Excalibur {

    /**
     * Cache service instance to keep static status.
     * */
    val cache = mutableMapOf<Class<*>, MutableList<Any?>>()

    /**
     * Manually injected service instances, keyed by class.
     * */
    val injectedService = mutableMapOf<Class<*>, MutableList<Any?>>()

    /**
     * Load all service instances
     * @param service Service class
     * */
    @JvmStatic
    fun <T> loadAll(service: Class<T>): Iterator<T> {
        return LazyIterator(service)
    }

    /**
     * Load the first match service instances;
     * @param service Service class
     * */
    @JvmStatic
    fun <T> loadFirst(service: Class<T>): T? {
        // Only the loader's count is checked here; when it is zero or less, the result is null.
        if (ExcaliburLoaderManager.getInstanceCount(service) <= 0) return null
        return loadAll(service).asSequence().first()
    }

    /**
     * Manually inject a created instance to the injected service store;
     * */
    @JvmStatic
    fun <T : Any> injectService(clazz: Class<T>, instance: T) {
        val store = injectedService[clazz]
        if (store != null) {
            store.add(instance)
        } else {
            injectedService[clazz] = arrayListOf(instance)
        }
    }

    class LazyIterator<T>(private val service: Class<T>) : Iterator<T> {

        private var mCursor = 0

        /**
         * Fixed when the iterator is created; services injected afterwards are not counted by this
         * iterator.
         */
        private val mTotalCount = ExcaliburLoaderManager.getInstanceCount(service) +
            (injectedService[service]?.size ?: 0)

        override fun hasNext(): Boolean {
            return mCursor < mTotalCount
        }

        /**
         * The cursor indexes the injected list; past it, the cache is indexed from zero. For
         * example, with two injected instances, cursors 0 and 1 return those instances.
         */
        override fun next(): T {
            // injected instances are returned first
            val injectorService = injectedService[service]?.getOrNull(mCursor)
            if (injectorService != null) {
                mCursor++
                return injectorService as T
            }

            // The cache list is shared by all iterators for this class and is created on first
            // use.
            val cacheList = cache[service] ?: run {
                val list = ArrayList<Any?>(mTotalCount)
                cache[service] = list
                list
            }

            // An instance already cached at this position is reused instead of being created
            // again.
            val loaderIndex = mCursor - (injectedService[service]?.size ?: 0)
            val cache = cacheList.toTypedArray().getOrNull(loaderIndex) ?: run {
                val instance = ExcaliburLoaderManager.createInstance(service, loaderIndex)
                    ?: throw NullPointerException()
                cacheList.add(loaderIndex, instance)
                instance
            }
            mCursor++
            return cache as T
        }
    }
}
