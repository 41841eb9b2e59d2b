package com.landaren.combo.net

/**
 * Builds a request of type Q: headers, queries, and a body of type B converted into R.
 */
abstract class AbstractRequestBuilder<B, R, Q> {
    abstract fun header(key: String, value: String): AbstractRequestBuilder<B, R, Q>

    abstract fun addHeader(key: String, value: String): AbstractRequestBuilder<B, R, Q>

    abstract fun query(key: String, value: String): AbstractRequestBuilder<B, R, Q>

    abstract fun queries(vararg pairs: Pair<String, String>): AbstractRequestBuilder<B, R, Q>

    /**
     * Adds the queries in the order of their keys.
     */
    abstract fun sortQueries(vararg pairs: Pair<String, String>): AbstractRequestBuilder<B, R, Q>

    abstract fun convert(value: B): R

    abstract fun post(body: B): AbstractRequestBuilder<B, R, Q>

    abstract fun request(): Q
}
