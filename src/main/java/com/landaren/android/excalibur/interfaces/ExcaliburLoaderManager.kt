/*
 * Makes the service instances that Excalibur hands out besides the injected ones. The
 * implementations of a service class are the class names listed in
 * META-INF/services/<service class name> on the class path (one a line, # starts a comment), read
 * once per service; createInstance builds the one at an index with its no-argument constructor.
 */
package com.landaren.android.excalibur.interfaces

object ExcaliburLoaderManager {

    private val implementations = HashMap<Class<*>, List<String>>()

    @JvmStatic
    fun getInstanceCount(service: Class<*>): Int = implementationsOf(service).size

    @JvmStatic
    fun <T> createInstance(service: Class<T>, index: Int): T? {
        val name = implementationsOf(service).getOrNull(index) ?: return null
        return service.cast(Class.forName(name, true, service.classLoader).getDeclaredConstructor().newInstance())
    }

    private fun implementationsOf(service: Class<*>): List<String> = synchronized(implementations) {
        implementations.getOrPut(service) {
            val loader = service.classLoader ?: ClassLoader.getSystemClassLoader()
            loader.getResources("META-INF/services/${service.name}").toList().flatMap { url ->
                url.openStream().bufferedReader().useLines { lines ->
                    lines.map { it.substringBefore('#').trim() }.filter { it.isNotEmpty() }.toList()
                }
            }.distinct()
        }
    }
}
